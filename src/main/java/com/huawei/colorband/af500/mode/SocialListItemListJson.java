/*
 * Wraps one list of SocialListItem under the name dataset, null until set.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

public class SocialListItemListJson {
	List<SocialListItem> dataset;
	
	public void setDataset(List<SocialListItem> dataset) {
		this.dataset = dataset;
	}
	
	public List<SocialListItem> getDataset() {
		return dataset;
	}
}
