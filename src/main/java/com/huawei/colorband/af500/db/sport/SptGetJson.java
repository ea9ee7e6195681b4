/*
 * Holds downloaded sport JSON: BaseJson's common fields plus the list of SptGetData records under
 * dataset.
 */
package com.huawei.colorband.af500.db.sport;

import com.huawei.colorband.af500.mode.BaseJson;

import java.util.List;

/**
 * 对应下载Sport数据接收的JSON数据 
 *
 */

public class SptGetJson extends BaseJson{

	private List<SptGetData> dataset;

	public List<SptGetData> getDataset() {
		return dataset;
	}

	public void setDataset(List<SptGetData> dataset) {
		this.dataset = dataset;
	}
	
}
