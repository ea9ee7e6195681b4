/*
 * Syncs the location track both ways between the local database and the server, reporting the
 * outcome to a Handler. postLocDataToService uploads local points in batches of up to 200. Each
 * successful batch is marked as sent and the next batch is posted; once none remains, downloading
 * starts. getLocDataFromService requests points from the saved start time up to now, stores them
 * with update set to 1, moves the saved time past the last point and requests again. This repeats
 * until the server returns an empty list. dataDbForPost carries the current batch from
 * getLocDataFromDB to updatePostDataFlg, so a new batch must not be read before the previous one
 * is marked.
 */
package com.huawei.colorband.af500.db.location;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LocServicerSync {

    private static final String TAG = "LocServicerSync";

    /**
     * Batch size: each upload carries at most this many rows.
     */
    private static final int NUM_OF_ONCE_POST = 200;

    LocGetFromServerAsynTask getFromServerAsynTask;

    /**
     * Rows read for the batch being uploaded; updatePostDataFlg marks exactly these after a
     * successful upload.
     */
    ArrayList<PathRouter> dataDbForPost = null;

    LocPostToServerAsynTask postTask;

    Context mContext;
    Handler mHandler;

    public LocServicerSync(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Returns true only when a non-empty batch was handed to a new upload task. false means
     * nothing is left to send, and the success callback uses that as its end condition.
     */
    public boolean postLocDataToService() {
        boolean result = false;
        // A new task is created on each call because an AsyncTask instance can execute only once.
        postTask = new LocPostToServerAsynTask(mContext, handlerPostToServer);
        List<LocPostData> DataPost = getLocDataFromDB();
        if (DataPost != null && DataPost.size() > 0) {
            postTask.execute(DataPost, null);
            result = true;
        }
        return result;
    }

    /**
     * On success it marks the batch, tries the next batch, and switches to download once none
     * remains. Both failure paths post status 2, and the chain stops there.
     */
    private LocPostToServerAsynTask.LocCommitResultHandler handlerPostToServer = new LocPostToServerAsynTask.LocCommitResultHandler() {

        @Override
        public void handleSuccess() {
            updatePostDataFlg();
            // 重新提交post
            if (!postLocDataToService()) {
                LogUtils.i(TAG, "全部上传完");
                getLocDataFromService();
            }
        }

        @Override
        public void handleServerError(String info) {
            postMessage(2);
        }

        @Override
        public void handleError() {
            postMessage(2);
        }
    };

    /**
     * The start is the saved locationLastUpdateTime in milliseconds and the end is the current
     * time. Both are formatted in UTC with "+" between date and time, and the third argument "1"
     * follows them in the request.
     */
    public void getLocDataFromService() {
        long timeStart = SharedPreferencesUtils.getSharedlongData(mContext,
                "locationLastUpdateTime");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
        sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeEnd = sDateFormat.format(new Date(new Date().getTime()));
        String timeStartFormat = sDateFormat.format(new Date(timeStart));
        getFromServerAsynTask = new LocGetFromServerAsynTask(mContext, handlergetFromService);
        getFromServerAsynTask.execute(timeStartFormat, timeEnd, "1");

    }

    /**
     * A non-empty result is stored, the saved start time moves to the last point's time plus 60
     * 000 ms, and a new request is made. A null or empty list ends the download with status 1.
     * Example: if the last point is at T ms, the next request starts at T + 60000.
     */
    private LocGetFromServerAsynTask.LocGetResultHandler handlergetFromService = new LocGetFromServerAsynTask.LocGetResultHandler() {

        @Override
        public void handleSuccess(List<LocGetData> dataList) {
            LogUtils.i(TAG, "handleSuccess");
            if (dataList == null || dataList.size() == 0) {
                postMessage(1);
            } else {
                insertLocDataFromHttp(dataList);
                // The last element's time is taken as the newest point received.
                String lastTime = dataList.get(dataList.size() - 1).getdate();
                long updateTime = DataSyncUtil.convertServiceTypeToMill(lastTime) + 60 * 1000;
                SharedPreferencesUtils.setSharedlongData(mContext,
                        "locationLastUpdateTime", updateTime);
                getLocDataFromService();
            }
        }

        @Override
        public void handleServerError(String info) {
            LogUtils.i(TAG, "handleServerError");
            postMessage(2);
        }

        @Override
        public void handleError() {
            LogUtils.i(TAG, "handleError");
            postMessage(2);
        }
    };

    /**
     * Sends a message whose what is always 2, with the status in obj: 1 after a finished download,
     * 2 after any upload or download failure. Does nothing when no handler was given.
     */
    private void postMessage(int sync) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = sync;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Marks each row of the current batch as uploaded, keyed by its UTC time in milliseconds.
     */
    public void updatePostDataFlg() {
        int size = dataDbForPost.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                DBManager.getInStance().updateFlagForPath(dataDbForPost.get(i).getUtctime());
            }
        }
    }

    /**
     * Reads up to 200 rows through queryRouterbyUpdate with update value 0 and converts them to
     * upload form: time to server format, coordinates and flag to strings. Returns null when no
     * rows come back, never an empty list.
     */
    public List<LocPostData> getLocDataFromDB() {
        List<LocPostData> list = null;
        dataDbForPost = DBManager.getInStance().queryRouterbyUpdate(0, NUM_OF_ONCE_POST);
        if (dataDbForPost != null) {
            int dbSize = dataDbForPost.size();
            if (dbSize != 0) {
                list = new ArrayList<LocPostData>();
                for (int i = 0; i < dbSize; i++) {
                    LocPostData temPostData = new LocPostData();
                    temPostData.setAddress(dataDbForPost.get(i).getaddress());
                    temPostData.setAddTime(DataSyncUtil.convertTimeToServiceType(dataDbForPost.get(i).getUtctime()));
                    temPostData.setlatitude(dataDbForPost.get(i).getlatitude() + "");
                    temPostData.setLongitude(dataDbForPost.get(i).getlongitude() + "");
                    temPostData.setFlag(dataDbForPost.get(i).getflag() + "");
                    list.add(temPostData);
                }
            }
        }
        return list;
    }

    /**
     * Skips any point whose latitude, longitude or flag fails to parse and inserts the rest. The
     * first and last parsed times are passed as the range to insertPathRouterFromNet.
     */
    private void insertLocDataFromHttp(List<LocGetData> dataList) {
        if (dataList != null) {
            int size = dataList.size();
            if (size != 0) {
                ArrayList<PathRouter> pathRouterList = new ArrayList<PathRouter>();
                for (int i = 0; i < size; i++) {
                    PathRouter pathRouterItem = new PathRouter();
                    pathRouterItem.setaddress(dataList.get(i).getaddress());
                    try {
                        pathRouterItem.setlatitude(Double.parseDouble(dataList.get(i).getlatitude()));
                        pathRouterItem.setlongitude(Double.parseDouble(dataList.get(i).getlongitude()));
                        pathRouterItem.setflag(Integer.parseInt(dataList.get(i).getflag()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    pathRouterItem.setUtctime(DataSyncUtil.convertServiceTypeToMill(dataList.get(i).getdate()));
                    // Downloaded rows are stored with update set to 1, while the upload batch is
                    // queried with update value 0.
                    pathRouterItem.setUpdate(1);
                    pathRouterList.add(pathRouterItem);
                }
                // 所有条目都解析失败时没有可插入的数据
                if (pathRouterList.isEmpty()) {
                    return;
                }
                DBManager.getInStance().insertPathRouterFromNet(pathRouterList.get(0).getUtctime(),
                        pathRouterList.get(pathRouterList.size() - 1).getUtctime(), pathRouterList);
            }
        }
    }

    /**
     * Static helper that stores a single locally recorded point.
     */
    public static void insertLocData(PathRouter data) {
        DBManager.getInStance().insertPathRouter(data);
    }

    /**
     * Cancels whichever of the two tasks is still pending or running. A cancelled task skips its
     * callbacks, so the chain stops and no message is posted.
     */
    public void cancelTask() {
        if (postTask != null && postTask.getStatus() != AsyncTask.Status.FINISHED) {
            postTask.cancel(true);
        }
        if (getFromServerAsynTask != null && getFromServerAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
            getFromServerAsynTask.cancel(true);
        }
    }
}
