/*
 * Uploads a batch of location points to the server on a background thread and reports to a
 * LocCommitResultHandler. doInBackground serializes the first list argument to JSON with BaseDao's
 * shared object mapper. It then sends operation type "2", the current user id and that JSON
 * through LocPostDao.mapperJson. onPostExecute sends null to handleError, a retcode accepted by
 * Urls.isResultSuccess to handleSuccess, and any other reply to handleServerError with its info.
 */
package com.huawei.colorband.af500.db.location;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.List;

public class LocPostToServerAsynTask extends AsyncTask<List<LocPostData>, Void, CommitJson> {
    private static final String TAG = "LocPostToServerAsynTask";
    
    private Context context;
    
    private LocCommitResultHandler handler;
    
    public LocPostToServerAsynTask(Context context, LocCommitResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
    }
    
    @Override
    protected CommitJson doInBackground(List<LocPostData>... datas) {
        if (!isCancelled()) {
            LocPostDao locCommitDao = new LocPostDao(context);
            String datasJson = null;
            try {
                // Only datas[0] is sent; any further arguments to execute are ignored. A
                // serialization failure is logged and yields null, which onPostExecute reports
                // through handleError.
                datasJson = BaseDao.mObjectMapper.writeValueAsString(datas[0]);
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
                return null;
            }
            // The order is positional: operation type, user id, JSON payload.
            String[] param_value = new String[] {
                    "2", XUserManage.getUserId(), datasJson// 操作类型、用户id、位置轨迹数据
            };
            return locCommitDao.mapperJson(param_value);
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(CommitJson result) {
        if (!isCancelled()) {
            super.onPostExecute(result);
            if (result == null) {
                handler.handleError();
            } else {
                if (Urls.isResultSuccess(result.getRetcode())) {
                    handler.handleSuccess();
                } else {
                    String infoErr = result.getInfo();
                    handler.handleServerError(infoErr);
                }
            }
        }
    }
    
    /**
     * Exactly one of these methods is called for each finished, uncancelled task; handleSuccess
     * carries no data.
     */
    public interface LocCommitResultHandler {
        void handleSuccess();
        
        void handleServerError(String info);
        
        void handleError();
    }
}
