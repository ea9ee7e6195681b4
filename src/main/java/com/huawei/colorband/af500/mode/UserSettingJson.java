/*
 * Adds the list of SettingInfo records returned by the server to the shared result code and
 * message.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

/**
 * 获取个人设置的返回
 */
public class UserSettingJson extends BaseJson {

	private List<SettingInfo> dataset;

	public List<SettingInfo> getDataset() {
		return dataset;
	}

	public void setDataset(List<SettingInfo> dataset) {
		this.dataset = dataset;
	}

}
