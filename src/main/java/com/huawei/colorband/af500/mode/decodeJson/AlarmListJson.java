/*
 * Root object that Jackson fills from the alarm JSON; its dataset and settingadd properties match
 * the keys AlarmDecodeHelp writes.
 */
package com.huawei.colorband.af500.mode.decodeJson;

import java.util.List;

/**
 * 闹钟列表存储data对象
 */
public class AlarmListJson {

	List<AlarmJson> dataset;
	List<SettingAdd> settingadd;
	public void setSettingadd(List<SettingAdd> settingadd){
		this.settingadd = settingadd;
	}

	public List<SettingAdd> getSettingadd(){
		return this.settingadd;
	}
	public void setDataset(List<AlarmJson> dataset){
		this.dataset = dataset;
	}

	public List<AlarmJson> getDataset(){
		return this.dataset;
	}
	
}
