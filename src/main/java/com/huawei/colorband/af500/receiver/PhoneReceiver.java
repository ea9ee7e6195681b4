/*
 * Turns phone-state broadcasts into events on the shared PhoneCallStateMachine. Ringing passes the
 * caller's number and contact name to onRing, off-hook calls onOffhook, and idle calls onIdle.
 * Broadcasts with a null context or intent, or a missing or empty state, are logged and dropped,
 * and other actions are ignored.
 */
package com.huawei.colorband.af500.receiver;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.colorband.af500.message.PhoneCallStateMachine;

public class PhoneReceiver extends XwReceiver {
	private static final String TAG = "Xw Phone receiver";
	/**
	 * A single instance shared by all receiver objects, fetched once when the class loads.
	 */
	private static PhoneCallStateMachine machine = PhoneCallStateMachine
			.getInstance();

	@Override
	public void handleReceive(Context context, Intent intent) {

		if (context == null || intent == null) {
			Log.d(TAG, "Received a null intent in the phone broadcast receiver");
			return;
		}

		Log.i(TAG, "action: " + intent.getAction());
		if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			Log.i(TAG, "state: " + state);

			if (state == null || state.length() == 0) {
				Log.d(TAG, "Received a empty phone state");
				return;
			}

			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				Log.d(TAG, "Received a ringing event");
				String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				// When the number matches no contact, the name falls back to the lookup's default
				// string.
				String contactName = getContactDisplayName(context, number);
				Log.d(TAG, "number: " + number + " contact name: " + contactName);
				machine.onRing(number, contactName);
			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				machine.onOffhook();
				Log.e(TAG, "call state offhook");
			} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				Log.e(TAG, "call state idle");
				machine.onIdle();
			}
		}
	}
}
