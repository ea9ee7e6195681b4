/*
 * Drives the location-recording service under Robolectric. startService saves a user id, sets the
 * isNeedMapPath preference, enables the GPS provider, and asks MapServiceUtil to start the
 * service. It then builds and starts the service from the recorded start intent. Tests feed
 * simulated fixes and read back that user's PathRouter rows for today's local date. Each test uses
 * its own user id, and the DBManager singleton is reset beforehand so each test opens its own
 * database.
 */
package com.huawei.colorband.af500.maps.mapservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.utils.MapServiceUtil;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapServiceTest {

	/**
	 * Builds a GPS fix stamped with the current wall-clock time and 10 m accuracy; only latitude
	 * and longitude vary between tests.
	 */
	private static Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** DBManager是单例，换一个测试时按当前用户重新打开数据库 */
	@Before
	public void freshDatabase() throws Exception {
		// The field is not reachable from this package, so reflection clears it. The next
		// getInStance then opens the database for whichever user id was saved last.
		Field instance = DBManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private ShadowLocationManager startService(Application app, String userId) {
		XUserManage.saveUserId(userId);
		SharedPreferencesUtils.setSharedBooleanData(app, "isNeedMapPath", true);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// 如MainActivity.initBaiduMapService所做
		MapServiceUtil.getContext(app);
		MapServiceUtil.startBaiduMapService(BaiduMapService.class);
		// Robolectric only records the start request; the service is then created and given its
		// start command by hand from that intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		Robolectric.buildService(BaiduMapService.class, started).create().startCommand(0, 1);
		return locations;
	}

	private static List<PathRouter> todaysRows() {
		return DBManager.getInStance()
				.queryRouterbyDate(DataSyncUtil.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd"));
	}

	/** 路径记录：服务把两次相距较远的GPS定位存成两条路径点。 */
	@Test
	public void twoDistinctFixesBecomeStoredPathRows() {
		ShadowLocationManager locations = startService(RuntimeEnvironment.getApplication(), "path7");
		locations.simulateLocation(fix(22.5400, 113.9400));
		// Advancing the main looper by seven seconds after each fix gives the service's scheduled
		// work time to handle and store it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		locations.simulateLocation(fix(22.5450, 113.9460));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

		List<PathRouter> rows = todaysRows();
		// The two fixes are several hundred metres apart and come back as two rows in arrival
		// order.
		assertEquals(2, rows.size());
		assertEquals(22.5400, rows.get(0).getlatitude(), 1e-5);
		assertEquals(113.9460, rows.get(1).getlongitude(), 1e-5);
	}

	/** 纬度或经度在-1与1之间的定位视为无效，不记录 */
	@Test
	public void fixNearZeroIsNotStored() {
		ShadowLocationManager locations = startService(RuntimeEnvironment.getApplication(), "zero7");
		locations.simulateLocation(fix(0.5, 113.9400));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// 0.5 lies inside the rejected band, so even with a normal longitude nothing is stored.
		assertEquals(0, todaysRows().size());
	}
}
