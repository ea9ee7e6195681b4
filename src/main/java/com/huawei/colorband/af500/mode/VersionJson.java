/*
 * Adds a list of Version entries, under the field name version, to the shared result code and
 * message.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

/**
 * 版本检查的返回
 */
public class VersionJson extends BaseJson {

	private List<Version> version;

	public List<Version> getVersion() {
		return version;
	}

	public void setVersion(List<Version> version) {
		this.version = version;
	}

}
