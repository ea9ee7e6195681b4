/*
 * Checks the route screens. The first test stores three path points for today (a stay, a walk and
 * another stay) and finds the first stay's row in the home timeline. Clicking that row must open
 * BaiduPathRouterActivity, whose map holds one route and two markers and whose next button steps
 * through the stays until the end toast. The second test opens GooglePathRouterActivity for a user
 * with no stored points, and pressing its buttons must not throw. tearDown destroys the home
 * screen if one was built, stops the home timer and closes the database.
 */
package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.adapter.MainTimeOutHelp;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.views.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/**
 * 主页时间线里的停留点打开当天的路线图（百度地图）。
 */
@RunWith(RobolectricTestRunner.class)
public class PathRouterTest {

	/**
	 * JUnit makes a new instance per test, so this stays null in the test that never opens the
	 * home screen, and tearDown checks for that.
	 */
	private ActivityController<MainActivity> home;

	@After
	public void tearDown() {
		if (home != null) {
			home.pause().stop().destroy();
		}
		MainTimeOutHelp.stopTimeTask();
		DBManager.getInStance().closeDB();
	}

	/**
	 * Inserts one point with UTC time, coordinates, a kind flag and an address through DBManager.
	 */
	private static void path(long time, double lat, double lng, int flag, String addr) {
		PathRouter p = new PathRouter();
		p.setUtctime(time);
		p.setlatitude(lat);
		p.setlongitude(lng);
		p.setflag(flag);
		p.setaddress(addr);
		DBManager.getInStance().insertPathRouter(p);
	}

	/** 今天那一页里显示 text 的时间线行 */
	private static View timelineRow(ViewPager pager, String text) {
		// Only the page whose left edge equals the pager's scrollX is the visible page. Each page
		// is a PullToRefreshListView, and its inner ListView holds the rows searched below.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() != pager.getScrollX()) continue;
			ListView list = ((PullToRefreshListView) pager.getChildAt(i)).getRefreshableView();
			list.setSelection(list.getCount() - 1); // 往下滚到时间线
			// Idling after setSelection lets the list lay out the rows near its end. Only laid-out
			// rows are children, so only they can be searched.
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < list.getChildCount(); j++) {
				TextView describe = (TextView) list.getChildAt(j).findViewById(R.id.describe);
				if (describe != null && text.equals(describe.getText().toString())) return list.getChildAt(j);
			}
		}
		return null;
	}

	@Test
	public void aStayOnTheTimelineOpensTheRouteOfThatDay() {
		XUserManage.saveUserId("route8");
		SettingInfo setting = new SettingInfo();
		setting.setTargetstep(8000);
		setting.setTargetsleep(480);
		DBManager.getInStance().insertSettingInfo(setting);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 10);
		// Today at 00:10, truncated to the whole minute: dividing by 60000 and multiplying back
		// drops seconds and millis. For example, 00:10:37.250 becomes 00:10:00.000.
		long t = c.getTimeInMillis() / 60000 * 60000;
		path(t, 22.54, 113.94, PathRouter.STAY, "公司");
		// The next points are 10 and 20 minutes later (600000 and 1200000 ms). The walk point has
		// an empty address, so only the two stays carry names.
		path(t + 600000, 22.55, 113.95, PathRouter.WALK, "");
		path(t + 1200000, 22.56, 113.96, PathRouter.STAY, "餐厅");

		home = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		View row = timelineRow((ViewPager) home.get().findViewById(R.id.viewpager), "公司");
		assertNotNull(row);
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, 0, 0); // 第 0 行是当天的头部，不打开路线
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// getPositionForView gives the row's real adapter position, so this click lands on the
		// stay and starts the route screen with its address in addrs.
		list.performItemClick(row, list.getPositionForView(row), 0);

		Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BaiduPathRouterActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("公司", route.getStringExtra("addrs"));
		// Built from the captured intent, so the map screen receives the same extras.
		BaiduPathRouterActivity act = Robolectric.buildActivity(BaiduPathRouterActivity.class, route).setup().get();

		// Overlays are counted by type: three overlays, two of them Marker instances, leaves one
		// non-marker overlay for the route line.
		List<Overlay> overlays = ((MapView) act.findViewById(R.id.bmapView)).getMap().getOverlays();
		int markers = 0;
		for (Overlay o : overlays) {
			if (o instanceof Marker) markers++;
		}
		assertEquals("一条路线和两个停留点", 3, overlays.size());
		assertEquals(2, markers);
		assertEquals("公司", ((TextView) act.findViewById(R.id.mark_addr)).getText().toString());

		// The first press moves from the first stay to the second. A second press, past the last
		// stay, gives the end toast instead of moving.
		act.findViewById(R.id.right_sel).performClick();
		assertEquals("餐厅", ((TextView) act.findViewById(R.id.mark_addr)).getText().toString());
		act.findViewById(R.id.right_sel).performClick();
		assertEquals("前面没有咯！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGoogleRouteWithoutStaysKeepsItsButtonsSafe() {
		XUserManage.saveUserId("route9");
		// route9 has no stored points, so the screen opens with an empty list of stays for the day
		// given in PATH_TIME.
		Intent route = new Intent(RuntimeEnvironment.getApplication(), GooglePathRouterActivity.class)
				.putExtra(GooglePathRouterActivity.PATH_TIME, "20250615");
		GooglePathRouterActivity act = Robolectric.buildActivity(GooglePathRouterActivity.class, route).setup().get();

		act.findViewById(R.id.right_sel).performClick();
		assertEquals("前面没有咯！", ShadowToast.getTextOfLatestToast());
		// No assertion follows: the test passes as long as this click does not throw while there
		// are no stays.
		act.findViewById(R.id.current_layout).performClick();
	}
}
