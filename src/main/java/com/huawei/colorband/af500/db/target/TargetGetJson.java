package com.huawei.colorband.af500.db.target;

import com.huawei.colorband.af500.mode.BaseJson;

import java.util.List;

/**
 * Server reply to a target query: the inherited return code and info text plus a list of per-day
 * target records.
 */
public class TargetGetJson extends BaseJson{

    /**
     * This may be null or empty; the sync handler treats both as nothing to store.
     */
    private List<TargetGetData> dataset;

    /**
     *@return List<TargetGetData>
     */
    public List<TargetGetData> getDataset() {

        return dataset;
    }

    /**
     *@param dataset  dataset
     */
    public void setDataset(List<TargetGetData> dataset) {

        this.dataset = dataset;
    }

}
