/*
 * Builds timeline rows from GPS-off intervals, path stay points, step segments and sleep detail
 * rows, and inserts them through the DBManager singleton. The three public Writer methods take a
 * list of day keys. Path rows are read per day. Step and sleep rows are read for each day plus the
 * day after and the day before. Sleep rows first pass through removeType4, which folds detail rows
 * into intervals. getTimeLineFromSleepState then drops short intervals and splits those that cross
 * midnight. Row times are truncated to the minute by convertUTCtoUser, and only the step writes
 * run inside a transaction.
 */
package com.huawei.colorband.af500.mode.timeline;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.db.sleep.SleepState;
import com.huawei.colorband.af500.maps.SportDataSegment;
import com.huawei.colorband.af500.serverAsynTask.GPS.Gps;
import com.huawei.colorband.af500.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴数据整理类
 *
 * 功能：GPS、Path、Step、Sleep数据在数据库中都从时间轴的属性进行整合。
 */
public class TimeLineUtil {

    /******************************************************************
     * 常量
     ******************************************************************/

    private static final String TAG = "TimeLineUtil";

    /**
     * 时间轴条目的类型
     */
    public static final int UNKNOW = 0;
    public static final int STAY = 1;
    public static final int WALK_TYPE = 2;
    public static final int TRAFFIC_TYPE = 3;
    /**
     * GPS_OFF is the flag cloneGPSToTimeline stamps; SLEEP and STEP are stamped by the sleep and
     * step builders, while path rows copy their flag straight from the PathRouter.
     */
    public static final int GPS_OFF = 4;
    public static final int APP_OFF = 5;
    public static final int FRONT = 6;
    public static final int SLEEP = 7;
    public static final int STEP = 8;

    /******************************************************************
     * 成员变量
     ******************************************************************/

    private static TimeLineUtil instance;

    /**
     * Half-hour marks as HHmmss strings, from "000000" through "240000", 49 entries in all.
     */
    String[] time = new String[]{"000000", "003000", "010000", "013000",
            "020000", "023000", "030000", "033000", "040000", "043000",
            "050000", "053000", "060000", "063000", "070000", "073000",
            "080000", "083000", "090000", "093000", "100000", "103000",
            "110000", "113000", "120000", "123000", "130000", "133000",
            "140000", "143000", "150000", "153000", "160000", "163000",
            "170000", "173000", "180000", "183000", "190000", "193000",
            "200000", "203000", "210000", "213000", "220000", "223000",
            "230000", "233000", "240000",};


    /******************************************************************
     * 函数
     ******************************************************************/

    /*
     * singleton
     */
    private TimeLineUtil() {
    }

