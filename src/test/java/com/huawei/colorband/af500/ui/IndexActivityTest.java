/*
 * Exercises two test buttons of IndexActivity against BackendServer, which starts once per class
 * and is reset before each test. The database is also closed before and after each test. One
 * button uploads generated sport data until nothing is left to upload. The result is checked in
 * the local database and by reading the data back from the server through SptGetDao. The other
 * button must start DeviceListActivity for a result with REQUEST_CONNECT_DEVICE.
 */
package com.huawei.colorband.af500.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.sport.SptGetDao;
import com.huawei.colorband.af500.db.sport.SptGetData;
import com.huawei.colorband.af500.test.DeviceListActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@AfterClass
	public static void stopServer() {
		BackendServer.stop();
	}

	@Before
	public void setUp() {
		BackendServer.reset();
		// Closing the database here means it is closed before the test saves its own user id.
		DBManager.getInStance().closeDB();
	}

	@After
	public void closeDb() {
		DBManager.getInStance().closeDB();
	}

	@Test
	public void sportUploadReachesTheServerAndTheBlePickerIsTheDeviceList() {
		XUserManage.saveUserId("index11");
		// 上传任务在调用处同步执行，结果回到主线程：整条上传链在 idle() 里走完
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity act = controller.get();

		// 生成一天1440分钟、每分钟10步的数据，按批上传直到本地没有未上传的记录
		act.findViewById(R.id.test_sport_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An empty result for arguments 0 and 1 is taken as every generated row having been
		// uploaded.
		assertTrue(DBManager.getInStance().querySportDatabyUpdate(0, 1).isEmpty());
		// The read-back uses a time range wide enough to cover any generated minute, so the check
		// does not depend on when the data was stamped.
		List<SptGetData> stored = new SptGetDao(RuntimeEnvironment.getApplication())
				.mapperJson("1", "index11", "1970-01-01+00:00:00", "2099-01-01+00:00:00", "1").getDataset();
		assertTrue(stored.size() > 0);
		// The first stored item's step is 10, the per-minute value the generator writes.
		assertEquals("10", stored.get(0).getStep());

		act.findViewById(R.id.test_ble_connect).performClick();
		// getNextStartedActivityForResult reports the intent and the request code together, so the
		// test can check that the picker was started for a result.
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(IndexActivity.REQUEST_CONNECT_DEVICE, pick.requestCode);
		controller.pause().stop().destroy();
	}
}
