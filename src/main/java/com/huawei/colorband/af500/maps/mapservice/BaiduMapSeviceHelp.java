/*
 * Keeps GPS-tracking state across location fixes in static fields shared by every caller.
 * isExceptionData filters each fix by accuracy and by distance from a stored reference fix. While
 * status is GPS_LOSE, or tenLat holds 2 to 9 entries, it counts fixes instead, and on the third it
 * resets everything and tells the listener GPS is working again. collectTenDataAfterLostGPS
 * buffers fixes according to the current status and hands batches of ten to the listener.
 * insertToDB decides on its own, from today's stored timeline and path rows, whether a PathRouter
 * row is written and whether it is flagged as a timeline point.
 */
package com.huawei.colorband.af500.maps.mapservice;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.maps.BaiduMapUtis;
import com.huawei.colorband.af500.mode.timeline.TimeLine;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:百度地图service的助理工作类<br>
 */
public class BaiduMapSeviceHelp {
    /**
     * GPS state codes held in status; collectTenDataAfterLostGPS switches on them and
     * getCurrentStatus/setCurrentStatus expose them.
     */
    static final int UNKNOW = 0; // 未知GPS状态
    static final int GPS_LOSE = 1; // GPS掉线
    static final int GPS_REWORK = 2; // GPS重新工作
    static final int GPS_WORKING = 3; // GPS正常工作
    static final int GPS_CLOSE = 4; // GPS被人为关闭
    
    /**
     * Return codes of isExceptionData, which also returns UNKNOW (0) while it is counting fixes
     * toward the reset.
     */
    static final int VALID = 101; // 可以存储
    static final int ACCURACY_LOST = 102; // 由于定位精度原因
    static final int DISTANCE_LESS = 103; // 离上次GPS点的距离不超过10米
    static boolean DEBUG = false;

    /**
     * Receives status transitions; isExceptionData and collectTenDataAfterLostGPS call it
     * directly, so it must be set before either can reach those calls.
     */
    public static onCheckGpsStatusListener mlistener;

    static int status = 0;
    /**
     * Slot 0 holds the latest fix and slot 1 the reference fix that distances are measured from;
     * any slot at 0 counts as no reference, so a coordinate exactly 0 also counts as missing.
     */
    static double[] mlat = new double[2];
    static double[] mlng = new double[2];
    static double lastLat; // 最近一次的路径点的纬度
    static double lastLng; // 最近一次的路径点的经度
    /**
     * Five parallel buffers, one entry per fix at the same index in each; they are always filled
     * and cleared together, so tenLat.size() stands for all of them.
     */
    static List<Double> tenLat = new ArrayList<Double>();
    static List<Double> tenLng = new ArrayList<Double>();
    static List<String> tenaddr = new ArrayList<String>();
    static List<Integer> tenType = new ArrayList<Integer>();
    static List<Integer> tenRadius = new ArrayList<Integer>();
    
    /**
     * Second set of parallel buffers, used only in GPS_LOSE when today has no timeline row with
     * flag 1, and flushed to the listener at ten entries.
     */
    static List<Double> tenTempLat = new ArrayList<Double>();
    static List<Double> tenTempLng = new ArrayList<Double>();
    static List<String> tenaTempddr = new ArrayList<String>();
    static List<Integer> tenTempType = new ArrayList<Integer>();
    static List<Integer> tenTempRadius = new ArrayList<Integer>();
    
    static int activeNumber = 0; // 当前存在的点
    /**
     * Counts fixes isExceptionData cannot judge; collectTenDataAfterLostGPS zeroes it, so the
     * count of three restarts whenever a fix is collected.
     */
    static int reworkCount = 0; // 重新工作时，经过的点的个数
    
    /**
     * When true, the temporary buffers are emptied before the next fix is added in the GPS_LOSE
     * temporary path.
     */
    static boolean isFirstTime = true;

    /**
     * 方法名称:setOnCheckGpsStatusListener<br>
     * 功能描述:GPS监听者的设置方法，将判断好的状态，通过这个监听传回调用的地方<br>
     * 输入参数:
     * 
     * @param listener 监听引用
     */
    static public void setOnCheckGpsStatusListener(onCheckGpsStatusListener listener) {
        mlistener = listener;
    }

    /**
     * 方法名称:resetParm<br>
     * 功能描述:重置所有参数的值<br>
     * 输入参数:
     */
    private static void resetParm() {
        reworkCount = 0;
        status = UNKNOW;
        clearTenData();
        clearLocationData();
    }

