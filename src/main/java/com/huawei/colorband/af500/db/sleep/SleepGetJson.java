/*
 * Response of the download request: the BaseJson result code and info, plus the list of sleep
 * records, which may be null.
 */
package com.huawei.colorband.af500.db.sleep;

import com.huawei.colorband.af500.mode.BaseJson;

import java.util.List;

/**
 * <p>服务器同步数据接口返回bean列
 */
public class SleepGetJson extends BaseJson {
    private List<SleepGetData> dataset;

    public List<SleepGetData> getDataset() {
        return dataset;
    }

    public void setDataset(List<SleepGetData> dataset) {
        this.dataset = dataset;
    }
}
