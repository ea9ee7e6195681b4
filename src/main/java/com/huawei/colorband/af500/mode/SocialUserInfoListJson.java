/*
 * Wraps one SocialUserInfo list as dataset. The field is package-visible and null until set.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

public class SocialUserInfoListJson {
	List<SocialUserInfo> dataset;
	
	public void setDataset(List<SocialUserInfo> dataset) {
		this.dataset = dataset;
	}
	
	public List<SocialUserInfo> getDataset() {
		return dataset;
	}
}