    /**
     * 方法名称:isExceptionData<br>
     * 功能描述:根据定位精度和与上一个点的距离判断当前路径点是否可以存储<br>
     * 输入参数：
     * @param accuracy gps的精度
     * @param lat
     * @param lng
     * @return int
     * 
     *         结果返回 101 可以直接进行数据库缓存，102 由于定位精度原因不能进入缓存，103 因为与上次定位点的距离不超过10米，不能进入缓存，0 重新工作中
     */
    static public int isExceptionData(int accuracy, double lat, double lng) {

        // Rejected before any state changes, so the reference fix and counters stay as they were;
        // accuracy 20 returns 102 and accuracy 19 goes on.
        if (accuracy > 19) {
            return ACCURACY_LOST;
        } else {
            // Any fix that passes the accuracy test empties the temporary buffers and re-arms
            // isFirstTime.
            clearTempTenData();
            isFirstTime = true;
            // The distance test needs all four reference values nonzero, status other than
            // GPS_LOSE, and tenLat holding at most one or at least ten entries; otherwise this fix
            // becomes the new reference.
            if ((mlat[0] != 0) && (mlat[1] != 0) && (mlng[0] != 0) && mlng[1] != 0 && status != GPS_LOSE
                    && (tenLat.size() >= 10 || tenLat.size() <= 1)) {
                lastLat = lat;
                mlat[0] = lat;
                lastLng = lng;
                mlng[0] = lng;
                
                // Only slot 0 moves here, so each later fix is measured against the same reference
                // until the else branch sets a new one.
                double dis = BaiduMapUtis.DistanceOfTwoPoints(mlat[0], mlng[0], mlat[1], mlng[1]);
                // A fix 8 m from the reference returns 103; one 12 m away sets GPS_WORKING and
                // returns 101.
                if (dis <= 10) {
                    return DISTANCE_LESS;
                } else {
                    status = GPS_WORKING; // 只要相邻两点大于10米 就表示GPS正常工作了
                    return VALID;
                }
            } else { // 说明数据库里的路径数据不够两个,或者是刚刚丢失GPS信号
                // Both slots get this fix, making it the reference for the next call.
                lastLat = lat;
                lastLng = lng;
                mlat[1] = lat;
                mlat[0] = lat;
                mlng[1] = lng;
                mlng[0] = lng;
                
                // Same guard as above; when it holds here, only the reference was missing, so this
                // first fix is accepted as valid.
                if (status != GPS_LOSE && (tenLat.size() >= 10 || tenLat.size() <= 1)) { 
                    return VALID;
                } else {
                    // On the third counted fix resetParm sets status to UNKNOW and clears buffers
                    // and reference, so GPS_WORKING must be assigned after it.
                    reworkCount++;
                    if (reworkCount == 3) {
                        resetParm();
                        status = GPS_WORKING;
                        mlistener.gps_lose_to_rework();
                    }
                    return UNKNOW;
                }
            }
        }
    }

