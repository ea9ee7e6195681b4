/*
 * Forwards incoming SMS to the band when the sms_messages_flag preference is on. The PDUs of a
 * multi-part message are decoded and their bodies joined in order into one text. The sender is
 * taken from the first part and resolved to a contact name, and the band's message factory builds
 * a message that is sent to the current band. Nothing is sent when no band is set.
 */
package com.huawei.colorband.af500.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.huawei.colorband.af500.message.XMessage;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.wearabledevice.WearableDevice;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

public class SmsReceiver extends XwReceiver {
	private static final String TAG = "SmsReceiver***";
	private static final String SMS_URI = "android.provider.Telephony.SMS_RECEIVED";
	public static final String SMS_EXTRA_NAME = "pdus";
	
	private boolean mIsReceiving = true;
	

	@Override
	public void handleReceive(Context context, Intent intent) {
		boolean sms_alert_enabled = SharedPreferencesUtils.getSharedBooleanData(context,
				"sms_messages_flag");
		
		if (!sms_alert_enabled){
			Log.d(TAG,"sms notifications disabled");
			return;
		}
		
		String action = intent.getAction();
		if (action.equals(SMS_URI)) {
			Bundle extras = intent.getExtras();
			if (extras != null && mIsReceiving) {
				// 取得SMS内容
				Object[] smsExtra = (Object[]) extras.get(SMS_EXTRA_NAME);
				StringBuffer smsContent = new StringBuffer();

				// Each PDU is one segment: a two-part message gives two entries, whose bodies are
				// appended part one then part two.
				SmsMessage[] arrayOfSmsMessage = new SmsMessage[smsExtra.length];

				// 拼接所有分段的短信内容
				for (int i = 0; i < smsExtra.length; i++) {
					arrayOfSmsMessage[i] = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
					smsContent.append(arrayOfSmsMessage[i].getDisplayMessageBody());
				}

				// 取得SMS发件人电话号码
				String number = arrayOfSmsMessage[0].getOriginatingAddress();
				String contactName = getContactDisplayName(context, number);

				WearableDevice band = WearableDeviceManager.getDevice();
				if (band != null) {
					XMessage message = band.getMessageFactory().getSmsMessage(number, contactName, smsContent.toString());
					band.sendMessage(message);
				}
			}
		}
	}
}
