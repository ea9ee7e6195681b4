/*
 * Exposes app, BT, UI and factory version strings and their download addresses as bean properties
 * backed by XUserManage storage, not by its own fields. Each getter reads the current value from
 * XUserManage and caches it in the matching field before returning it. Each setter writes through
 * to XUserManage and leaves the field untouched. The fields therefore reflect only the last get,
 * and reading one directly can give a stale or null value.
 */
package com.huawei.colorband.af500.mode;

import com.huawei.colorband.af500.XUserManage;

/**
 * 版本信息
 * 
 */
public class VersionInfoManage {
	//app版本号
	String downAPPVerison;
	//BT版本号
	String downBTVersion;
	//UI版本号
	String downSTVersion;
	//工厂版本号
	String downFactoryVersion;
	
	// app版本更新地址
	String appUrl;
	// 蓝牙版本更新地址
	String btUrl;
	// UI版本更新地址
	String stUrl;
	// 工厂版本更新地址
	String factoryUrl;
	
	public String getDownAPPVerison() {
		downAPPVerison = XUserManage.getAPPVersion();
		return downAPPVerison;
	}
	
	public void setDownAPPVerison(String downAPPVerison) {
		XUserManage.saveAPPVersion(downAPPVerison);
	}
	
	public String getDownBTVersion() {
		downBTVersion = XUserManage.getBtVersion();
		return downBTVersion;
	}
	
	public void setDownBTVersion(String downBTVersion) {
		XUserManage.saveBteVersion(downBTVersion);
	}
	
	/**
	 * The ST version property is read and written through XUserManage's UI-version methods,
	 * getUIVersion and saveUIVersion.
	 */
	public String getDownSTVersion() {
		downSTVersion = XUserManage.getUIVersion();
		return downSTVersion;
	}
	
	public void setDownSTVersion(String downSTVersion) {
		XUserManage.saveUIVersion(downSTVersion);
	}
	
	public String getDownFactoryVersion() {
		downFactoryVersion = XUserManage.getFactoryVersion();
		return downFactoryVersion;
	}
	
	public void setDownFactoryVersion(String downFactoryVersion) {
		XUserManage.saveFactoryVersion(downFactoryVersion);
	}
	
	public String getAppUrl() {
		appUrl = XUserManage.getAppurl();
		return appUrl;
	}
	
	public void setAppUrl(String appUrl) {
		XUserManage.saveAppurl(appUrl);
	}
	
	public String getBtUrl() {
		btUrl = XUserManage.getBturl();
		return btUrl;
	}
	
	public void setBtUrl(String btUrl) {
		XUserManage.saveBturl(btUrl);
	}
	
	public String getStUrl() {
		stUrl = XUserManage.getStUrl();
		return stUrl;
	}
	
	public void setStUrl(String stUrl) {
		XUserManage.saveSturl(stUrl);
	}
	
	public String getFactoryUrl() {
		factoryUrl = XUserManage.getFactoryurl();
		return factoryUrl;
	}
	
	public void setFactoryUrl(String factoryUrl) {
		XUserManage.saveFactoryurl(factoryUrl);
	}
}