    /**
     * Adds one fix to the buffers according to the current status, and may move the status on.
     */
    static public void collectTenDataAfterLostGPS(double lat, double lng, String addr,
            int radius, int type) {
        reworkCount = 0;
        
        switch (getCurrentStatus()) {
        // This fix only switches the state to working and is not buffered.
        case UNKNOW:
            setCurrentStatus(GPS_WORKING);                        
            break;
        // The fix is buffered as the first one after switching to working.
        case GPS_REWORK:
            status = GPS_WORKING;
            tenLat.add(lat);
            tenLng.add(lng);
            tenaddr.add(addr);
            tenType.add(type);
            tenRadius.add(radius);
            break;
        case GPS_WORKING:
            tenLat.add(lat);
            tenLng.add(lng);
            tenaddr.add(addr);
            tenType.add(type);
            tenRadius.add(radius);
            // On the tenth buffered fix the state becomes GPS_LOSE and the reference is cleared,
            // so isExceptionData starts counting toward its reset.
            if (tenLat.size() == 10) {
                status = GPS_LOSE;
                clearLocationData();
            }
            break;
        case GPS_LOSE:
            LogUtils.d("--", "lost 状态");
            // With exactly ten buffered, the listener gets the live buffers, and this fix is then
            // appended to them, making eleven. Later calls in this state see a size other than ten
            // and take the temporary path.
            if (tenLat.size() == 10) {
                mlistener.gps_working_to_lose(tenLat, tenLng, tenaddr, tenRadius, tenType);
                tenLat.add(lat);
                tenLng.add(lng);
                tenaddr.add(addr);
                tenType.add(type);
                tenRadius.add(radius);
                clearTempTenData();
                LogUtils.d("--", "lost 状态 十个填满了");
            } else {
                LogUtils.d("--", "lost 状态临时监测版本");
                
                // Today's timeline rows, keyed by the user-time date in yyyyMMdd form; only rows
                // with flag 1 are kept in temp.
                List<TimeLine> timeLines = DBManager.getInStance().queryTimeLineDate(DataSyncUtil.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd"));
                List<TimeLine> temp = new ArrayList<TimeLine>();
                if (timeLines != null && timeLines.size() > 0) {
                    for (int i = 0; i < timeLines.size(); i++) {
                        if (timeLines.get(i).getFlag() == 1) {
                            temp.add(timeLines.get(i));
                        }
                    }
                    LogUtils.d("--", "timeLine size = " + timeLines.size());
                } else {
                    LogUtils.d("--", "timeLine size = " + 0);
                }
                
                // Because temp is never null here, this holds exactly when today has no timeline
                // row with flag 1.
                if (temp != null && ((temp == null) || (temp.size() == 0))) {
                    if (isFirstTime) {
                        clearTempTenData();
                        isFirstTime = false;
                    }
                    LogUtils.d("--", "lost 状态临时监测 当天还没有");
                    tenTempLat.add(lat);
                    tenTempLng.add(lng);
                    tenTempRadius.add(radius);
                    tenTempType.add(type);
                    tenaTempddr.add(addr);
                    // At ten entries the listener receives the temporary buffers, which are
                    // cleared right after the call returns.
                    if (tenTempLat.size() == 10) {
                        mlistener.gps_working_to_lose(tenTempLat, tenTempLng, tenaTempddr, tenTempRadius, tenTempType);
                        clearTempTenData();
                        isFirstTime = true;
                    }
                }
            }
            break;
        case GPS_CLOSE:
            // Buffers up to ten fixes. A call that finds ten already stored drops its own fix,
            // moves the state to GPS_LOSE and clears the reference.
            if (tenLat.size() < 10) {
                tenLat.add(lat);
                tenLng.add(lng);
                tenaddr.add(addr);
                tenType.add(type);
                tenRadius.add(radius);
            } else {
                status = GPS_LOSE;
                clearLocationData();
            }
            break;
        }
    }

    /**
     * 方法名称:insertToDB<br>
     * 功能描述:通过判断，插入或不插入数据库到数据库中<br>
     * 输入参数:
     * @param pathRouter 路径点
     * @param accuracy 定位精度
     * @param type 定位类型
     */
    static public boolean insertToDB(PathRouter pathRouter, int accuracy, int type) {
        // Copies address, time and coordinates into a new row and returns true only if it was
        // inserted. Flag 1 marks the row as a new timeline point.
        double opToTimeLineLessStatic = 0d;
        double opToPathLess = 0d;
        PathRouter path = new PathRouter();
        path.setaddress(pathRouter.getaddress());
        path.setUtctime(pathRouter.getUtctime());
        path.setlatitude(pathRouter.getlatitude());
        path.setlongitude(pathRouter.getlongitude());
        List<PathRouter> pathRouters = DBManager.getInStance().queryRouterbyDate(DataSyncUtil.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd"));
        List<TimeLine> timeLines = DBManager.getInStance().queryTimeLineDate(DataSyncUtil.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd"));
        List<TimeLine> temp = new ArrayList<TimeLine>();
        if (timeLines != null && timeLines.size() > 0) {
            for (int i = 0; i < timeLines.size(); i++) {
                if (timeLines.get(i).getFlag() == 1) {
                    temp.add(timeLines.get(i));
                }
            }
        }
        // With no flagged timeline row today, the fix is always stored as the day's first timeline
        // point.
        if ((temp == null) || (temp.size() == 0)) {
            path.setflag(1);
            DBManager.getInStance().insertPathRouter(path);
            return true;
        } else {
            opToTimeLineLessStatic = BaiduMapUtis.DistanceOfTwoPoints(temp.get(temp.size() - 1).getLat(), temp.get(temp.size() - 1).getLng(), pathRouter.getlatitude(), pathRouter.getlongitude());
            // opToPathLess stays 0 when today has no path rows, so every distance test below fails
            // and nothing is stored.
            if ((pathRouter != null) && pathRouters.size() > 0) {
                opToPathLess = BaiduMapUtis.DistanceOfTwoPoints(pathRouter.getlatitude(), pathRouter.getlongitude(), pathRouters.get(pathRouters.size() - 1).getlatitude(),
                        pathRouters.get(pathRouters.size() - 1).getlongitude());
            }

            long nowTime = pathRouter.getUtctime();

            if (temp != null && temp.size() > 0) {
                // Compares with the start of the last flagged timeline row; 60*1000*60 is
                // 3,600,000 ms, one hour.
                long lastTime = temp.get(temp.size() - 1).getUtcstart();
                if ((nowTime - lastTime) > 60 * 1000 * 60) {
                    // 超过1小时，且与最后一个时间线点地址不同、距离超过300米，作为新的时间线点插入
                    if (!(temp.get(temp.size() - 1).getInfo().equals("未定位到具体地址")) && !(temp.get(temp.size() - 1).getInfo().equals(pathRouter.getaddress())) && opToTimeLineLessStatic > 300) {
                        path.setflag(1);
                        DBManager.getInStance().insertPathRouter(path);
                        return true;
                    } else {
                        // 按与上一个路径点的距离判断是否在同一个点
                        if (type == 161) {
                            if (opToPathLess > 200) {
                                DBManager.getInStance().insertPathRouter(path);
                                if (DEBUG) LogUtils.d("BaiduMapSeviceHelp", "保存为普通路径");
                                return true;
                            } else
                                return false;
                        } else {
                            // For accuracy 17 to 32 the threshold is the accuracy in metres, so
                            // accuracy 25 needs more than 25 m; other values need more than 7 m.
                            if (accuracy < 33 && accuracy > 16) {
                                if (opToPathLess > accuracy) {
                                    DBManager.getInStance().insertPathRouter(path);
                                    if (DEBUG) LogUtils.d("BaiduMapSeviceHelp", "保存为普通路径");
                                    return true;
                                } else
                                    return false;
                            } else {
                                if (opToPathLess > 7) {
                                    DBManager.getInStance().insertPathRouter(path);
                                    if (DEBUG) LogUtils.d("BaiduMapSeviceHelp", "保存为普通路径");
                                    return true;
                                } else
                                    return false;
                            }
                        }
                    }
                } else {
                    // 时间小于1小时，进行是否在同一个点的判断
                    if (type == 161) {
                        if (opToPathLess > 200) {
                            DBManager.getInStance().insertPathRouter(path);
                            if (DEBUG) LogUtils.d("BaiduMapSeviceHelp", "保存为普通路径");
                            return true;
                        } else
                            return false;
                    } else {
                        if (accuracy < 33 && accuracy > 16) {
                            if (opToPathLess > accuracy) {
                                DBManager.getInStance().insertPathRouter(path);
                                if (DEBUG) LogUtils.d("BaiduMapSeviceHelp", "保存为普通路径");
                                return true;
                            } else
                                return false;
                        } else {
                            if (opToPathLess > 7) {
                                DBManager.getInStance().insertPathRouter(path);
                                if (DEBUG) LogUtils.d("BaiduMapSeviceHelp", "保存为普通路径");
                                return true;
                            } else
                                return false;
                        }
                    }
                }
            } else {
                path.setflag(1);
                DBManager.getInStance().insertPathRouter(path);
                return true;
            }
        }
    }

    private static void clearTenData() {
        // Clears all five lists together so indexes stay aligned.
        tenLat.clear();
        tenLng.clear();
        tenaddr.clear();
        tenType.clear();
        tenRadius.clear();
    }
    
    private static void clearTempTenData() {
        // Clears all five temporary lists together so indexes stay aligned.
        tenTempLat.clear();
        tenTempLng.clear();
        tenTempRadius.clear();
        tenTempType.clear();
        tenaTempddr.clear();
    }

    /**
     * 方法名称:clearLocationData<br>
     * 功能描述:清空经纬度数据<br>
     * 输入参数:
     */
    private static void clearLocationData() {
        // Zeroing both slots fails isExceptionData's reference check, so the next fix becomes the
        // reference.
        for(int i = 0;i<mlat.length;i++){
            mlat[i]=0;
            mlng[i]=0;
        }
    }

    /**
     * 方法名称:setCurrentStatus<br>
     * 功能描述:设置当前GPS状态<br>
     * 输入参数:
     * @param gpsStatus
     */
    public static void setCurrentStatus(int gpsStatus) {
        // Overwrites the state directly, with no check of the previous state.
        status = gpsStatus;
    }

    /**
     * 方法名称:getCurrentStatus<br>
     * 功能描述:获得当前GPS状态<br>
     * 返回类型:int
     */
    public static int getCurrentStatus() {
        return status;
    }

    /**
     * 功能描述:监听接口<br>
     */
    public interface onCheckGpsStatusListener {
        /**
         * Entry i of each list belongs to the same fix.
         */
        public void gps_working_to_lose(List<Double> tenLat, List<Double> tenLng, List<String> tenaddr, List<Integer> tenRadius, 
                List<Integer> tenType);

        public void gps_lose_to_rework();

        public void gps_lose_to_close();

        public void gps_working_to_close();
    }


}
