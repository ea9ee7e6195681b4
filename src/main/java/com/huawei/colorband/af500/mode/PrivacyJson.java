/*
 * Adds four privacy strings to the fields inherited from BaseJson. Each has a plain getter and
 * setter that store the value as given, without parsing or validation.
 */
package com.huawei.colorband.af500.mode;

/**
 * 我的-我-隐私
 * 
 */
public class PrivacyJson extends BaseJson {
	/*--------------------------隐私设置----------------------------------*/
	
	private String freindprivacy;
	
	private String pathprivacy;
	
	private String otherprivacy;
	
	private String unknow;
	
	/**
	 * Accessor names follow the field spelling freindprivacy exactly, so name-based mapping sees
	 * the property under that name.
	 */
	public String getFreindprivacy() {
		return freindprivacy;
	}
	
	public void setFreindprivacy(String freindprivacy) {
		this.freindprivacy = freindprivacy;
	}
	
	public String getPathprivacy() {
		return pathprivacy;
	}
	
	public void setPathprivacy(String pathprivacy) {
		this.pathprivacy = pathprivacy;
	}
	
	public String getOtherprivacy() {
		return otherprivacy;
	}
	
	public void setOtherprivacy(String otherprivacy) {
		this.otherprivacy = otherprivacy;
	}
	
	public String getUnknow() {
		return unknow;
	}
	
	public void setUnknow(String unknow) {
		this.unknow = unknow;
	}
}
