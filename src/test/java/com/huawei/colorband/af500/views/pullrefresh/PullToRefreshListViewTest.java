/*
 * Checks PullToRefreshListView's pull-down gesture with pull-up and scroll loading off. The view
 * is hosted in a plain Activity with a two-item list. pull dispatches a synthetic touch sequence,
 * and a listener counts pull-down refreshes and fails on any pull-up. The test then finishes the
 * refresh and expects the header to return to RESET.
 */
package com.huawei.colorband.af500.views.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private static void pull(View view, int fromY, int toY) {
		// One gesture made of down, a 20 px move, a move to toY and up, each event 10 ms after the
		// one before.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void aFullPullDownCallsTheRefreshListenerOnceAndAShortOneDoesNot() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView view = new PullToRefreshListView(app);
		app.setContentView(view); // 列表只在挂到窗口上时处理触摸
		// Pull-up and scroll loading are turned off, so only the pull-down path can fire; any
		// pull-up call fails the test.
		view.setPullLoadEnabled(false);
		view.setScrollLoadEnabled(false);
		view.getRefreshableView().setAdapter(
				new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// A one-element array lets the anonymous listener raise the count.
		final int[] refreshes = { 0 };
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshes[0]++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				fail("pull-up is off");
			}
		});
		// Runs pending main-thread work before any touch arrives.
		shadowOf(Looper.getMainLooper()).idle();

		// 头部高 60dp，手指移动 2.5 倍才露出同样高度：下拉 100 不够，400 够
		pull(view, 100, 200);
		assertEquals(0, refreshes[0]);
		pull(view, 100, 500);
		assertEquals(1, refreshes[0]);
		// Ending the refresh must put the header back into the RESET state.
		view.onPullDownRefreshComplete();
		assertEquals(ILoadingLayout.State.RESET, view.getHeaderLoadingLayout().getState());
	}
}
