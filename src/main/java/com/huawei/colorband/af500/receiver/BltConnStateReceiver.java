/*
 * Turns band broadcasts into Handler messages. Each known action maps to a fixed what code, while
 * the connection-state action passes its int extra straight through as what. Broadcasts with an
 * unknown action, a missing handler, or a null intent or action are ignored. The handler is given
 * at construction, so messages run on whichever thread owns it.
 */
package com.huawei.colorband.af500.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 把手环相关的广播转成界面 baseHandler 的消息（what 为 BaseActivity.MessageType 的值）
 */
public class BltConnStateReceiver extends BroadcastReceiver {

    private Handler mHandler;

    public BltConnStateReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mHandler == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        int what;
        // The state value itself becomes what, defaulting to 0 when the extra is absent, so state
        // codes must not overlap the fixed codes 29 to 40 used below.
        if (action.equals("com.fenda.hwbracelet.CONNECTION_STATE")) {
            // 连接状态：0 断开，2 连接中，3 已连接
            what = intent.getIntExtra("xw_connection_state", 0);
        } else if (action.equals("com.fenda.hwbracelet.INTENT_TOTAL_STEPS")) {
            what = 29; // TOTAL_STEPS
        } else if (action.equals("com.fenda.hwbracelet.INTENT_BRACELET_VERSION")) {
            what = 30; // INTENT_BRACELET_VERSION
        } else if (action.equals("com.fenda.hwbracelet.INTENT_FACTORY_RESET")) {
            what = 32; // INTENT_FACTORY_RESET
        } else if (action.equals("com.colorband.dispaly_state")) {
            what = 33; // BC_DISPLAY_STAE
        } else if (action.equals("com.colorband.gesture_state")) {
            what = 34; // BC_GESTURE_STATE
        } else if (action.equals("com.colorband.low_power")) {
            what = 38; // LOW_POWER_STATE
        } else if (action.equals("com.colorband.wrong_time")) {
            what = 39; // WRONG_TIME_DATA
        } else if (action.equals("com.colorband.lost")) {
            what = 40; // LOST_STATUS
        } else {
            return;
        }
        // Sends an empty message with only what set; no intent extras travel with it.
        mHandler.obtainMessage(what).sendToTarget();
    }
}
