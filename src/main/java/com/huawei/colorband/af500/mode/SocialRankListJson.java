/*
 * Wraps a single SocialRank list as dataset, with no base class.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

public class SocialRankListJson {
	List<SocialRank> dataset;
	
	public void setDataset(List<SocialRank> dataset) {
		this.dataset = dataset;
	}
	
	public List<SocialRank> getDataset() {
		return dataset;
	}
}