    /**
     * Get instance of this class
     *
     * @return the instance of this
     */
    public static synchronized TimeLineUtil getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new TimeLineUtil();
        }
        return instance;
    }

    /**
     * 刷新时间轴
     *
     * @param min min.
     * @param max max.
     */
    public void handlerRefreshTimeLine(long min, long max) {
    }

    /**
     * GPS数据整合
     *
     * @param gps gps object.
     */
    public void cloneGPSToTimeline(Gps gps) {
        // A GPS-off row carries both ends of the outage in utcstart/utcend. Its display time is
        // the outage start cut to the minute.
        TimeLine cloneTimeLine = new TimeLine();
        cloneTimeLine.setFlag(GPS_OFF);
        cloneTimeLine.setInfo("GPS_OFF");
        cloneTimeLine.setUtcstart(gps.getOffstart());
        cloneTimeLine.setUtcend(gps.getOffend());
        cloneTimeLine.setTime(convertUTCtoUser(gps.getOffstart()));
        DBManager.getInStance().insertTimeLine(cloneTimeLine);
    }

    /**
     * Path数据整合
     *
     * @param pathRouter the PathRouter object
     */
    public void clonePathToTimeline(PathRouter pathRouter) {
        // Path rows set no utcend; a point in time is all a router record supplies here.
        TimeLine cloneTimeLine = new TimeLine();
        cloneTimeLine.setFlag(pathRouter.getflag());
        cloneTimeLine.setLat(pathRouter.getlatitude());
        cloneTimeLine.setLng(pathRouter.getlongitude());
        cloneTimeLine.setInfo(pathRouter.getaddress());
        cloneTimeLine.setUtcstart(pathRouter.getUtctime());
        cloneTimeLine.setTime(convertUTCtoUser(pathRouter.getUtctime()));
        DBManager.getInStance().insertTimeLine(cloneTimeLine);
    }

    /*
     * set ischange and rewrite Time Line
     */
    private void handlerWriterToSQL(TimeLine timeLine) {
        // Round-trips utcstart through a "yyyyMMddHHmmss" string, so seconds survive here, unlike
        // convertUTCtoUser, which cuts to the minute. The row is then marked ischange=1 before it
        // is inserted.
        long time = DataSyncUtil.convertStringToMill(DataSyncUtil.convertUTCToUser(timeLine.getUtcstart(),"yyyyMMddHHmmss"),"yyyyMMddHHmmss");
        timeLine.setTime(time);
        timeLine.setIschange(1);
        DBManager.getInStance().insertTimeLine(timeLine);
    }

    /**
     * Each day key is expanded to stay-point rows, and each row is inserted on its own. An empty
     * or null result only logs and returns.
     */
    public void WriterALLPathDataToSQL(ArrayList<Integer> ischanges){
        List<TimeLine> cloneTimeLine = getTimeLineFromUpdatePathSQL(ischanges);
        if(cloneTimeLine == null || cloneTimeLine.size() == 0){
            LogUtils.e(TAG,"刷新了，但没有符合要求可插入的路径时间轴对象");
            return;
        }
        int len = cloneTimeLine.size();
        for (int i = 0; i < len; i++) {
            DBManager.getInStance().insertTimeLine(cloneTimeLine.get(i));
        }
    }
    /**
     * Same pattern as the path writer, but fed by the sleep pipeline, which covers each day and
     * its two neighbours.
     */
    public void WriterALLSleepDataToSQL(ArrayList<Integer> ischanges){
        List<TimeLine> cloneTimeLine = getTimeLineFromUpdateSleepSQL(ischanges);
        if(cloneTimeLine == null || cloneTimeLine.size() == 0){
            LogUtils.e(TAG,"刷新了，但没有符合要求可插入的睡眠时间轴对象");
            return;
        }
        int len = cloneTimeLine.size();
        for (int i = 0; i < len; i++) {
            DBManager.getInStance().insertTimeLine(cloneTimeLine.get(i));
        }
    }


    /**
     * Step rows for each listed day and its neighbours are inserted as one batch.
     */
    public void WriterALLStepDataToSQL(ArrayList<Integer> ischanges){
        List<TimeLine> cloneTimeLine = getTimeLineFromUpdateStepSQL(ischanges);
        if(cloneTimeLine == null || cloneTimeLine.size() == 0){
            LogUtils.e(TAG,"刷新了，但没有符合要求可插入的步数时间轴对象");
            return;
        }
        int len = cloneTimeLine.size();
        LogUtils.d(TAG,"统计到条数-2-"+len);
        // setTransactionSuccessful is reached only after every insert returns. If an insert
        // throws, neither it nor endTransaction runs.
        DBManager.getInStance().beginTransaction(); //手动设置开始事务
        for (int i = 0; i < len; i++) {
            DBManager.getInStance().insertTimeLine(cloneTimeLine.get(i));
        }
        DBManager.getInStance().setTransactionSuccessful();
        DBManager.getInStance().endTransaction(); //处理完成
    }

    /*
     * WriteIn timeLine from PathRouter Table for SQL
     */
    private List<TimeLine> getTimeLineFromUpdatePathSQL(ArrayList<Integer> ischanges) {
        ArrayList<PathRouter> tempPathRouters;                                               //临时的路由对象
        List<TimeLine> pathTimeLines = new ArrayList<TimeLine>();                             //数据集合
        for (int i = 0; i < ischanges.size(); i++) {
            // The Integer day key is passed as its decimal string, for example 20160301 becomes
            // "20160301".
            tempPathRouters = DBManager.getInStance().queryRouterbyDate(""+String.valueOf(ischanges.get(i)));
            for (int j = 0; j < tempPathRouters.size(); j++) {                                //集合内遍历
                // Only stay points become timeline rows; router records with any other flag are
                // dropped.
                if(tempPathRouters.get(j).getflag() == PathRouter.STAY){                      //仅处理停留点
                    TimeLine tempLine = new TimeLine();
                    tempLine.setUtcstart(tempPathRouters.get(j).getUtctime());
                    tempLine.setTime(convertUTCtoUser (tempPathRouters.get(j).getUtctime()));
                    tempLine.setInfo(tempPathRouters.get(j).getaddress());
                    tempLine.setLat(tempPathRouters.get(j).getlatitude());
                    tempLine.setLng(tempPathRouters.get(j).getlongitude());
                    tempLine.setFlag(tempPathRouters.get(j).getflag());
                    pathTimeLines.add(tempLine);
                }
            }
        }
        return pathTimeLines;
    }

    private List<TimeLine> getTimeLineFromUpdateStepSQL(ArrayList<Integer> ischanges) {
        ArrayList<TimeLine> tempStepTimeLines = null;
        ArrayList<TimeLine> stepTimeLines = new ArrayList<TimeLine>();                             //数据集合
        for (int i = 0; i < ischanges.size(); i++) {
            // Offsets 0, 1 and -1 are passed in that order. If the list holds two adjacent days, a
            // day can be fetched twice and its rows appended twice.
            for(int z=0; z < 3; z++){  //这里请求的数据为其本身以及前一后一天的数据
                if(z == 0){
                    tempStepTimeLines = getTimeLineFromSportDataSegment(Integer.valueOf(DataSyncUtil.getNextOrPreDay(ischanges.get(i),0)));
                }else if(z == 1){
                    tempStepTimeLines = getTimeLineFromSportDataSegment(Integer.valueOf(DataSyncUtil.getNextOrPreDay(ischanges.get(i),1)));
                }else if(z == 2){
                    tempStepTimeLines = getTimeLineFromSportDataSegment(Integer.valueOf(DataSyncUtil.getNextOrPreDay(ischanges.get(i),-1)));
                }
                // A null return means the day had no stored segments, so that day adds nothing.
                if(tempStepTimeLines!= null && tempStepTimeLines.size() != 0)
                {
                    for (int j = 0; j < tempStepTimeLines.size(); j++) {                                //集合内遍历
                        stepTimeLines.add(tempStepTimeLines.get(j));
                    }
                }
            }
        }
        return stepTimeLines;
    }

    /*
     * WriteIn timeLine from Sleep Table for SQL
     */
    private List<TimeLine> getTimeLineFromUpdateSleepSQL(ArrayList<Integer> ischanges) {
        ArrayList<SleepState> tempSleepState = null;
        ArrayList<TimeLine> tempSleepTimeLines = null;
        ArrayList<TimeLine> sleepTimeLines = new ArrayList<TimeLine>();                             //数据集合
        for (int i = 0; i < ischanges.size(); i++) {
            // Mirrors the step loop: the listed day, the next, then the previous. Each sleep list
            // is converted on its own before its rows are appended.
            for(int j=0; j < 3; j++){  //这里请求的数据为其本身以及前一后一天的数据
                if(j == 0){
                    tempSleepState = DBManager.getInStance().querySleepStateAndUpdateDayTable(Integer.valueOf(DataSyncUtil.getNextOrPreDay(ischanges.get(i),0)));
                }else if(j == 1){
                    tempSleepState = DBManager.getInStance().querySleepStateAndUpdateDayTable(Integer.valueOf(DataSyncUtil.getNextOrPreDay(ischanges.get(i),1)));
                }else if(j == 2){
                    tempSleepState = DBManager.getInStance().querySleepStateAndUpdateDayTable(Integer.valueOf(DataSyncUtil.getNextOrPreDay(ischanges.get(i),-1)));
                }  //这里获取得到前一、当前、后一天的睡眠详情情况
                tempSleepTimeLines = getTimeLineFromSleepState(tempSleepState);
                if(tempSleepTimeLines == null || tempSleepTimeLines.size() == 0){
                    continue;
                }
                for (int z = 0; z < tempSleepTimeLines.size(); z++) {                                //集合内遍历
                    sleepTimeLines.add(tempSleepTimeLines.get(z));
                }
            }
        }
        return sleepTimeLines;
    }

    /*
     * WriteIn timeLine from Sleep Detail Table for SQL
     */
    private ArrayList<TimeLine> getTimeLineFromSleepState(ArrayList<SleepState> sleepState) {
        // The sleep rows are first reduced by removeType4 to intervals that carry only
        // partStartTime and partEndTime. These intervals are then turned into SLEEP timeline rows.
        ArrayList<TimeLine> temp = new ArrayList<TimeLine>();
        ArrayList<SleepState> data=removeType4(sleepState);
        if(data == null || data.size() ==0){
            return temp;
        }
        for(int i=0;i<data.size();i++){
            long start = data.get(i).partStartTime;
            long end = data.get(i).partEndTime;
            // Only intervals longer than 300 000 ms are kept, so one lasting exactly 5 minutes is
            // dropped.
            if((end-start) > (1000*60*5)){ //不超过5分钟的统计不入库
                String start_day = DataSyncUtil.convertUTCToUser(start, "yyyyMMdd");
                String end_day = DataSyncUtil.convertUTCToUser(end,  "yyyyMMdd");
                // Start and end are compared as yyyyMMdd strings in user time. An interval within
                // one day yields one row; otherwise the interval yields two rows.
                if(start_day.equals(end_day)) {
                    String info = convertMiniter(end - start) ;
                    TimeLine tempLine = new TimeLine();
                    tempLine.setFlag(TimeLineUtil.SLEEP);                              //类型（位置/步频/路程等）
                    tempLine.setUtcstart(start);                                       //计算utc后开始时间
                    tempLine.setTime(convertUTCtoUser(start));                         //按分钟取整后存放
                    tempLine.setInfo(info);                                       //信息，用于显示
                    tempLine.setIschange(1);
                    temp.add(tempLine);
                } else {
                    // Crossing midnight, the first piece runs from start to 23:59:59 of the start
                    // day. For example, 23:30:00 gives 29 min 59 s, which convertMiniter shows as
                    // "30".
                    long tempLine_before_12_endTime = DataSyncUtil.convertUserToUTCMill(start_day+"235959", "yyyyMMddHHmmss");
                    String info_1 = convertMiniter( tempLine_before_12_endTime-start ) ;
                    TimeLine tempLine_before_12 = new TimeLine();
                    tempLine_before_12.setFlag(TimeLineUtil.SLEEP);                              //类型（位置/步频/路程等）
                    tempLine_before_12.setUtcstart(start);                                       //计算utc后开始时间
                    tempLine_before_12.setTime(convertUTCtoUser(start));                         //按分钟取整后存放
                    tempLine_before_12.setInfo(info_1);                                       //信息，用于显示
                    tempLine_before_12.setIschange(1);
                    temp.add(tempLine_before_12);
                    // The second piece runs from 00:00:00 of the end day to end. For example, an
                    // end at 01:10 gives 70 minutes, shown as "71". Days strictly between the
                    // start day and the end day get no row.
                    long tempLine_after_24_endTime = DataSyncUtil.convertUserToUTCMill(end_day+"000000", "yyyyMMddHHmmss");
                    String info_2 = convertMiniter( end-tempLine_after_24_endTime ) ;
                    TimeLine tempLine_after_24 = new TimeLine();
                    tempLine_after_24.setFlag(TimeLineUtil.SLEEP);                              //类型（位置/步频/路程等）
                    tempLine_after_24.setUtcstart(tempLine_after_24_endTime);                                       //计算utc后开始时间
                    tempLine_after_24.setTime(convertUTCtoUser(tempLine_after_24_endTime));                         //按分钟取整后存放
                    tempLine_after_24.setInfo(info_2);                                       //信息，用于显示
                    tempLine_after_24.setIschange(1);
                    temp.add(tempLine_after_24);
                }
            }
        }
        return temp;
    }

    /**
     *去除众多睡眠详情中性质为4的对象,并记录下不同区间段的开始、结束时间
     *@return 有效睡眠区间的列表
     */
    public ArrayList<SleepState> removeType4(ArrayList<SleepState> sleepState) {
        //需要储存的有效区间
        ArrayList<SleepState> data=new ArrayList<SleepState>();
        //用于存储是否只有一行
        boolean onlyOneLine= false;
        //用于存储第一个开始时间是否已被存储
        boolean KeepStartTime = true;
        //用于存储只有一行后检测不同片段被更新
        boolean isNoOnlyOneAfterCheckDifferPart = true;
        //用于存储是否是同一部分
        boolean isSamePart = true;
        //用于存储是否一部分中除4类型以外进行过操作
        boolean isNeedToContinue=false;
        //用于存储不同的part数据,0为本次存入的有效数据,1为与本次存入相同的数据
        long [] differPart = new long[2];
        // Rows are grouped by partStartTime, and differPart[1] holds the part start last taken as
        // reference. It is 0 only before the first row, so the first row always takes the
        // same-part branch and i-1 exists in the other branch. For example, with part P1 rows
        // A(1), B(2) and part P2 rows C(1), D(3), the result is [P1, B.endTime] and [P2, P2
        // partEnd].
        for (int i = 0; i < sleepState.size(); i++) {
            long  startPartTime=sleepState.get(i).partStartTime;
            long  partEndTime  = sleepState.get(i).partEndTime;
            differPart[0] = startPartTime;
            if(differPart[1] ==0){
                differPart[1] = differPart[0];
            }else if(differPart[1] == differPart[0]){
                isSamePart = true;
            }else{
                isSamePart = false;
            }
            // onlyOneLine is cleared on every same-part row. It therefore stays true only while a
            // part has shown a single row.
            if(isSamePart){
                onlyOneLine = false;
                // A type-4 row ends a run. While isNeedToContinue is true, each type-4 row adds an
                // interval from the part start to the previous row's endTime.
                if (sleepState.get(i).type==4) {
                    KeepStartTime = true;
                    if(isNeedToContinue){
                        long temp_start_part=sleepState.get(i).partStartTime;
                        long temp_end_part = sleepState.get(i-1).endTime;
                        SleepState tempSleepState = new SleepState();
                        tempSleepState.partStartTime = temp_start_part;
                        tempSleepState.partEndTime = temp_end_part;
                        data.add(tempSleepState);
                    }
                }else{
                    //KeepStartTime 为 true，代表这是该部分第二行内容；为false代表第二行以后无论连续还是不连续
                    if(KeepStartTime){
                        if(isNoOnlyOneAfterCheckDifferPart){
                            long  temp_start = sleepState.get(i).startTime;
                        }else{
                            long  temp_start = sleepState.get(i-1).startTime;
                            isNoOnlyOneAfterCheckDifferPart = true;
                        }
                        KeepStartTime = false;
                    }
                    // isNeedToContinue stays set through later rows of the part. It is cleared
                    // only when a new part starts with a type-4 row.
                    isNeedToContinue=true;
                    //针对同一区间段最后一个的处理
                    if(sleepState.size()-1 == i){
                        SleepState tempSleepState = new SleepState();
                        tempSleepState.partStartTime = sleepState.get(i).partStartTime;
                        tempSleepState.partEndTime = sleepState.get(i).partEndTime;
                        data.add(tempSleepState);
                    }
                }
            } else { //不同分区段的情况
                LogUtils.d(TAG, "不同区间= ");
                //针对不同区间段第一行的处理
                if(!KeepStartTime){
                    //表示上个区间段中有效内容未被计入
                    long temp_end_part = sleepState.get(i-1).endTime;
                    SleepState tempSleepState = new SleepState();
                    tempSleepState.partStartTime = sleepState.get(i-1).partStartTime;
                    tempSleepState.partEndTime = temp_end_part;
                    data.add(tempSleepState);
                    LogUtils.d(TAG,"记录有效开始时间为3 = "+tempSleepState.partStartTime );
                    //针对最后一个的处理
                    if(sleepState.size()-1 == i){
                        SleepState temp=new SleepState();
                        temp.partEndTime=sleepState.get(i).partEndTime;
                        temp.partStartTime=sleepState.get(i).partStartTime;
                        data.add(temp);
                        LogUtils.d(TAG,"记录有效开始时间为+++++++++ = "+temp.partStartTime );
                    }
                }
                // A part that opens with type 4 resets the run state. It then takes this part as
                // the new reference.
                if(sleepState.get(i).type==4) {
                    isNeedToContinue=false;
                    KeepStartTime = true;
                    onlyOneLine = true;
                    differPart[1] = differPart[0];
                }else{ //不同区间段
                    //判断原本是否只有一行进行处理
                    if(KeepStartTime){
                        // The previous part had a single row, and that row is recorded from its
                        // own startTime to endTime.
                        if(onlyOneLine){
                            SleepState  temp=new SleepState();
                            temp.partStartTime = sleepState.get(i-1).startTime;
                            temp.partEndTime = sleepState.get(i-1).endTime;
                            data.add(temp);
                        }else{
                            isNoOnlyOneAfterCheckDifferPart = false;
                        }
                    }
                    KeepStartTime = true;
                    onlyOneLine = true;
                    differPart[1] = differPart[0];
                }
            }
        }
        // Each returned SleepState holds only partStartTime and partEndTime, the two fields
        // getTimeLineFromSleepState reads.
        return data;
    }

    private ArrayList<TimeLine> getTimeLineFromSportDataMin(int time) {
        // Each pass of the 48-step loop queries the full day built from the key, for example
        // 20160301000000 to 20160301235959.
        LogUtils.e(TAG,"准备查询的时间值为："+time);
        ArrayList<TimeLine> temp = new ArrayList<TimeLine>();
        for (int i = 0; i < 48; i++) {
            long start = DataSyncUtil.convertUserToUTCMill(time+ "000000", "yyyyMMddHHmmss");
            long end = DataSyncUtil.convertUserToUTCMill(time + "235959", "yyyyMMddHHmmss");
            SportDataSegment sportDataSegment = DBManager.getInStance().querySportDataBetweenTime(start, end);
            int step = sportDataSegment.mStep;
            start = sportDataSegment.getStartTime();
            end = sportDataSegment.getEndTime();
            String info = step + ":" + convertMiniter(end - start);
            // Only segments with at least 400 steps become rows, with info "steps:minutes".
            if (step >= 400) {
                TimeLine tempLine = new TimeLine();
                tempLine.setFlag(TimeLineUtil.STEP);                              //类型（位置/步频/路程等）
                tempLine.setUtcstart(start);                                       //计算utc后开始时间
                tempLine.setTime(convertUTCtoUser(start));                         //按分钟取整后存放
                tempLine.setInfo(info);                                       //信息，用于显示
                tempLine.setIschange(1);

                temp.add(tempLine);
            }
        }
        return temp;
    }

    /**
     * The day key is concatenated with "000000" and "235959" to bound the query. No step threshold
     * applies here, and null is returned instead of an empty list when the day has no segments.
     */
    private ArrayList<TimeLine> getTimeLineFromSportDataSegment(int time) {
        LogUtils.e(TAG,"准备查询的时间值为："+time);
        ArrayList<TimeLine> temp = new ArrayList<TimeLine>();
        long start = DataSyncUtil.convertUserToUTCMill(time+ "000000", "yyyyMMddHHmmss");
        long end = DataSyncUtil.convertUserToUTCMill(time + "235959", "yyyyMMddHHmmss");
        List<SportDataSegment> listSegments = DBManager.getInStance().queryKeepSportInOneDay(start,end);
        if(listSegments ==null || listSegments.size() == 0){
            temp = null;
        }else{
            LogUtils.d(TAG,"统计到条数----" + listSegments.size());
            for(int i=0; i< listSegments.size();i++){
                int step = listSegments.get(i).mStep;
                start = listSegments.get(i).getStartTime();
                end = listSegments.get(i).getEndTime();
                // Info is "steps:minutes"; for example, 1200 steps over exactly 30 minutes give
                // "1200:31".
                String info = step + ":" + convertMiniter(end - start);
                TimeLine tempLine = new TimeLine();
                tempLine.setFlag(TimeLineUtil.STEP);                              //类型（位置/步频/路程等）
                tempLine.setUtcstart(start);                                       //计算utc后开始时间
                tempLine.setTime(convertUTCtoUser(start));                         //按分钟取整后存放
                tempLine.setInfo(info);                                       //信息，用于显示
                tempLine.setIschange(1);
                temp.add(tempLine);
            }
        }
        return temp;
    }


    private String convertMiniter(long millTime) {
        // The result is whole minutes rounded down plus one, so 0 ms gives "1" and 90 000 ms gives
        // "2".
        int mini = ((int) millTime / 1000 / 60) + 1;
        String miniter = mini + "";
        return miniter;
    }

    private String convertHour(long startTime) {
        // Uses the same minute count as convertMiniter, formatted with hour and minute units. For
        // example, 124 minutes of input gives mini 125 and " 2 时 5 分钟".
        int mini = ((int) startTime / 1000 / 60) + 1;
        String Hour;
        if (mini < 60) {
            Hour = " " + mini + " 分钟";
        } else {
            Hour = " " + (mini / 60) + " 时 " + (mini % 60) + " 分钟";
        }
        return Hour;
    }

    /**
     * 获取指定日期的结束点
     */
    private long getDayEnd(long time) {
        String day = DataSyncUtil.convertTimeToString(time, "yyyyMMdd");
        // The day is rebuilt at minute precision, so the result is 23:59:00 of that day rather
        // than the last millisecond.
        long startTime = DataSyncUtil.convertStringToMill(day + "2359", "yyyyMMddHHmm");
        return startTime;
    }

    /**
     * 获取指定日期的起始点
     */
    private long getDayStart(long time) {
        String day = DataSyncUtil.convertTimeToString(time, "yyyyMMdd");
        // The result is 00:00 of the day holding time, after a round trip through a yyyyMMdd
        // string.
        long startTime = DataSyncUtil.convertStringToMill(day + "0000", "yyyyMMddHHmm");
        return startTime;
    }

    private String convertHourBeforZero(long startTime) {
        String day = DataSyncUtil.convertTimeToString(startTime, "yyyyMMdd");
        long testTime = DataSyncUtil.convertStringToMill(day + "2359", "yyyyMMddHHmm");
        // Counts minutes left until 23:59 of the same day, rounded down with no +1. For example,
        // 22:00 gives 119 and " 1 时 59 分钟".
        int costTime = ((int) ((testTime - startTime) / 1000 / 60));
        String Hour;
        if (costTime < 60) {
            Hour = " " + costTime + " 分钟";
        } else {
            Hour = " " + (costTime / 60) + " 时 " + (costTime % 60) + " 分钟";
        }
        return Hour;
    }

    private String convertHourAfterZero(long endTime) {
        String day = DataSyncUtil.convertTimeToString(endTime, "yyyyMMdd");
        long testTime = DataSyncUtil.convertStringToMill(day + "0000", "yyyyMMddHHmm");
        // Counts minutes elapsed since 00:00 of endTime's day. For example, 01:30 gives 90 and " 1
        // 时 30 分钟".
        int costTime = ((int) ((endTime - testTime) / 1000 / 60));
        String Hour;
        if (costTime < 60) {
            Hour = " " + costTime + " 分钟";
        } else {
            Hour = " " + (costTime / 60) + " 时 " + (costTime % 60) + " 分钟";
        }
        return Hour;
    }

    /**
     * utc时间按分钟保留
     */
    private long convertUTCtoUser(long utc) {
        // A fresh SimpleDateFormat is made per call, since instances hold mutable parse state.
        // Formatting to "yyyyMMddHHmm" and parsing back drops seconds and milliseconds, so
        // 12:34:56.789 becomes 12:34:00.000.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return DataSyncUtil.convertStringToMill(format.format(utc), "yyyyMMddHHmm");
    }

    private boolean isSleepInSameDay(long sleepstart, long sleepend) {

        // Only the day-of-month is compared. Two instants a month apart with the same "dd"
        // therefore count as the same day.
        String startdayString = DataSyncUtil.convertTimeToString(sleepstart, "dd");

        String endDayString = DataSyncUtil.convertTimeToString(sleepend, "dd");
        LogUtils.d(TAG, "startSleepDayString=" + startdayString + "endSleepDayString=" + endDayString);

        return startdayString.equals(endDayString);
    }
}
