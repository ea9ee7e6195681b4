/*
 * Fetches the user's daily targets from the server on a background thread and reports the outcome
 * to a TargetGetResultHandler on the UI thread. doInBackground builds an argument list: a fixed
 * "3", then the current user id, then any non-null caller strings. It passes that list to
 * TargetGetDao.mapperJson. onPostExecute routes the reply three ways: a null result goes to
 * handleError, a success return code goes to handleSuccess with the dataset, and anything else
 * goes to handleServerError with the info text.
 */
package com.huawei.colorband.af500.db.target;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;

import java.util.ArrayList;
import java.util.List;

/**
 * TargetGetFromServerAsynTask
 */
public class TargetGetFromServerAsynTask extends AsyncTask<String, Void, TargetGetJson> {

    private final static String TAG = "TargetGetFromServerAsynTask";
    private Context context;
    private TargetGetResultHandler handler;

    /**
     * TargetGetFromServerAsynTask constructor
     * @param context context
     * @param handler handler
     */
    public TargetGetFromServerAsynTask(Context context,
            TargetGetResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected TargetGetJson doInBackground(String... params) {

        // A task cancelled before this check makes no request and returns null.
        if (!isCancelled()) {
            TargetGetDao dao = new TargetGetDao(context);
            List<String> param = new ArrayList<String>();
            // The fixed "3" and the user id always come first; caller strings follow in order.
            param.add("3");
            param.add(XUserManage.getUserId());

            for (int i = 0; i < params.length; i++) {

                // Null arguments are dropped, so later arguments move up: execute(null, "x") sends
                // ["3", userId, "x"].
                if (params[i] != null) {

                    param.add(params[i]);
                }
            }

            return dao.mapperJson(param.toArray(new String[param.size()]));
        } else {

            return null;
        }
    }

    @Override
    protected void onPostExecute(TargetGetJson result) {

        // A cancelled task never calls the handler, so the caller gets no callback at all.
        if (!isCancelled()) {
            super.onPostExecute(result);

            // A null reply means no parsed result came back, and it is reported as a plain error.
            if (result == null) {

                handler.handleError();
                return;
            } else if (Urls.isResultSuccess(result.getRetcode())) {

                handler.handleSuccess(result.getDataset());
                return;
            } else {

                handler.handleServerError(result.getInfo());
                return;

            }
        }
    }

    /**
     *TargetGetResultHandler interface
     */
    public interface TargetGetResultHandler {

        public void handleSuccess(List<TargetGetData> list);

        public void handleError();

        public void handleServerError(String error);
    }
}
