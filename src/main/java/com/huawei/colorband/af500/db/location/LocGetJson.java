/*
 * Server reply to a location track query, adding the list of returned points to the status fields
 * inherited from BaseJson.
 */
package com.huawei.colorband.af500.db.location;

import com.huawei.colorband.af500.mode.BaseJson;

import java.util.List;

/**
 * 位置轨迹查询结果
 */
public class LocGetJson extends BaseJson {
    private List<LocGetData> dataset;

    public List<LocGetData> getDataset() {
        return dataset;
    }

    public void setDataset(List<LocGetData> dataset) {
        this.dataset = dataset;
    }
}
