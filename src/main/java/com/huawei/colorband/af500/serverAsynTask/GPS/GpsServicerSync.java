/*
 * Runs a two-phase GPS sync between the local database and the server. The final result goes to
 * the caller's Handler as a message with what 4, and obj 1 for success or 2 for failure.
 * postGpsDataToService uploads up to 200 unflagged records at a time; each successful upload flags
 * that batch and starts the next, and when no records remain the download phase begins.
 * getGpsDataFromService requests records from the saved gpsLastUpdateTime up to now. Each
 * non-empty reply is stored, moves that time forward and triggers another request, and an empty
 * reply ends the sync. dataDbForPost carries the current batch from the query to the flag update,
 * so uploads must run one at a time.
 */
package com.huawei.colorband.af500.serverAsynTask.GPS;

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

public class GpsServicerSync  {
    private static final String TAG = "GpsServicerSync";

    /**
     * The Gps rows from the last getGpsDatasFromDB query. updatePostDataFlg reads them after a
     * successful upload, so a new query in between would flag the wrong rows.
     */
    ArrayList<Gps> dataDbForPost = null;
    private static final int NUM_OF_ONCE_POST = 200;
    Context mContext;
    Handler mHandler;

    GpsGetFromServerAsynTask getFromServerAsynTask;
    GpsPostToServerAsynTask postTask;

