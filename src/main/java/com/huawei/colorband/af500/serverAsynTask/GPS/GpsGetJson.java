/*
 * Server reply to a GPS fetch: the BaseJson return code and info, plus the list of GpsData
 * records.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

import com.huawei.colorband.af500.mode.BaseJson;

import java.util.List;

public class GpsGetJson extends BaseJson {
    private List<GpsData> dataset;


    public List<GpsData> getDataset() {
        return dataset;
    }

    public void setDataset(List<GpsData> dataset) {
        this.dataset = dataset;
    }

}
