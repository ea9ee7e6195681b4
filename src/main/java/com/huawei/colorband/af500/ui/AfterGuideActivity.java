/*
 * Offers two choices after the guide: pairing, which opens ScanBleDeviceActivity with the "guide"
 * extra set to true, or skipping straight to MainActivity. Either choice finishes this screen, so
 * Back does not return here.
 */
package com.huawei.colorband.af500.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.connect_ble.ScanBleDeviceActivity;
import com.huawei.colorband.af500.db.DBManager;

public class AfterGuideActivity extends BaseActivity {
	protected static final String TAG = "AfterGuideActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_after_guide);
		setBarTitle(R.string.act_afterguide);
	}

	@Override
	public void viewOnClick(View view) {
		int id = view.getId();
		if (id == R.id.pair) {
			Intent intent = new Intent();
			DBManager.getInStance().queryDeviceInfo().getMac();
			intent.setClass(this, ScanBleDeviceActivity.class);
			intent.putExtra("guide", true);
			startActivity(intent);
			finish();
		}
		if (id == R.id.pair_jump) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

}
