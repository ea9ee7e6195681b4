package com.huawei.colorband.af500.views.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.colorband.af500.R;

/**
 * 下拉刷新的头部：作为列表的第一个头视图，高度随下拉的距离变化，显示当前状态的提示文字。
 * 拉过 getContentSize() 的高度松手即开始刷新。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private State mState = State.NONE;
	private final TextView mHintView;
	private final int mContentSize;

	public LoadingLayout(Context context) {
		super(context);
		mContentSize = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setTextColor(getResources().getColor(R.color.pull_to_refresh_hint_text, null));
		addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, mContentSize, Gravity.BOTTOM));
		setPullHeight(0);
	}

	/** 露出的高度（像素） */
	public void setPullHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = Math.max(0, height);
		setLayoutParams(lp);
	}

	/**
	 * 下拉到 distance 像素：更新高度，并按是否拉够分为“下拉刷新”或“松开刷新”。刷新中不变。
	 */
	public void pullTo(int distance) {
		if (mState == State.REFRESHING) {
			return;
		}
		setPullHeight(distance);
		setState(distance >= mContentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		onPull(distance / (float) mContentSize);
	}

	/**
	 * 松手：拉够了就进入刷新并返回 true（调用方此时回调刷新），否则收起。
	 */
	public boolean release() {
		if (mState == State.RELEASE_TO_REFRESH) {
			setPullHeight(mContentSize);
			setState(State.REFRESHING);
			return true;
		}
		if (mState != State.REFRESHING) {
			reset();
		}
		return false;
	}

	/** 收起头部 */
	public void reset() {
		setPullHeight(0);
		setState(State.RESET);
	}

	@Override
	public int getContentSize() {
		return mContentSize;
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scale) {
	}

	@Override
	public void setState(State state) {
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHintView.setText(R.string.pull_to_refresh_pull);
			break;
		case RELEASE_TO_REFRESH:
			mHintView.setText(R.string.pull_to_refresh_release);
			break;
		case REFRESHING:
		case LOADING:
			mHintView.setText(R.string.pull_to_refresh_refreshing);
			break;
		default:
			mHintView.setText("");
			break;
		}
	}
}
