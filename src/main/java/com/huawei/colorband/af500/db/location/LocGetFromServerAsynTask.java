/*
 * Fetches location track points from the server on a background thread and reports the outcome to
 * a LocGetResultHandler on the UI thread. doInBackground builds the request parameters: operation
 * type "2", the current user id, then each non-null string passed to execute. It hands these to
 * LocGetDao.mapperJson. onPostExecute sends a null result to handleError, a retcode accepted by
 * Urls.isResultSuccess to handleSuccess with the dataset, and any other reply to handleServerError
 * with the server's info text.
 */
package com.huawei.colorband.af500.db.location;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器获取位置轨迹数据
 */
public class LocGetFromServerAsynTask extends AsyncTask<String, Void, LocGetJson> {
    
    private static final String TAG = "LocGetFromServerAsynTask";
    
    private Context context;
    
    private LocGetResultHandler handler;
    
    public LocGetFromServerAsynTask(Context context, LocGetResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected LocGetJson doInBackground(String... basicData) {
        // A task cancelled before this point returns null without sending a request.
        if (!isCancelled()) {
            LocGetDao oriGetDao = new LocGetDao(context);
            List<String> param_value = new ArrayList<String>();
            param_value.add("2");// 操作类型
            param_value.add(XUserManage.getUserId());// 用户id
            // Null arguments are dropped rather than sent, so later values move up one position in
            // the parameter list.
            for (int i = 0; i < basicData.length; i++) {
                if (basicData[i] != null) {
                    param_value.add(basicData[i]);
                }
            }
            return oriGetDao.mapperJson(param_value.toArray(new String[param_value.size()]));
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(LocGetJson result) {
        // No handler callback runs once the task has been cancelled.
        if (!isCancelled()) {
            super.onPostExecute(result);
            if (result == null) {
                handler.handleError();
            } else {
                if (Urls.isResultSuccess(result.getRetcode())) {
                    handler.handleSuccess(result.getDataset());
                } else {
                    String infoErr = result.getInfo();
                    handler.handleServerError(infoErr);
                }
            }
        }
    }
    
    /**
     * Callback contract: exactly one of these methods is called for each finished, uncancelled
     * task.
     */
    public interface LocGetResultHandler {
        void handleSuccess(List<LocGetData> dataList);
        
        void handleServerError(String info);
        
        void handleError();
    }
    
}
