/*
 * Uploads the band's local data to the server as one chain of stages run on locHandler.
 * syncAlldata starts the target stage, and each later stage is started from the handler case that
 * receives the previous stage's result. The order is target, sport, sleep, location, GPS, then
 * daily totals; each result arrives as a message whose what is a stage constant and whose obj is
 * an Integer. Results are kept in the per-stage int fields, and postSyncResult multiplies them so
 * that any one value other than 1 turns the outcome into a failure sent to the caller's handler.
 */
package com.huawei.colorband.af500.db;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.HW_Config;
import com.huawei.colorband.af500.db.location.LocServicerSync;
import com.huawei.colorband.af500.db.sleep.SleepDataServicerSync;
import com.huawei.colorband.af500.db.sport.SportDataServicerSync;
import com.huawei.colorband.af500.db.sportday.SportDayServicerSync;
import com.huawei.colorband.af500.db.target.TargetServicerSync;
import com.huawei.colorband.af500.serverAsynTask.GPS.GpsServicerSync;
import com.huawei.colorband.af500.utils.LogUtils;

/**
 * 该类主要用于数据上传
 * 依次同步目标、运动、睡眠、位置、GPS和运动总量数据
 * 
 */
public class SyncDataToNet {

    // 同步成功
    public static final int DATA_SYNC_SUCCESS = 1;

    // 同步失败
    public static final int DATA_SYNC_FAIL = 2;

    // 继续同步
    public static final int DATA_SYNC_CONTINUE = 3;

    // 该push handler信息处理
    private static Handler handler;

    // 运动数据同步
    public static final int SPORT_DATA = 0;

    // 睡眠数据同步
    public static final int SLEEP_DATA = 1;

    // 地址同步
    public static final int LOCATION_DATA = 2;

    // 目标同步
    public static final int TARGET_DATA = 3;

    // GPS同步
    public static final int GPS_DATA = 4;

    // 运动总量同步
    public static final int SPORT_TOTOAL_DATA = 5;

    // 是否运动数据同步
    private int mSportDataSync = 0;

    // 是否睡眠数据同步
    private int mSleepDataSync = 0;

    // 是否位置数据同步
    private int mLocationDataSync = 0;

    // 是否目标同步
    private int mTargetDataSync = 0;

    // GPS
    private int mGpsDataSync = 0;

    /**
     * Result of the daily-totals stage; like the other result fields it starts at 0, so on a fresh
     * instance a stage that has not reported keeps the product at 0.
     */
    private int mTotalStep = 0;

    /**
     * Passed to every servicer the chain constructs.
     */
    private Context mContext;

    /**
     * The servicer fields are read only by cancelTask; each stage replaces its field with a new
     * instance on every run.
     */
    LocServicerSync locServicerSync1;

    SleepDataServicerSync sleep;

    SportDataServicerSync sport1;

    TargetServicerSync targetServicerSync;

    GpsServicerSync gpsServicerSync;
    
    SportDayServicerSync sprotDaySync;

    /**
     * The handler argument goes into a static field, so building another SyncDataToNet redirects
     * the results of every instance to the newest handler.
     */
    public SyncDataToNet(Context context, Handler handler1) {
        mContext = context;
        handler = handler1;
    }

    /**
     * The result is delivered only while ActManger.isMainActivity() is true; otherwise it is
     * dropped, and nothing is queued for later.
     */
    private void postMessage(int state) {
        Message message = new Message();
        message.what = state;
        if (ActManger.isMainActivity()) {
            handler.obtainMessage(state).sendToTarget();
        }
    }

