/*
 * Syncs daily sleep and step targets between the local database and the server, and reports
 * outcomes to an Android Handler. postTargetDataToService reads a batch of up to 200 records and
 * uploads it. On success each uploaded day is flagged, and the method calls itself to read the
 * next batch. When a call finds nothing to send, the download starts, and the downloaded records
 * are written back in one transaction. A started sync ends with a message whose what is 3 and
 * whose obj is 1 for success or 2 for error.
 */
package com.huawei.colorband.af500.db.target;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * TargetServicerSync
 */
public class TargetServicerSync {

    private final static String TAG = "TargetServicerSync";
    /**
     * This is the maximum number of records read and sent in one upload request.
     */
    private final static int NUM_OF_ONCE_POST = 200;

    Context mContext;
    Handler mHandler;
    TargetPostToServerAsynTask postTask;
    TargetGetFromServerAsynTask getFromServerAsynTask;
    /**
     * Holds the batch now being uploaded. getTargetDataFromDB sets it and updatePostDataFlg reads
     * it after success, so it must not be replaced while a post is in flight.
     */
    ArrayList<TargetForDay> dataDbForPost = null;

    /**<br>Description: </br>
     *@param context context
     *@param mHandler mHandler
     */
    public TargetServicerSync(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    /**<br>Description: </br>
     *@return boolean
     */
    public boolean postTargetDataToService() {
        // Returns true when an upload was started. It returns false when the database has nothing
        // to send, and in that case no task runs and no Handler message is sent.
        boolean isSync = true;

        // A fresh task is needed because an AsyncTask can execute only once. It is kept in
        // postTask so that cancelTask can reach it.
        postTask = new TargetPostToServerAsynTask(mContext, handlerPostToServer);
        List<TargetPostData> resData = getTargetDataFromDB();
        
        if (resData != null && resData.size() > 0) {
        	// The trailing null becomes params[1], which doInBackground ignores.
        	postTask.execute(resData, null);
        } else {
            isSync = false;
        }

        return isSync;
    }

    private TargetPostToServerAsynTask.TargetCommitResultHandler handlerPostToServer
    = new TargetPostToServerAsynTask.TargetCommitResultHandler() {
        @Override
        public void handleSuccess() {
            // Flags must be set before the recursive call, because that call replaces
            // dataDbForPost with the next batch.
            updatePostDataFlg();

            // Starts the next read and upload. It returns false once the database yields no
            // records, which ends the upload phase.
            boolean res = postTargetDataToService();

            // All data has been synced
            if (!res) {
                LogUtils.i(TAG, "全部上传完");
                // Update the data base from the service
                updateDateFromService();
            }
        }

        @Override
        public void handleError() {
            // Any upload failure stops the chain: this batch stays unflagged and no download is
            // attempted.
            postMessage(2);
        }

        @Override
        public void handleServerError(String error) {
            postMessage(2);
        }
    };

    /**<br>Description: </br>
     */
    public void updateDateFromService() {

        // The task runs with no arguments, so the get task sends only "3" and the user id.
        getFromServerAsynTask = new TargetGetFromServerAsynTask(mContext, handler1);

        getFromServerAsynTask.execute();

    }

    TargetGetFromServerAsynTask.TargetGetResultHandler handler1
    = new TargetGetFromServerAsynTask.TargetGetResultHandler() {

        @Override
        public void handleSuccess(List<TargetGetData> list) {

            LogUtils.i(TAG, "handleSuccess111");
            // An empty or null dataset still counts as a successful sync and is reported as 1.
            if (list == null || list.size() == 0) {

                LogUtils.i(TAG, "handleSuccessEND333");
                postMessage(1);
                return;
            }

            insertTargetDataFromHttp(list);
            postMessage(1);

        }

        @Override
        public void handleError() {

            LogUtils.i(TAG, "handleError111");
            postMessage(2);

        }

        @Override
        public void handleServerError(String error) {

            LogUtils.i(TAG, "handleServerError111");
            postMessage(2);
        }
    };

    /**
     * write data that need to be synced with background into handler
     * @param syncState : 1 success 2 error
     */
    private void postMessage(int syncState) {
        // Without a Handler the result is dropped silently.
        if (mHandler != null) {
            Message msg = new Message();

            msg.what = 3;
            // obj carries the autoboxed Integer 1 or 2 that the receiver unpacks.
            msg.obj = syncState;

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Flags each record of the last uploaded batch by its mTime key.
     */
    private void updatePostDataFlg() {

        int size = dataDbForPost.size();
        if (size <= 0) {

            return;
        }

        for (int i = 0; i < size; i++) {

            DBManager.getInStance().updateFlagForTarget(dataDbForPost.get(i).mTime);
        }
    }

    private List<TargetPostData> getTargetDataFromDB() {

        int i = 0;

        // The result replaces dataDbForPost even when it is null or empty.
        dataDbForPost = DBManager.getInStance()
                .queryTargetData(0, NUM_OF_ONCE_POST);

        if (dataDbForPost == null || dataDbForPost.size() == 0) {

            return null;
        }

        int resCount = dataDbForPost.size();
        List<TargetPostData> resData = new ArrayList<TargetPostData>();
        for (i = 0; i < resCount; i++) {

            TargetPostData sendObj = new TargetPostData();
            // Numbers are turned into decimal strings. userid is left unset.
            sendObj.setsleep(dataDbForPost.get(i).mTargetSleep + "");
            sendObj.settimesetting(convertTargetFromUserToNet(dataDbForPost.get(i).mTime));
            sendObj.setstep(dataDbForPost.get(i).mTargetStep + "");
            resData.add(sendObj);
        }

        return resData;
    }

    private void insertTargetDataFromHttp(List<TargetGetData> list) {

        if (list == null || list.size() == 0) {
            return;
        }

        int listCount = list.size();

        int i = 0;
        int targetSleep = 0;
        int targetSport = 0;
        // All rows are written in one transaction. A record whose sleep or step text is not an
        // integer is logged and skipped, and the rest are still written.
        DBManager.getInStance().beginTransaction();
        for (i = 0; i < listCount; i++) {

            try {
            	 targetSleep = Integer.parseInt(list.get(i).getsleep());
            	 targetSport =Integer.parseInt(list.get(i).getstep());
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
                continue;
            }
            
            // Converts the date to the same numeric key that the upload side formats, so both
            // directions agree.
            long time = convertTargetFromNetToUser(list.get(i).gettimesetting());
            DBManager.getInStance().setTargetSleepAndSportByNet(time, targetSleep, targetSport);
        }
        DBManager.getInStance().setTransactionSuccessful();
        DBManager.getInStance().endTransaction();
    }

    private long convertTargetFromNetToUser(String time) {

        long res = 0;
        // Fixed offsets are read: 0-3 for the year, 5-6 for the month and 8-9 for the day, so the
        // separators are never checked. Example: "0012-34-56" gives 12*10000 + 34*100 + 56 =
        // 123456.
        String year = time.substring(0, 4);
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);

        try {
            // If any part is not numeric, res stays 0.
            res = Integer.parseInt(year) * 10000 + Integer.parseInt(month) * 100
                    + Integer.parseInt(day);
        } catch (Exception e) {
        }
        return res;
    }

    private String convertTargetFromUserToNet(long targetTime) {

        DecimalFormat df4yearDecimalFormat = new DecimalFormat("0000");
        DecimalFormat df2DecimalFormat = new DecimalFormat("00");

        // The key is split by division: 123456 gives 0012, 34 and 56, producing "0012-34-56". A
        // key above 99999999 yields more than four year digits.
        String year = df4yearDecimalFormat.format(targetTime / 10000);
        String month = df2DecimalFormat.format((targetTime % 10000) / 100);
        String day = df2DecimalFormat.format(targetTime % 100);

        return year + "-" + month + "-" + day;
    }

    /**
     *cancel task
     */
    public void cancelTask() {
        // Only unfinished tasks are cancelled. Android then skips onPostExecute, so no Handler
        // message follows a cancelled step.
        if (postTask != null
                && postTask.getStatus() != AsyncTask.Status.FINISHED) {

            postTask.cancel(true);
        }

        if (getFromServerAsynTask != null
                && getFromServerAsynTask.getStatus() != AsyncTask.Status.FINISHED) {

            getFromServerAsynTask.cancel(true);
        }
    }
}
