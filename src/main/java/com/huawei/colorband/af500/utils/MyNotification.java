/*
 * Keeps a single GPS-off notification for the whole process. getInstance lazily creates one
 * instance that stores the NotificationManager and Context in static fields. showGPSNotification
 * posts a notification that opens the system location settings, and cancelGPSNotification removes
 * it by the same fixed id. killMyNotification cancels it and drops the instance and manager, so
 * getInstance must be called again before any further use.
 */
package com.huawei.colorband.af500.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.colorband.af500.R;

public class MyNotification {
	/**
	 * Serves both as the notify/cancel id and as the number shown on the notification; show and
	 * cancel only pair up because they share this value.
	 */
	private static int Notification_ID_BASE = 10086;
	private static NotificationManager nManager;
	private static MyNotification notification;
	private static Context mContext;

	private MyNotification(Context context){
		nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mContext = context;
	}

	/**
	 * Only the context from the first call is kept; context arguments on later calls are ignored
	 * until killMyNotification resets the instance.
	 */
	public static synchronized MyNotification getInstance(Context context){
		if(notification == null){
			notification = new MyNotification(context);
		}
		return notification;
	}

	@SuppressLint("NewApi")
	public void showGPSNotification(){
		Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		PendingIntent pd = PendingIntent.getActivity(mContext, 0, callGPSSettingIntent, 0);
		Notification notification = new Notification.Builder(mContext)
			    .setContentTitle(mContext.getString(R.string.app_name))
			    .setContentInfo("")
			    .setSubText("您的位置服务已断开，点击进行设置")
			    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
			    .setAutoCancel(true)
			    .setNumber(Notification_ID_BASE)
			    .setSmallIcon(R.drawable.ic_launcher)
			    .setContentIntent(pd).build();
		// Assigning flags after build() replaces the flags the builder set, leaving exactly
		// auto-cancel and no-clear.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
		nManager.notify(Notification_ID_BASE, notification);
	}

	public void cancelGPSNotification(){
		nManager.cancel(Notification_ID_BASE);
	}
	
	public void killMyNotification(){
		cancelGPSNotification();
		// Clearing the static fields lets the next getInstance build a fresh instance with a new
		// manager.
		notification = null;
		nManager = null;
	}
}
