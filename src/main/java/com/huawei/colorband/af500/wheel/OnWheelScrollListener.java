package com.huawei.colorband.af500.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the WheelView is just
 * start to scroll.
 * <p>The onScrollingFinished() method is called when the WheelView is
 * finished scrolling
 * 本接口实现类为WheelView添加滚动监听回调，可以实时监听WheelView的滚动事件。
 */
public interface OnWheelScrollListener {
    /**
     * Callback method which is invoked when Scrolling started.
     * @param wheel the wheel view who is scrolling
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method which is invoked after Scrolling activity is finished.
     * @param wheel the wheel view who is scrolling
     */
    void onScrollingFinished(WheelView wheel);
}
