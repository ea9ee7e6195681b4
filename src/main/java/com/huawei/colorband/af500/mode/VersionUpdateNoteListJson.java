/*
 * Wraps a list of VersionUpdateNoteJson under one dataset property, the shape of a JSON root
 * object.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

public class VersionUpdateNoteListJson {

	List<VersionUpdateNoteJson> dataset;
	
	public void setDataset(List<VersionUpdateNoteJson> dataset){
		this.dataset = dataset;
	}

	public List<VersionUpdateNoteJson> getDataset(){
		return this.dataset;
	}
}
