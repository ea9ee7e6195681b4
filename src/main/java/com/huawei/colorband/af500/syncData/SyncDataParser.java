/*
 * Converts a batch of raw band records into sport minutes and sleep entries. Each output list
 * comes from its own pass over the same input, and both passes use toUnixTime to turn a record's
 * UTC fields into milliseconds floored to the minute. A null input gives null and an empty input
 * gives an empty list.
 */
package com.huawei.colorband.af500.syncData;

import com.huawei.colorband.af500.db.sleep.SleepSourceData;
import com.huawei.colorband.af500.db.sport.SportDataMin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 把批量同步的记录转换成运动分钟和睡眠数据，规则与单条同步（SyncDataParserUtils.isSingleSyncData）相同
 */
public class SyncDataParser {

    /**
     * 运动记录：步数 1..999 的才保留
     */
    public static ArrayList<SportDataMin> getSportDataListFromSyncDataList(List<SyncDataType> dataList) {
        if (dataList == null) {
            return null;
        }
        ArrayList<SportDataMin> sportList = new ArrayList<SportDataMin>();
        for (SyncDataType data : dataList) {
            // Keeps only sport records with 1 to 999 steps: values 0 and 1000 are skipped, while
            // 999 is kept.
            if (data.type != SyncDataType.Type.SPORT_DATA || data.value <= 0 || data.value >= 1000) {
                continue;
            }
            SportDataMin sportDataMin = new SportDataMin();
            sportDataMin.setSportDataFromDevice(toUnixTime(data.time), data.value);
            sportList.add(sportDataMin);
        }
        return sportList;
    }

    /**
     * 睡眠记录：连续的睡眠记录共用第一条的开始时间，遇到运动记录则结束这一段
     */
    public static ArrayList<SleepSourceData> getSleepDataListFromSyncDataList(List<SyncDataType> dataList) {
        if (dataList == null) {
            return null;
        }
        ArrayList<SleepSourceData> sleepList = new ArrayList<SleepSourceData>();
        long startTime = 0;
        boolean sleeping = false;
        for (SyncDataType data : dataList) {
            if (data.type != SyncDataType.Type.SLEEP_DATA) {
                // Any non-sleep record closes the current run, so the next sleep record starts a
                // new run with its own start time.
                sleeping = false;
                continue;
            }
            long time = toUnixTime(data.time);
            if (!sleeping) {
                sleeping = true;
                startTime = time;
            }
            SleepSourceData sleepData = new SleepSourceData();
            // Example: sleep records at 23:00 and 23:01, then a sport record, then sleep at 23:05;
            // the first two share start 23:00, and the third starts at 23:05.
            sleepData.setSleepDataFromDevice(startTime, time, time, data.value);
            sleepList.add(sleepData);
        }
        return sleepList;
    }

    private static long toUnixTime(SyncDataTime t) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear wipes the fields taken from the current time, including milliseconds, so only the
        // values set next count.
        calendar.clear();
        calendar.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
        // Integer division followed by multiplication floors to the minute, so 10:15:42 becomes
        // 10:15:00.
        return calendar.getTimeInMillis() / 60000 * 60000;
    }
}
