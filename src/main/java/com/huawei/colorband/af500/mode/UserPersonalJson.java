/*
 * Adds the list of UserInfo records returned by the server to the shared result code and message.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

/**
 * 获取个人信息的返回
 */
public class UserPersonalJson extends BaseJson {

	private List<UserInfo> dataset;

	public List<UserInfo> getDataset() {
		return dataset;
	}

	public void setDataset(List<UserInfo> dataset) {
		this.dataset = dataset;
	}

}
