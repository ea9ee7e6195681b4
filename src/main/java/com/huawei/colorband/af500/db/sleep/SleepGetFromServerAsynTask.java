/*
 * Downloads sleep records for a time window on a background thread and reports the parsed response
 * through SleepGetResultHandler on the UI thread. A task that is cancelled before it starts or
 * before it finishes delivers no callback at all.
 */
package com.huawei.colorband.af500.db.sleep;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>从服务器获取同步数据的异步任务
 */
public class SleepGetFromServerAsynTask extends AsyncTask<String, Void, SleepGetJson> {
    private static final String TAG = "SleepGetFromServerAsynTask";

    private Context context;
    private SleepGetResultHandler handler;

    public SleepGetFromServerAsynTask(Context context, SleepGetResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected SleepGetJson doInBackground(String... params) {
        if (isCancelled()) {
            return null;
        }

        SleepGetDao dao = new SleepGetDao(context);
        List<String> list = new ArrayList<String>();
        // The request arguments are built in a fixed order: "1", the user id, then the caller's
        // values. The sync class passes begin time, end time and "1".
        list.add("1");
        list.add(XUserManage.getUserId());

        int i = 0 ;
        // Null arguments are dropped rather than kept as gaps, so any later values shift forward
        // one position.
        for(i = 0; i < params.length; i++) {
            if (params[i] != null) {
                list.add(params[i]);
            }
        }

        return dao.mapperJson(list.toArray(new String[list.size()]));
    }

    /**
     * There are three outcomes. A null result calls handleError, a success retcode calls
     * handleSuccess with the dataset, and any other retcode calls handleServerError with the info
     * text. The dataset may be null on success, and the caller checks for it.
     */
    @Override
    protected void onPostExecute(SleepGetJson result) {
        if (isCancelled()) {
            return;
        }
        super.onPostExecute(result);
        if (result == null) {
            handler.handleError();
        } else if (Urls.isResultSuccess(result.getRetcode())) {
            handler.handleSuccess(result.getDataset());
        } else {
            handler.handleServerError(result.getInfo());
        }
    }

    /**
     * <p>定义获取结果处理接口
     *
     */
    public interface SleepGetResultHandler {
        public void handleSuccess(List<SleepGetData> list);
        public void handleServerError(String info);
        public void handleError();
    }
}
