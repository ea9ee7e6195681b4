/*
 * Filters a stream of location points before writing them to the database as today's route and
 * timeline, and adds spherical distance and Web Mercator pixel helpers. getContext must run first,
 * because both first-point methods read the context and firstAddress. One of the two inser methods
 * then handles the opening point or points and raises countFirstThreeData. AddUtilTenData needs
 * that counter before it buffers later points in tenPath, and saveTempPath flushes what is left.
 * Most writes are skipped when the point lies within 100 m of today's last stored route or its
 * address equals today's last timeline entry; buffer flushes check only the address.
 */
package com.huawei.colorband.af500.maps.mapservice;

import android.content.Context;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.mode.timeline.TimeLine;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapDateUril {

    private Context context;

    /**
     * Public running count, raised only in the log call of AddUtilTenData when a moved point is
     * written.
     */
    public int numberCount;

    public static String STAY = "stay";

    public static String TRAFFIC = "traffic";

    public static String WALK = "walk";

    private static final String UNKNOW = "unknow";

    private String Type = STAY;

    private String TAG = "MapDateUril";

    /**
     * Shared by both first-point methods and read by AddUtilTenData as a gate; only resetParam
     * sets it back to zero.
     */
    private int countFirstThreeData = 0;

    private double lat_1 = 0.0;
    
    private double lng_1 = 0.0;

    private double lat_2 = 0.0;

    private double lng_2 = 0.0;

    private double lat_3 = 0.0;

    private double lng_3 = 0.0;

    private int sameCount;

    /**
     * Holds the unknown-place string until the first non-empty address replaces it. resetParam
     * leaves it alone, so an adopted address survives a reset.
     */
    private String firstAddress;

    private static final double EARTH_RADIUS = 6378137.0; // 赤道半径(单位m)

    private PathRouter firstPathRouter;

    /**
     * Buffer of points since the last flush. A point that moved stays here after its own write, so
     * it is also part of the next flush.
     */
    private List<PathRouter> tenPath = new ArrayList<PathRouter>();

    /**
     * Consecutive near-duplicate points seen by AddUtilTenData, capped at 5; resetParam does not
     * clear it.
     */
    private int stayCount;

    /**
     * Must be called before any insert method, which would otherwise dereference a null context.
     */
    public void getContext(Context mcontext) {
        context = mcontext;
        firstAddress = context.getString(R.string.unknow_place);
    }

    private void resetParam() {
        countFirstThreeData = 0;
        lat_1 = 0.0;
        lng_1 = 0.0;
        sameCount = 0;
    }

    /**
     * 将前三条数据插入数据库，判断是否可以录入数据库作为有效位置信息
     * 
     * @param pathRouter
     * @param reset
     *            是否重置计数
     */
    public int inserFirstPathPoint(PathRouter pathRouter, boolean reset) {

        if (reset) {
            resetParam();
        }
        countFirstThreeData++;

        // Calls after the third only raise the counter; nothing more is stored until a reset.
        if (countFirstThreeData <= 3) {
            if (countFirstThreeData == 1) {// 将第一项数据的位置保存作为框定附近的有效区域
                lat_1 = pathRouter.getlatitude();
                lng_1 = pathRouter.getlongitude();
            } else if (countFirstThreeData > 1) {
                // Second and third points within 5 m of the first are counted in sameCount.
                if (DistanceOfTwoPoints(pathRouter.getlatitude(), pathRouter.getlongitude(), lat_1, lng_1) < 5) {
                    sameCount++;
                }
            }
            String tempAddress = pathRouter.getaddress();// 地名用第一项数据中的，如果第一项地址为空值则寻找非空地址
            if (firstAddress.equals(context.getString(R.string.unknow_place)) && tempAddress != null && tempAddress.length() != 0) {
                firstAddress = tempAddress;
            }
            // Only the third call writes, and it uses the best address gathered over the three
            // calls.
            if (countFirstThreeData == 3) {
                pathRouter.setaddress(firstAddress);
                if (isSamePalace(pathRouter.getlatitude(), pathRouter.getlongitude())) {
                    LogUtils.d(TAG, "PathRouter与上一条记录距离太近,不进行记录");
                } else if (sameCount >= 0) {
                    pathRouter.setflag(PathRouter.STAY);
                    if (!isSameInfo(pathRouter.getaddress())) {
                        DBManager.getInStance().insertPathRouter(pathRouter);
                        LogUtils.d(TAG, "地图定位点/时间轴增加一项位置记录，地址为" + firstAddress);
                    } else {
                        LogUtils.d("TAG", "此位置记录无效，与上一条记录一致，不进行数据存储");
                    }
                }
            }

        }

        // Returns 100 on every path, whether or not anything was written.
        return 100;
    }

    /**
     * 将第一项数据插入数据库，判断是否可以录入数据库作为有效位置信息,采用快速存储的方式进行数据录入
     * 
     * @param pathRouter
     * @param reset
     *            是否重置计数
     */
    public int inserFirstPathPointBySampleWay(PathRouter pathRouter, boolean reset) {
        if (reset) {
            resetParam();
        }
        // Works whenever the counter is not exactly 1. After a reset it goes 0 to 1, so only the
        // first point is stored, and later calls do nothing until the next reset.
        if (countFirstThreeData != 1) {// 只对第一条数据作出处理
            countFirstThreeData++;
            lat_1 = pathRouter.getlatitude();
            lng_1 = pathRouter.getlongitude();
            String tempAddress = pathRouter.getaddress();// 地名用第一项数据中的，如果第一项地址为空值则寻找非空地址
            if (firstAddress.equals(context.getString(R.string.unknow_place)) && tempAddress != null && tempAddress.length() != 0) {
                firstAddress = tempAddress;
            }
            pathRouter.setaddress(firstAddress);
            if (!isSamePalace(pathRouter.getlatitude(), pathRouter.getlongitude()) && !isSameInfo(firstAddress)) {
                pathRouter.setflag(PathRouter.STAY);
                DBManager.getInStance().insertPathRouter(pathRouter);
                LogUtils.d(TAG, "地图定位点/时间轴增加一项位置记录，地址为" + firstAddress);
            } else {
                LogUtils.d(TAG, "PathRouter与上一条记录距离太近,不进行记录");
            }
        }

        return 100;
    }

    public void AddUtilTenData(PathRouter pathRouter) {
        if (countFirstThreeData >= 1) {// 第一项数据必须有意义
            double lastLat = pathRouter.getlatitude();
            double lastLng = pathRouter.getlongitude();

            tenPath.add(pathRouter);
            // A lone first entry is only kept as the reference for the next point.
            if (tenPath.size() > 1) {
                // A point within 15 m of the previous buffered one counts as standing still and is
                // dropped. For example, buffer [A, B] with C 3 m from B drops C and raises
                // stayCount to 1.
                if (DistanceOfTwoPoints(tenPath.get(tenPath.size() - 2).getlatitude(), tenPath.get(tenPath.size() - 2).getlongitude(), lastLat, lastLng) < 15) {
                    tenPath.remove(tenPath.size() - 1);
                    if (stayCount < 5) {
                        stayCount++;
                    }
                    // After five such stationary points, the point they clustered around is
                    // flagged STAY and the whole buffer is written, skipping entries whose address
                    // matches today's last timeline entry.
                    if (stayCount == 5) {// 最后一条数据有效，逐条存入数据库
                        tenPath.get(tenPath.size() - 1).setflag(PathRouter.STAY);
                        for (int i = 0; i < tenPath.size(); i++) {
                            if (isSameInfo(tenPath.get(i).getaddress())) {
                                LogUtils.d("TAG", "此时间轴位置记录无效，与上一条记录一致，不进行数据存储");
                            } else {
                                DBManager.getInStance().insertPathRouter(tenPath.get(i));
                            }
                        }
                        tenPath.clear();
                        stayCount = 0;
                    }
                    LogUtils.d(TAG, "重复数据，不做处理，十条中记录相同位置信息条数" + stayCount);
                } else {
                    // Any move of 15 m or more breaks the stationary run; the point stays buffered
                    // and is written at once if it passes both checks.
                    stayCount = 0;

                    if (!isSamePalace(pathRouter.getlatitude(), pathRouter.getlongitude()) && !isSameInfo(pathRouter.getaddress())) {
                        DBManager.getInStance().insertPathRouter(pathRouter);
                        LogUtils.d(TAG, "数据有效--十条中有效记录 " + numberCount++);
                    }
                }
            }
        }
    }

    public void saveTempPath() {
        if (tenPath.size() != 0) {
            // The oldest buffered point is discarded before the rest are written.
            tenPath.remove(0);
            for (int i = 0; i < tenPath.size(); i++) {
                if (isSameInfo(tenPath.get(i).getaddress())) {
                    LogUtils.d("TAG", "此时间轴位置记录无效，与上一条记录一致，不进行数据存储");
                } else {
                    DBManager.getInStance().insertPathRouter(tenPath.get(i));
                }
            }
            tenPath.clear();
        }

    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点之间的距离(单位m)
     * 
     * @param lat1
     * @param lng1
     * 
     * @param lat2
     * @param lng2
     * @return
     */
    public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine formula on a sphere with the equatorial radius. For example, 0.001 degrees of
        // latitude gives 1.745e-5 rad times 6378137, about 111.32 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places, so results are kept to 0.1 mm.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    static public double lonToPixel(double lng, int zoom) {
        // The world is 256 << zoom pixels wide. For example, longitude 0 at zoom 0 gives 180 * 256
        // / 360 = 128.
        return (lng + 180) * (256L << zoom) / 360;
    }

    static public double pixelToLon(double pixelX, int zoom) {
        return pixelX * 360 / (256L << zoom) - 180;
    }

    static public double latToPixel(double lat, int zoom) {
        double siny = Math.sin(lat * Math.PI / 180);
        // This is twice the Mercator y. At latitude ±90 the ratio becomes infinite, so inputs must
        // stay inside the Mercator range.
        double y = Math.log((1 + siny) / (1 - siny));
        // Latitude 0 gives y = 0 and returns 128 << zoom, the vertical centre.
        return (128 << zoom) * (1 - y / (2 * Math.PI));
    }

    static public double pixelToLat(double pixelY, int zoom) {
        double y2 = 2 * Math.PI * (1 - pixelY / (128 << zoom));
        double z = Math.pow(Math.E, y2);
        // Equals tanh(y2 / 2), which undoes the logarithm in latToPixel.
        double siny = (z - 1) / (z + 1);

        return Math.asin(siny) * 180 / Math.PI;
    }

    public static boolean isSamePalace(double lat, double lng) {
        // Compares only against the last route stored under today's date key.
        List<PathRouter> pathRouters = DBManager.getInStance().queryRouterbyDate(DataSyncUtil.convertTimeToString(System.currentTimeMillis(), "yyyyMMdd"));
        if (pathRouters != null && pathRouters.size() != 0) {
            double tempdis = DistanceOfTwoPoints(lat, lng, pathRouters.get(pathRouters.size() - 1).getlatitude(), pathRouters.get(pathRouters.size() - 1).getlongitude());
            // A distance of exactly 100 m still counts as the same place.
            if (tempdis > 100) {// 设定100m为阈值
                return false;
            } else {
                return true;
            }
        }
        // With no route stored today, any point counts as new.
        return false;

    }

    public static boolean isSameInfo(String info) {
        List<TimeLine> temLines = DBManager.getInStance().queryTimeLineDate(DataSyncUtil.convertTimeToString(System.currentTimeMillis(), "yyyyMMdd"));
        if (temLines != null && temLines.size() != 0) {
            // A null info compares as different, so that point is treated as new.
            if (temLines.get(temLines.size() - 1).getInfo().equals(info)) {// 判断此条数据的地址字符是否与上条记录一致
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
