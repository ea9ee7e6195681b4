/*
 * Runs the first step of a firmware upgrade. Tapping the next button reads a stored integer
 * upgrade state. For states 2 and 3 it opens ST_UpgradeActivity directly; otherwise, if the
 * connection state is 3, it sends a command sequence through XCommand and starts a DFU BleScanner
 * that reports back through the handler. Message 101 waits three seconds, closes the scanning
 * dialog and opens ST_DfuDialogActivity, while 102 just closes the dialog. Both child activities
 * use request code 1, so returning from either one ends this screen.
 */
package com.huawei.colorband.af500.baseband;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.connect_ble.BleScanner;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.views.CustomProgressDialog;

/**
 * 手表蓝牙升级界面
 */
public class BaseBandUpgradeActivity extends BaseActivity {

    private static final String TAG = "BaseBandUpgradeActivity".toString();

    /**
     * Created by showDialog and set back to null by closeDialog, so it is non-null only while the
     * scanning dialog is on screen.
     */
    private CustomProgressDialog progressDialog;
    private LayoutInflater mInflater;

    private static final int START_DFU = 1;
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dfu_upgrade);
        setBarTitle(R.string.act_act_dfu_upgrade);

        mInflater = getLayoutInflater();

       //升级提示初始化
        TextView tvVersion= (TextView) this.findViewById(R.id.upgrade_reminder);
        tvVersion.setText(R.string.st_upgrade_reminder);
    }

    @Override
    public void viewOnClick(View view) {
        switch (view.getId()) {
            // The only handled click; every other view id is ignored.
            case R.id.btn_dfu_next:
              //扫描升级的ST版本
                ScanLeDevice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is shared by both child screens, so this activity finishes whichever
            // one returns, whatever resultCode it carries.
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 拦截返回键，防止扫描对话框被关闭
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true for the first back-key event marks it handled, so it never reaches
            // the dialog's default back handling.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * show dialog
     */
    private void showDialog() {
        BT_LogUtils.i(TAG, "showDialog");
        // Because closeDialog dismisses the old dialog and nulls the field, the null check below
        // always passes and each call builds a new dialog.
        closeDialog();

        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(BaseBandUpgradeActivity.this);
            progressDialog.setMessage("\u6b63\u5728\u626b\u63cf\u4e2d...", false);
        }
        // The dialog cannot be cancelled by touch or by cancel, and back is intercepted, so only
        // closeDialog from the handler removes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.show();
    }

    /**
     * close dialog
     */
    private void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second closeDialog call do nothing and lets showDialog
            // build a new dialog.
            progressDialog = null;
        }
    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the BleScanner created in ScanLeDevice with this handler; only
            // codes 101 and 102 are acted on.
            switch (msg.what) {

                case 101:
                    Toast.makeText(BaseBandUpgradeActivity.this, "\u626b\u63cfDFU\u8bbe\u5907\u6210\u529f", Toast.LENGTH_SHORT).show();
                    // The next step waits three seconds without blocking the main thread.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog();
                            int stState = SharedPreferencesUtils.getSharedIntData(
                                    BaseBandUpgradeActivity.this,
                                    "com.fenda.hwbracelet.ST_UPGRADE_STATE");
                            // Request code 1 routes this child's result to onActivityResult, which
                            // finishes this screen.
                            startActivityForResult(new Intent(BaseBandUpgradeActivity.this,
                                    ST_DfuDialogActivity.class), 1);
                        }
                    }, 3000);
                    break;
                case 102:
                    BT_LogUtils.i(TAG, "BT-Has-ON");
                    closeDialog();
                    Toast.makeText(BaseBandUpgradeActivity.this, "\u626b\u63cfDFU\u8bbe\u5907\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5347\u7ea7", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 扫描ST版本的DFU设备
     */
    private void ScanLeDevice() {
        // States 2 and 3 skip the scan and the connection check entirely and go straight to
        // ST_UpgradeActivity.
        int stState = SharedPreferencesUtils.getSharedIntData(BaseBandUpgradeActivity.this, "com.fenda.hwbracelet.ST_UPGRADE_STATE");
        if (stState != 2 && stState != 3) {
            // Only at connection state 3 are the commands sent and the scan started; any other
            // state just shows a toast.
            if (XwConnection.getConnectionState()==3) {
                // These three commands go out before the scanner is created, so the scan starts
                // only after the restart message has been sent.
                XCommand.stopRssiListener();
                XCommand.preventReconnect();
                XCommand.sendDfuUpgradeRestartMessage();
                BleScanner bleScanner = new BleScanner(BaseBandUpgradeActivity.this, handler, BleScanner.Scan_Type.DFU_SCAN);
                bleScanner.startLeScan();
                // The blocking dialog appears after the scan has started and stays until message
                // 101 or 102 arrives.
                showDialog();
                Toast.makeText(BaseBandUpgradeActivity.this, "\u8bf7\u7b49\u5f85...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BaseBandUpgradeActivity.this, "\u8bf7\u5148\u8fde\u4e0aColorBand!", Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivityForResult(new Intent(BaseBandUpgradeActivity.this, ST_UpgradeActivity.class), 1);
        }
    }
}