    private void postSyncResult() {
        // These two timeline updates run before the outcome is checked, so they happen on success
        // and on failure alike.
        DBManager.getInStance().updaeTimeLineFromDevOrNet(8);
        DBManager.getInStance().updaeTimeLineFromDevOrNet(7);
        int state = 0;
        // The stage results are combined by multiplication. With DATA_SYNC_SUCCESS being 1 and
        // DATA_SYNC_FAIL 2, for example sport 1, sleep 1, target 1, GPS 2 and totals 1 give 2,
        // which is reported as a failure. When path upload is off, the location result is left out
        // of the product.
        if (HW_Config.IS_NEED_UP_LOAD_PATH) {
            state = mSportDataSync * mSleepDataSync * mLocationDataSync * mTargetDataSync * mGpsDataSync * mTotalStep;
        } else if (!HW_Config.IS_NEED_UP_LOAD_PATH) {
            state = mSportDataSync * mSleepDataSync * mTargetDataSync * mGpsDataSync * mTotalStep;
        } else {
            state = mSportDataSync * mSleepDataSync * mTargetDataSync * mTotalStep;
        }
        if (state == 1) {
            postMessage(BaseActivity.MessageType.NET_SYN_SUCCESS.getMessage());
            LogUtils.e("test", "DATA_SYNC_SUCCESS");
        } else {
            postMessage(BaseActivity.MessageType.NET_SYN_FAIL.getMessage());
            LogUtils.e("test", "DATA_SYNC_FAIL");
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object; that thread must have one, and all stage cases run there one at
     * a time.
     */
    Handler locHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SPORT_DATA:
                    // The cast assumes obj is an Integer, so a message without one throws here.
                    // Unlike the target stage, a failed result here does not stop the chain; it
                    // only makes the final product differ from 1.
                    mSportDataSync = (Integer) msg.obj;
                    LogUtils.e("test", "SPORT_DATA:" + mSportDataSync);

                    sleep = new SleepDataServicerSync(mContext, locHandler);
                    if (!sleep.postSportDataToService()) {
                        sleep.updateDateFromService();
                    }
                    break;
                case SLEEP_DATA:
                    mSleepDataSync = (Integer) msg.obj;
                    LogUtils.e("test", "SLEEP_DATA:" + mSleepDataSync);
                    if (HW_Config.IS_NEED_UP_LOAD_PATH) {
                        locServicerSync1 = new LocServicerSync(mContext, locHandler);
                        if (!locServicerSync1.postLocDataToService()) {
                            locServicerSync1.getLocDataFromService();
                        }
                    } else {
                        // With path upload disabled, the location stage is skipped by posting a
                        // LOCATION_DATA message carrying 1 to this same handler, so the chain goes
                        // on to GPS as if location had succeeded.
                        Message message = new Message();
                        message.what = LOCATION_DATA;
                        message.obj = 1;
                        locHandler.sendMessage(message);
                    }
                    break;
                case LOCATION_DATA:
                    mLocationDataSync = (Integer) msg.obj;
                    LogUtils.e("test", "LOCATION_DATA:" + mLocationDataSync);
                    LogUtils.d("======","gps sysn ");
                    // The GPS stage starts after location whatever the location result was.
                    gpsServicerSync = new GpsServicerSync(mContext, locHandler);
                    if (!gpsServicerSync.postGpsDataToService()) {
                        gpsServicerSync.getGpsDataFromService();
                    }
                    break;
                case TARGET_DATA:
                    mTargetDataSync = (Integer) msg.obj;
                    // A failed target stage ends the run at once. The product then holds the
                    // factor 2, so postSyncResult always reports a failure.
                    if (mTargetDataSync == DATA_SYNC_FAIL) {
                        postSyncResult();
                    } else {
                        LogUtils.e("test", "TARGET_DATA:" + mTargetDataSync);
                        sport1 = new SportDataServicerSync(mContext, locHandler);
                        if (!sport1.postSportDataToService()) {
                            sport1.updateDateFromService();
                        }
                    }

                    break;

                case GPS_DATA:
                    mGpsDataSync = (Integer) msg.obj;
                    LogUtils.e("test", "GPS_DATA:" + mGpsDataSync);
                    
                    sprotDaySync = new SportDayServicerSync(mContext, locHandler);
                    // When postSportDayDataToService returns false there is no fallback call; the
                    // totals stage is recorded as 1 directly by a local message.
                    if (!sprotDaySync.postSportDayDataToService()) {
                        Message message = new Message();
                        message.what = SPORT_TOTOAL_DATA;
                        message.obj = 1;
                        locHandler.sendMessage(message);
                    }
                    
                    
                    break;
                case SPORT_TOTOAL_DATA:
                    mTotalStep = (Integer) msg.obj;
                    LogUtils.e("test", "SPORT_TOTOAL_DATA:" + mTotalStep);
                    // Every run that gets past the target stage reaches postSyncResult from here.
                    postSyncResult();
                    
                    
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 同步所有的数据
     * 
     * @method syncAlldata
     */
    public void syncAlldata() {
        // Only starts the chain and returns; the outcome arrives later on the handler given to the
        // constructor.
        targetServicerSync = new TargetServicerSync(mContext, locHandler);
        // When the post call returns false, the servicer's update call runs instead. The sleep,
        // location, GPS and sport stages repeat this post-then-fallback pattern.
        if (!targetServicerSync.postTargetDataToService()) {
            targetServicerSync.updateDateFromService();
        }
    }

    /**
     * Cancel task
     * 
     * @method cancelTask
     */
    public void cancelTask() {
        // Cancels and clears the target, sport, sleep, location and GPS servicers; sprotDaySync is
        // not touched. Messages already queued on locHandler are not removed, so handler cases may
        // still run after this call.
        if (sport1 != null) {
            sport1.cancelTask();
            sport1 = null;
        }
        if (sleep != null) {
            sleep.cancelTask();
            sleep = null;
        }
        if (locServicerSync1 != null) {
            locServicerSync1.cancelTask();
            locServicerSync1 = null;
        }
        if (targetServicerSync != null) {
            targetServicerSync.cancelTask();
            targetServicerSync = null;
        }
        if (gpsServicerSync != null) {
            gpsServicerSync.cancelTask();
            gpsServicerSync = null;
        }

    }
}
