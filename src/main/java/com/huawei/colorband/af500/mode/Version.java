/*
 * Bean for one version entry, holding three strings and no logic; wearversion keeps raw JSON text
 * that callers must parse themselves.
 */
package com.huawei.colorband.af500.mode;

/**
 * 版本信息：wearversion 为版本详情（JSON 文本），version 版本号，url 下载地址
 */
public class Version {

	private String wearversion;
	private String version;
	private String url;

	public String getWearversion() {
		return wearversion;
	}

	public void setWearversion(String wearversion) {
		this.wearversion = wearversion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
