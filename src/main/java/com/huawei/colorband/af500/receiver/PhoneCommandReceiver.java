/*
 * Acts on two app-defined phone commands. For the mute action it silences the ringer and registers
 * a callback with the call state machine that restores the earlier ringer mode when the call ends.
 * For the reject action it ends the current call through TelecomManager. Before either, it reads
 * the hidden ITelephony binder from TelephonyManager by reflection, printing any reflection
 * failure and carrying on.
 */
package com.huawei.colorband.af500.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.huawei.colorband.af500.message.PhoneCallStateMachine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneCommandReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneCommandReceiver";
    /**
     * Reset on every broadcast, and the restore Runnable reads this field when it runs, so it uses
     * the manager from the latest broadcast.
     */
    private AudioManager audioManager;
    private ITelephony mITelephony;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TelephonyManager tMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        try {
            Class<TelephonyManager> c = TelephonyManager.class;
            Method getITelephonyMethod = null;

            getITelephonyMethod = c.getDeclaredMethod("getITelephony",
                    (Class[]) null);

            getITelephonyMethod.setAccessible(true);
            // 获取实例
            mITelephony = (ITelephony) getITelephonyMethod.invoke(tMgr,
                    (Object[]) null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (action.equals("com.huawei.colorband.af500.PHONE_CALL_MUTE")) {
            // Saved before silencing so the callback can restore it, for example returning to
            // normal mode rather than staying silent once the call ends.
            final int ringerMode = audioManager.getRingerMode();
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT); //静音
            PhoneCallStateMachine.getInstance().registerCallEndCleanupCallback(
                    new Runnable() {
                        @Override
                        public void run() {
                            audioManager.setRingerMode(ringerMode); //回复
                        }
                    });
        } else if (action.equals("com.huawei.colorband.af500.PHONE_CALL_REJECT")) {
            // endCall needs the answer-calls permission; without it the SecurityException is
            // printed and the call is not ended.
            try {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