    public GpsServicerSync(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    //网络回调接口
    private GpsGetFromServerAsynTask.GpsGetResultHandler handlergetFromService = new GpsGetFromServerAsynTask.GpsGetResultHandler() {

        @Override
        public void handleError() {
            LogUtils.i(TAG, "handleError");
            postMessage(2);// 同步失败
        }

        @Override
        public void handleServerError(String errorInfo) {
            LogUtils.i(TAG, "handleServerError");
            postMessage(2);// 同步失败
        }

        @Override
        public void handleSuccess(List<GpsData> record) {
            LogUtils.i(TAG, "handleSuccess");
            // A null or empty batch means the server has nothing newer, which ends the download
            // loop with success.
            if (record == null || record.size() == 0) {
                postMessage(1);// 同步成功
                return;
            }
            insertGpsDataFromHttp(record);

            //服务器返回的数据是按时间Filed从小到大排序的
            String gpslast = record.get(record.size() - 1).getOffbegin();
            long lastTimeStamp = DataSyncUtil.convertServiceTypeToMill(gpslast);
            // The next request starts one minute after the last record's start. For example, a
            // last offbegin of 10:00:00 saves 10:01:00 in milliseconds, so that record is not
            // fetched again.
            long lastTimeNew = lastTimeStamp + 60 * 1000;
            SharedPreferencesUtils.setSharedlongData(mContext, "gpsLastUpdateTime", lastTimeNew);

            //继续从服务器获取下一批数据
            getGpsDataFromService();

        }

    };

    private GpsPostToServerAsynTask.GpsCommitResultHandler handlerPostToServer = new GpsPostToServerAsynTask.GpsCommitResultHandler() {

        @Override
        public void handleError() {
            postMessage(2);// 同步失败
        }

        @Override
        public void handleServerError(String errorInfo) {
            postMessage(2);// 同步失败
        }

        @Override
        public void handleSuccess() {

            //将dataDbForPost上传标识更新
            updatePostDataFlg();

            // postGpsDataToService returns false only when no unflagged rows remain, and only then
            // does the download phase start, so in this chain a download never overlaps an upload.
            boolean isAgain = postGpsDataToService();
            if (!isAgain) {
                LogUtils.i(TAG,"全部上传完");
                getGpsDataFromService();
            }

        }

    };

    //从数据库中取出数据上传到服务器
    public boolean postGpsDataToService() {
        postTask = new GpsPostToServerAsynTask(mContext, handlerPostToServer);
        List<GpsPostData> mGpsPostDatas = getGpsDatasFromDB();
        if (null != mGpsPostDatas && mGpsPostDatas.size() > 0) {
            postTask.execute(mGpsPostDatas, null);
            return true;
        } else {
            return false;
        }

    }

    public void getGpsDataFromService() {
        String nowTime;
        String lastUpdateTime;
        long timeStart = SharedPreferencesUtils.getSharedlongData(mContext,
                "gpsLastUpdateTime");
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd+HH:mm:ss");
        // Both ends of the window are formatted in UTC as yyyy-MM-dd+HH:mm:ss; for example, a
        // timeStart of 0 becomes 1970-01-01+00:00:00.
        sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        nowTime = sDateFormat.format(new Date(new Date().getTime()));
        lastUpdateTime = sDateFormat.format(new Date(timeStart));

        getFromServerAsynTask = new GpsGetFromServerAsynTask(mContext,
                handlergetFromService);
        getFromServerAsynTask.execute(lastUpdateTime, nowTime, "1");
    }

    private void postMessage(int resultCode) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = 4;// GPS同步结果
            message.obj = resultCode;
            mHandler.sendMessage(message);

        }

    }

    /**
     * Flags each row of the batch just uploaded, identifying it by its start timestamp through
     * updateFlagForGPS.
     */
    public void updatePostDataFlg() {
        int listSize = dataDbForPost.size();
        if(listSize>0) {
            for (int i = 0; i < listSize; i++) {
                long time = dataDbForPost.get(i).getOffstart();
                DBManager.getInStance().updateFlagForGPS(time);
            }
        }

    }

    //从数据库中取出待上传的数据
    public List<GpsPostData> getGpsDatasFromDB() {
        List<GpsPostData> mGpsPostDatas = null;
        // Queries rows with flag 0, at most NUM_OF_ONCE_POST of them. The method returns null when
        // the query yields null or no rows, which postGpsDataToService treats as nothing left to
        // upload.
        dataDbForPost = DBManager.getInStance().queryGpsByUpdate(0, NUM_OF_ONCE_POST);

        if (null != dataDbForPost) {
            int num = dataDbForPost.size();
            if (num != 0) {
                mGpsPostDatas = new ArrayList<GpsPostData>();// 将获取到的数据一个list返回给下传类
                for (int i = 0; i < num; i++) {
                    GpsPostData tempdata = new GpsPostData();
                    long timeStart = dataDbForPost.get(i).getOffstart();
                    String startTime = DataSyncUtil.convertTimeToServiceType(timeStart);
                    long timeEnd = dataDbForPost.get(i).getOffend();
                    String endTime = DataSyncUtil.convertTimeToServiceType(timeEnd);
                    tempdata.setOffbegin(startTime);
                    tempdata.setOffend(endTime);
                    mGpsPostDatas.add(tempdata);
                }

            }

        }
        return mGpsPostDatas;
    }

    private void insertGpsDataFromHttp(List<GpsData> gpsDatas) {
        if(gpsDatas==null)return;
        int num = gpsDatas.size();
        if (num == 0) return;
        ArrayList<Gps> listGps = new ArrayList<Gps>();
        for (int i = 0; i < num; i++) {
            Gps gps = new Gps();
            String startTime = gpsDatas.get(i).getOffbegin();
            long start_time = DataSyncUtil.convertServiceTypeToMill(startTime);
            gps.setOffstart(start_time);

            String endTime = gpsDatas.get(i).getOffend();
            long end_time = DataSyncUtil.convertServiceTypeToMill(endTime);
            gps.setOffend(end_time);

            gps.setUpdate(1);//从网络获取的数据标记为1，不再进行上传
            listGps.add(gps);
        }

        // The first and last start times bound the inserted range, relying on the server's
        // ascending order; for example, batch starts 1000 and 5000 pass (1000, 5000) to
        // insertGPSrFromNet.
        long gpsFirstTime = listGps.get(0).getOffstart();
        long gpsEndTime = listGps.get(listGps.size() - 1).getOffstart();
        DBManager.getInStance().insertGPSrFromNet(gpsFirstTime, gpsEndTime, listGps);
    }

    public static void insertGpsData(Gps gpsdata) {
        DBManager.getInStance().insertGPS(gpsdata);
    }

    /**
     * Cancels any unfinished task. A cancelled task calls no handler callback, so no result
     * message is posted and the sync chain stops.
     */
    public void cancelTask(){
        if(postTask!=null){
            if(postTask.getStatus() != AsyncTask.Status.FINISHED) postTask.cancel(true);
        }
        if(getFromServerAsynTask!=null){
            if(getFromServerAsynTask.getStatus() != AsyncTask.Status.FINISHED) getFromServerAsynTask.cancel(true);
        }
    }

}
