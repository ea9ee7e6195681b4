/*
 * Uploads one batch of sleep records on a background thread. The list is serialized to JSON with
 * the shared ObjectMapper and sent along with the user id. The result is reported through
 * SleepCommitResultHandler on the UI thread, and a cancelled task reports nothing.
 */
package com.huawei.colorband.af500.db.sleep;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.List;

public class SleepPostToServerAsynTask extends AsyncTask<List<SleepPostData>, Void, CommitJson> {
    private static final String TAG = "SleepPostToServerAsynTask";

    private Context context;
    private SleepCommitResultHandler handler;

    public SleepPostToServerAsynTask(Context context, SleepCommitResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected CommitJson doInBackground(List<SleepPostData>... params) {
        if (isCancelled()) {
            return null;
        }

        SleepPostDao dao = new SleepPostDao(context);
        String inputStr = "";
        //change list to String, add userID
        try {
            inputStr = BaseDao.mObjectMapper.writeValueAsString(params[0]);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            return null;
        }
        // The request arguments are ordered as "1", the user id, then the JSON array of records.
        String[] param = new String[3];
        param[0] = "1";
        param[1] = XUserManage.getUserId();
        param[2] = inputStr;
        return dao.mapperJson(param);
    }

    @Override
    protected void onPostExecute(CommitJson result) {
        if (isCancelled()) {
            return;
        }
        super.onPostExecute(result);
        if (result == null) {
            handler.handleError();
        } else if (Urls.isResultSuccess(result.getRetcode())) {
            handler.handleSuccess();
        } else {
            handler.handleServerError(result.getInfo());
        }
    }

    /**
     * <p>定义上传结果处理接口
     *
     */
    public interface SleepCommitResultHandler {
        /**
         * Success carries no data, so the caller has to remember which rows it sent in order to
         * mark them synced.
         */
        public void handleSuccess();
        public void handleServerError(String info);
        public void handleError();
    }
}
