package com.huawei.colorband.af500.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新的外框：包着可刷新的视图 T。T 在顶端时往下拉，头部（LoadingLayout）跟着露出，
 * 拉够松手就回调 onPullDownToRefresh，直到调用 onPullDownRefreshComplete 收起。
 * 打开 setPullLoadEnabled 时，T 在底端往上拉松手回调 onPullUpToRefresh。
 *
 * @param <T> 可刷新的视图
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉松手，开始刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉（或滚到底）加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动与头部露出的比例 */
	private static final float OFFSET_RADIO = 2.5f;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = true;
	private boolean mScrollLoadEnabled = false;
	private final int mTouchSlop;
	private float mDownY;
	private boolean mPullingDown;
	private boolean mPullingUp;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// 头部在可刷新视图之上（不是列表的头视图），列表的位置只算调用方加的头视图
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 建出可刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图是否已在顶端 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的视图是否已在底端 */
	protected abstract boolean isReadyForPullUp();

	protected LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** 下拉刷新完成，收起头部 */
	public void onPullDownRefreshComplete() {
		mHeaderLayout.reset();
	}

	/** 回调上拉加载（上拉松手或滚到底时） */
	protected void startLoading() {
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPullingDown = false;
			mPullingUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mDownY;
			if (deltaY > mTouchSlop && isReadyForPullDown()
					&& mHeaderLayout.getState() != ILoadingLayout.State.REFRESHING) {
				mPullingDown = true;
			} else if (deltaY < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
				mPullingUp = true;
			}
			break;
		default:
			break;
		}
		return mPullingDown || mPullingUp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mPullingDown) {
				mHeaderLayout.pullTo((int) ((event.getY() - mDownY) / OFFSET_RADIO));
			}
			return mPullingDown || mPullingUp;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean handled = mPullingDown || mPullingUp;
			if (mPullingDown && mHeaderLayout.release() && mRefreshListener != null) {
				mRefreshListener.onPullDownToRefresh(this);
			} else if (mPullingUp && event.getActionMasked() == MotionEvent.ACTION_UP
					&& mDownY - event.getY() > mHeaderLayout.getContentSize() * OFFSET_RADIO) {
				startLoading();
			}
			mPullingDown = false;
			mPullingUp = false;
			return handled;
		default:
			return false;
		}
	}
}
