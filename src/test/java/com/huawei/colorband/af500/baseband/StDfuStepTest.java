package com.huawei.colorband.af500.baseband;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

/**
 * The Nordic step of the baseband upgrade: ST_DfuDialogActivity sends bt_factory.hex through the DFU
 * stand-in, then "下一步" leads on to the ST upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class StDfuStepTest {

	@After
	public void tearDown() {
		DBManager.getInStance().closeDB();
		ActManger.getInstance().finishAllAct();
	}

	@Test
	public void factoryFirmwareThenNextOpensTheStUpgrade() throws Exception {
		XUserManage.saveUserId("10059");
		FileOutputStream out = new FileOutputStream(CommonUtil.getFolderPath() + "bt_factory.hex");
		out.write(new byte[600]);
		out.close();
		Activity dfu = Robolectric.buildActivity(ST_DfuDialogActivity.class).setup().get();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DfuService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(DfuService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

		assertEquals(2, SharedPreferencesUtils.getSharedIntData(dfu, "com.fenda.hwbracelet.ST_UPGRADE_STATE"));
		Button next = (Button) dfu.findViewById(R.id.btn_dfu_cancel);
		assertEquals("下一步", next.getText().toString());
		next.performClick();
		assertEquals(ST_UpgradeActivity.class.getName(), shadowOf(dfu).getNextStartedActivity().getComponent().getClassName());
	}
}
