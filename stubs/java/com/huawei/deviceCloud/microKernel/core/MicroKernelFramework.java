/*
 * Stand-in for the account sign-in SDK's (HwID) com.huawei.deviceCloud.microKernel.core
 * .MicroKernelFramework: the plugin host. Its one plugin, "hwIDOpenSDK", is built in (the
 * stand-in sign-in service, see HwIDOpenSDKStandIn), so there is nothing to download or update.
 */
package com.huawei.deviceCloud.microKernel.core;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MicroKernelFramework {
	private static final String HWID_PLUGIN = "hwIDOpenSDK";
	private static MicroKernelFramework instance;
	private final Context context;
	private boolean started;
	private HwIDOpenSDKStandIn sdk;

	private MicroKernelFramework(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized MicroKernelFramework getInstance(Context context) {
		if (instance == null) {
			instance = new MicroKernelFramework(context);
		}
		return instance;
	}

	public void start() {
		started = true;
	}

	/**
	 * Checks a plugin for updates; the built-in plugin is always current, so the notifier gets no
	 * message.
	 */
	public void checkSinglePlugin(String pluginName, Handler updateNotifier) {
	}

	public void loadPlugin(String pluginName) {
		if (started && HWID_PLUGIN.equals(pluginName) && sdk == null) {
			sdk = new HwIDOpenSDKStandIn(context);
		}
	}

	public List<Object> getService(String pluginName) {
		loadPlugin(pluginName);
		List<Object> services = new ArrayList<Object>();
		if (started && HWID_PLUGIN.equals(pluginName) && sdk != null) {
			services.add(sdk);
		}
		return services;
	}
}
