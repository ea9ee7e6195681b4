/*
 * Fetches GPS records from the server on a background thread and reports the outcome on the UI
 * thread through GpsGetResultHandler. doInBackground builds a parameter array from the fixed
 * function code "3", the current user id and the caller's arguments, then passes it to
 * GpsGetDao.mapperJson. onPostExecute calls exactly one callback. A null result calls handleError,
 * a return code accepted by Urls.isResultSuccess calls handleSuccess with the dataset, and any
 * other code calls handleServerError with the server's info text. A cancelled task calls no
 * handler.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：GPS异步操作
 */
public class GpsGetFromServerAsynTask extends AsyncTask<String, Void, GpsGetJson> {
    /**
     * 异步任务处理结果回调接口。
     */
    public interface GpsGetResultHandler {

        /**
         * 异步任务请求失败处理函数。
         */
        public void handleError();

        /**
         * 服务端返回错误。
         *
         * @param errorInfo the errorInfo
         */
        public void handleServerError(String errorInfo);

        /**
         * @param record the record
         */
        public void handleSuccess(List<GpsData> record);

    }

    private static final String TAG = "GpsGetFromServerAsynTask";

    private Context context;

    private GpsGetResultHandler handler;

    public GpsGetFromServerAsynTask(Context context, GpsGetResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected GpsGetJson doInBackground(String... params) {
        if (!isCancelled()) {

            GpsGetDao gpsGetDao = new GpsGetDao(context);

            List<String> firstParam = new ArrayList<String>();
            //功能号
            firstParam.add("3");
            firstParam.add(XUserManage.getUserId());
            // Null arguments are dropped, not sent, so GpsServicerSync's call with
            // (lastUpdateTime, nowTime, "1") yields {"3", userId, lastUpdateTime, nowTime, "1"}.
            for (int i = 0; i < params.length; i++) {
                if(params[i]!=null) {
                    firstParam.add(params[i]);
                }
            }

            String[] paramArrays = firstParam.toArray(new String[firstParam
                    .size()]);

            return gpsGetDao.mapperJson(paramArrays);
        } else {
            return null;
        }

    }

    @Override
    protected void onPostExecute(GpsGetJson result) {
        if (!isCancelled()) {
            super.onPostExecute(result);
            if (null == result) {
                handler.handleError();
            } else if (Urls.isResultSuccess(result.getRetcode())) {
                handler.handleSuccess(result.getDataset());
            } else {
                handler.handleServerError(result.getInfo());
            }
        }

    }
}
