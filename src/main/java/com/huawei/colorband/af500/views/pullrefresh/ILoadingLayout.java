package com.huawei.colorband.af500.views.pullrefresh;

/**
 * Layout shown at one end of a pull-to-refresh view. The owner drives it through setState and
 * onPull, and reads its size through getContentSize.
 */
public interface ILoadingLayout {

    /**
     * Phases of the loading layout. LOADING is deprecated, so new code should use REFRESHING.
     * NO_MORE_DATA marks a layout with nothing left to load.
     */
    enum State {
        /**
         * When the UI is in a state which responds to user swipe event
         */
        NONE,

        /**
         * When the UI is in a state which just after release to reset
         */
        RESET,

        /**
         * When the UI is in a state which replaces pull to refresh
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is in a state which replaces release to refresh
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is in a state which replaces refreshing
         */
        REFRESHING,

        /**
         * When the UI is in a state which replaces loading
         *
         * @deprecated {@link #REFRESHING} shall be used for
         *             refreshing state
         */
        @Deprecated
        LOADING,

        /**
         * 当没有更多数据的布局
         */
        NO_MORE_DATA;
    }

    /**
     * Get the content size of current Layout.
     */
    public int getContentSize();

    /**
     * Get the Current State.
     *
     * @return Returns the Current State.
     */
    public State getState();

    /**
     * When pull Event causes the size to change, this method will be called.
     *
     * @param scale
     *            Current Pull Scale
     */
    public void onPull(float scale);

    /**
     * Set the current state.
     *
     * @param state
     *            changed state
     */
    public void setState(State state);

}
