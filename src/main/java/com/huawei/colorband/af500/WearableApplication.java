/*
 * Application subclass that keeps itself and its application context in static fields when the
 * process starts. This lets code without a Context reach them through static getters.
 */
package com.huawei.colorband.af500;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

public class WearableApplication extends Application {

	private static WearableApplication mInstance = null;
	private static final String FONT_NAME = "msyh.ttf";
	private static Typeface typeface;
	private static Context applicationContext = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// Until onCreate runs, getContext returns null.
		applicationContext = this.getApplicationContext();
		applicationContext.getAssets();

		// getInstance returns null until this assignment runs.
		mInstance = this;
	}

	public static Context getContext() {

		return applicationContext;
	}

	public static Typeface getTypeface() {

		return typeface;
	}

	/**
	 * 初始化引擎管理（目前为空实现）
	 */
	public void initEngineManager(Context context) {
	}

	/**
	 * 提供一个静态公有方法，加载时使用
	 */
	public static WearableApplication getInstance() {
		return mInstance;
	}
}
