/*
 * Base screen that registers itself with ActManger on creation and removes itself on destruction.
 * It offers shared helpers for the title bar, a progress dialog and a Bluetooth connection-state
 * receiver. Messages posted to baseHandler go to the overridable baseHandler(Message) hook, which
 * the receiver also gets through that handler. onDestroy unregisters the receiver and dismisses
 * the sync dialog before the platform teardown runs.
 */
package com.huawei.colorband.af500;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.huawei.colorband.af500.receiver.BltConnStateReceiver;
import com.huawei.colorband.af500.utils.DialogUtils;
import com.huawei.colorband.af500.views.CustomProgressDialog;

public class BaseActivity extends Activity {
    protected static final String TAG = "BaseActivity";
    protected static final boolean Debug = false;
    /**
     * Built on first show and set back to null on close, so the next show builds a new one.
     */
    public CustomProgressDialog progressDialog = null;
    private BltConnStateReceiver bltConnStateReceiver;
    /**
     * Keeps registration and unregistration paired, so a second register or a second unregister
     * does nothing.
     */
    private boolean isRegister = false;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // 添加到集合中管理
        ActManger.getInstance().addAct(this);
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops this screen from the shared stack before cleanup, so getCurAct stops returning it.
        ActManger.getInstance().finishAct(this);

        unRegisterBltConnStateReceiver();
        DialogUtils.dimissBtSynDialog();
        super.onDestroy();
    }


    /**
     * 全局点击背景
     *
     * @param v
     */
    public void viewOnClick(View v) {
        ActManger.getInstance().hideKeyboard(v);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    protected void setBarTitle(int resId) {
        setBarTitle(getString(resId));
    }

    protected void setBarTitle(String str) {

        // A null title is shown as empty text rather than passed to setText.
        if (str == null) {
            str = "";
        }
        // Layouts without a view with id title are left unchanged.
        final TextView tv = (TextView) this.findViewById(R.id.title);
        if (tv != null) {
            tv.setText(str);
        }
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("", false);
            progressDialog.setCanceledOnTouchOutside(false);

        }
        // Calling this again while the dialog is visible neither stacks a second dialog nor
        // restarts it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Empty hook: subclasses override it to react to messages delivered through baseHandler.
     */
    public void baseHandler(Message msg) {

    }

    /**
     * Maps each message kind to an int code. The codes run 0 to 41 with 13 unused.
     */
    public enum MessageType {
        BT_STATE_NONE(0),//蓝牙删除手環設備

        NO_DEVICE(1),//没有设备
        BT_STATE_CONNECTING(2),//蓝牙连接
        BT_STATE_CONNECTED(3),//蓝牙连上
        BT_SYN(4),//蓝牙同步
        BT_SYN_EXCEPTION(5),//异常
        BT_SUCCESS(6),//成功

        NO_NETWORK(7),//没有网络
        NET_SYN(8),//网络同步
        NET_SYN_SUCCESS(9),//网络同步完成
        NET_SYN_FAIL(10),//网络同步失败
        NO_GPS(11),//无gps
        UPDATE_PAGE_SUCCESS(12),

        UPDATE_PLACE(14),
        UNKNOWN(15),
        BT_SYN_SPORT_REMIND_SUCCESS(16),//久坐提醒同步成功
        BT_SYN_SPORT_REMIND_FAIL(17),//久坐同步失败
        BT_SYN_SLEEP_REMIND_SUCCESS(18),//休眠提醒同步成功
        BT_SYN_SLEEP_REMIND_FAIL(19),//休眠提醒同步失败
        BT_SYN_ALARM_SUCCESS(20),//闹钟提醒同步成功
        BT_SYN_ALARM_FAIL(21),//闹钟提醒同步失败
        BT_SYN_EXCEPTION_TIME_OUT(22),//蓝牙同步超时异常
        GPS_TIME_OUT(23),//GPS超时异常
        NET_DISCONNECT_TIME_OUT(24), //网络不通超时异常
        NO_DECIVE_TIME_OUT(25), //蓝牙找不到设备超时异常

        APP_UPDATE_DIALOG(26),//版本更新
        BACK_CONNECT_TIMEOUT(27),//断开连接
        LOGIN_OUT(28),
        TOTAL_STEPS(29),
        INTENT_BRACELET_VERSION(30),
        NET_SYN_TIME_OUT(31),
        INTENT_FACTORY_RESET(32),
        BC_DISPLAY_STAE(33),
        BC_GESTURE_STATE(34),
        UPDATE_SETTING_VIEW(35),
        DISPLAY_GESTURE_SYN_FAIL(36),
        LOW_POWER_SYN_FAIL(37),
        LOW_POWER_STATE(38),
        WRONG_TIME_DATA(39),//wrong for the data of step not equal zero at the first time
        LOST_STATUS(40),
        LOST_SYN_FAIL(41),
        ;
        private int type;

        private MessageType(int type) {
            this.type = type;

        }

        public int getMessage() {
            return type;
        }

        /**
         * Returns the type whose value matches the given one, or UNKNOWN.
         *
         * @param b
         * @return
         */
        public static MessageType fromWhat(int b) {
            // Linear scan over all values. For example, 13 or 99 matches none and yields UNKNOWN.
            for (MessageType messageType : MessageType.values()) {
                if (messageType.type == b) {
                    return messageType;
                }
            }
            return UNKNOWN;
        }

    }

    public void registerBltConnStateReceiver(IntentFilter intentFilter) {
        if (!isRegister) {
            if (bltConnStateReceiver == null) {
                // The receiver is created once and reused on later registrations. It gets
                // baseHandler, which field initialization has already set before any method can
                // run.
                bltConnStateReceiver = new BltConnStateReceiver(baseHandler);
            }
            // The caller's filter only applies on the first registration after an unregister.
            registerReceiver(bltConnStateReceiver, intentFilter);
            isRegister = true;
        }
    }

    public void unRegisterBltConnStateReceiver() {
        if (isRegister) {
            unregisterReceiver(bltConnStateReceiver);
            isRegister = false;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    public Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Calls the method named baseHandler, not this field. Java keeps field and method
            // names apart.
            baseHandler(msg);
        }
    };

}
