/*
 * Shows an upgrade screen that only loads the act_dfu_upgrade layout, the same one
 * BaseBandUpgradeActivity uses, under its own baseband upgrade title.
 */
package com.huawei.colorband.af500.baseband;

import android.os.Bundle;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.views.CustomProgressDialog;

/**
 * 手表OTA升级界面
 */
public class OTAUpgradeActivity extends BaseActivity {

    /* DEBUG标识 */
    private static final String TAG = "OTAUgradeActivity".toString();

    private CustomProgressDialog progressDialog;

    private static final int START_BASEBAND_UPGRADE = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dfu_upgrade);
        setBarTitle(R.string.act_baseband_upgrade);
    }

}
