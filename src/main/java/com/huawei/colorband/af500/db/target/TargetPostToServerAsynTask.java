/*
 * Uploads one batch of target records on a background thread and reports the outcome to a
 * TargetCommitResultHandler. doInBackground serializes the first argument list to JSON with
 * BaseDao's shared mapper. It then calls TargetPostDao.mapperJson with "3", the current user id
 * and that JSON. onPostExecute sends a null result to handleError and a success return code to
 * handleSuccess. Any other reply goes to handleServerError with its info text.
 */
package com.huawei.colorband.af500.db.target;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.List;

/**
 * TargetPostToServerAsynTask
 */
public class TargetPostToServerAsynTask extends AsyncTask<List<TargetPostData>, Void, CommitJson> {

    private final static String TAG = "TargetPostToServerAsynTask";
    private Context context;
    private TargetCommitResultHandler handler;

    /**
     * TargetPostToServerAsynTask constructor
     * @param context context
     * @param handler handler
     */
    public TargetPostToServerAsynTask(Context context, TargetCommitResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected CommitJson doInBackground(List<TargetPostData>... params) {

        if (!isCancelled()) {
            TargetPostDao dao = new TargetPostDao(context);
            String data = null;

            try {
                // Only params[0] is serialized, and any further lists passed to execute are
                // ignored. A serialization failure returns null, which is then reported through
                // handleError like a network failure.
                data = BaseDao.mObjectMapper.writeValueAsString(params[0]);
            } catch (Exception e1) {
                LogUtils.e(TAG, e1.toString());
                return null;
            }

            // The argument order matches the get task: the fixed "3", then the user id, then the
            // JSON payload.
            String[] param = new String[] {
                    "3", XUserManage.getUserId(), data
            };

            return dao.mapperJson(param);
        }

        // Reached only when the task is cancelled; Android then skips onPostExecute, so the
        // handler hears nothing.
        return null;
    }

    @Override
    protected void onPostExecute(CommitJson result) {

        if (!isCancelled()) {
            super.onPostExecute(result);
            if (result == null) {

                // the network is not ok
                handler.handleError();
                return;
            } else if (Urls.isResultSuccess(result.getRetcode())) {

                handler.handleSuccess();
                return;
            } else {

                // Server error
                handler.handleServerError(result.getInfo());
                return;
            }
        }
    }

    /**
     *TargetCommitResultHandler interface
     */
    public interface TargetCommitResultHandler {

        public void handleSuccess();

        public void handleError();

        public void handleServerError(String error);
    }

}
