package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.location.PathRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PathRouterTest {

	@Before
	@After
	public void closeDb() {
		DBManager.getInStance().closeDB();
	}

	private static void path(long time, double lat, double lng, int flag, String addr) {
		PathRouter p = new PathRouter();
		p.setUtctime(time);
		p.setlatitude(lat);
		p.setlongitude(lng);
		p.setflag(flag);
		p.setaddress(addr);
		DBManager.getInStance().insertPathRouter(p);
	}

	@Test
	public void routeScreenOpensOnADayWithStoredPathRows() {
		XUserManage.saveUserId("route8");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 0);
		long nine = c.getTimeInMillis() / 1000 * 1000;
		path(nine, 22.54, 113.94, PathRouter.STAY, "公司");
		path(nine + 600000, 22.55, 113.95, PathRouter.WALK, "");
		path(nine + 7200000, 22.56, 113.96, PathRouter.STAY, "餐厅");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduPathRouterActivity.class);
		intent.putExtra("path_time", new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
		intent.putExtra("addrs", "公司");
		intent.putExtra("time", "09:00");
		intent.putExtra("number", 0);
		BaiduPathRouterActivity act = Robolectric.buildActivity(BaiduPathRouterActivity.class, intent).setup().get();

		List<Overlay> overlays = ((MapView) act.findViewById(R.id.bmapView)).getMap().getOverlays();
		int markers = 0;
		for (Overlay o : overlays) {
			if (o instanceof Marker) markers++;
		}
		assertEquals("一条路线和两个停留点", 3, overlays.size());
		assertEquals(2, markers);

		act.findViewById(R.id.right_sel).performClick();
		assertEquals("餐厅", ((TextView) act.findViewById(R.id.mark_addr)).getText().toString());
		assertEquals("11:00", ((TextView) act.findViewById(R.id.mark_time)).getText().toString());
		act.findViewById(R.id.right_sel).performClick();
		assertEquals("前面没有咯！", ShadowToast.getTextOfLatestToast());
	}
}
