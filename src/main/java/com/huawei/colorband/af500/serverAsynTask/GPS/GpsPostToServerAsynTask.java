/*
 * Uploads one batch of GPS records on a background thread and reports the outcome on the UI thread
 * through GpsCommitResultHandler. doInBackground serializes only the first list argument to a JSON
 * string with BaseDao's shared ObjectMapper. It then sends {"3", userId, json} through
 * GpsPostDao.mapperJson. onPostExecute calls handleError for a null result and handleSuccess when
 * Urls.isResultSuccess accepts the return code. Otherwise it calls handleServerError with the info
 * text. After cancellation no handler runs.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.List;

/**
 * 功能：GPS异步操作
 */
public class GpsPostToServerAsynTask extends AsyncTask<List<GpsPostData>, Void, CommitJson> {

    /**
     * 异步任务处理结果回调接口。
     */
    public interface GpsCommitResultHandler {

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
         * 上传成功。
         */
        public void handleSuccess();

    }

    private static final String TAG = "GpsPostToServerAsynTask";

    private Context context;

    private GpsCommitResultHandler handler;

    public GpsPostToServerAsynTask(Context context, GpsCommitResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected CommitJson doInBackground(List<GpsPostData>... dataLists) {

        if (!isCancelled()) {

            GpsPostDao gpsPostDao = new GpsPostDao(context);
            String jsonData ;
            try {
                // A serialization failure is logged and returns null, so nothing is sent for that
                // batch and onPostExecute reports it through handleError.
                jsonData = BaseDao.mObjectMapper
                        .writeValueAsString(dataLists[0]);
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
                return null;
            }
            String userId = XUserManage.getUserId();
            String[] params = {"3", userId, jsonData};//功能号,userid
            return gpsPostDao.mapperJson(params);
        } else {
            return null;
        }

    }

    @Override
    protected void onPostExecute(CommitJson result) {
        if (!isCancelled()) {
            super.onPostExecute(result);
            if (null == result) {
                handler.handleError();
            } else if (Urls.isResultSuccess(result.getRetcode())) {
                handler.handleSuccess();
            } else {
                handler.handleServerError(result.getInfo());
            }
        }

    }
}
