/*
 * Parses minute-by-minute activity records from a wearable link and stores them as sport or sleep
 * data. A batched sync runs in a fixed order: isSyncTitle reads the record count and resets the
 * buffer, isSyncData splits each payload into 8-byte records that parseSingleRecord appends to
 * dataList, and SyncEnd splits that list into sport and sleep lists and inserts them.
 * isSingleSyncData is a separate path that stores each record as soon as it arrives, keeping a
 * sleep run's start time across calls. One shared instance holds all of this state, and an
 * optional Handler receives the success and failure messages.
 */
package com.huawei.colorband.af500.syncData;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.db.sleep.SleepDataServicerSync;
import com.huawei.colorband.af500.db.sleep.SleepSourceData;
import com.huawei.colorband.af500.db.sport.SportDataMin;
import com.huawei.colorband.af500.db.sport.SportDataServicerSync;
import com.huawei.colorband.af500.utils.BT_LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SyncDataParserUtils {
    private static final int BYTEBUFFER_CAPACITY = 10000;

    /**
     * Bundle key for the progress value that sendCurrentProgress puts into the success message.
     */
    public static final String SYNC_DATA_PROGRESS = "com.fenda.hwbracelet.syncData.SYNC_DATA_PROGRESS";

    /** UpdateTitleLength: 4 */
    private static final int UPDATE_TITLE_LENGTH = 4;

    /** UpdateDateLength: 8 */
    private static final int UPDATE_DATE_LENGTH = 8;

    /** UpdateSingleDataLength: 8 */
    private static final int UPDATE_SINGLE_DATA_LENGTH = 8;

    private static final String TAG = "SyncDataParserUtils";

    private Handler handler;


    /**
     * Records parsed since the last title or reset, in arrival order; transferDataToApp empties it
     * after storing.
     */
    private List<SyncDataType> dataList = new ArrayList<SyncDataType>();
    private int syncTotalDays = 0;
    private int currentDays = 0;
    /**
     * Sum of the step values of sport records only; sleep records are not added.
     */
    private int sportSteps;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * Every construction replaces the shared instance, so the newest object wins for later
     * getInstance callers.
     */
    public SyncDataParserUtils(Handler handler) {
        this.handler = handler;

        instance = this;
    }

    private static SyncDataParserUtils instance;

    /**
     * Lazily creates an instance with a null handler, so sendCurrentProgress and sendBtSyncFail
     * send nothing until setInstance supplies a handler.
     */
    public static SyncDataParserUtils getInstance() {
        if (instance == null) {
            instance = new SyncDataParserUtils(null);
        }
        return instance;
    }

    public static void setInstance(Handler handler) {
        instance = new SyncDataParserUtils(handler);
    }

    /**
     * Clears batch state without reading a header; totalNumbers falls back to 1000 instead of a
     * device-supplied count.
     */
    public void resetSyncUtils() {
        totalNumbers = 1000;

        if (dataList != null) {
            dataList.clear();
        }
        dataList = new ArrayList<SyncDataType>();

        currentDataLength = 0;
        sportSteps = 0;
    }

    /** SingleDataLength */
    private static final int SINGLE_DATA_LENGTH = 8;

    /** Total Numbers */
    private int totalNumbers;
    /** CurrentDataLength:number of records currently synced */
    private int currentDataLength;

    /**
     * Replaced in transferDataToApp by the lists SyncDataParser builds from dataList.
     */
    private ArrayList<SportDataMin> sportList = new ArrayList<SportDataMin>();
    private ArrayList<SleepSourceData> sleepList = new ArrayList<SleepSourceData>();

    /**
     * The header must be exactly 4 bytes and is read big-endian, e.g. {0x00,0x00,0x01,0x2C} gives
     * 300 records; a valid header also starts a new batch by clearing the list and counters.
     */
    public boolean isSyncTitle(byte[] bytes) {
        BT_LogUtils.i(TAG, "UpdateTitleLength: " + bytes.length);
        boolean mFlag = true;
        if (bytes != null && bytes.length == UPDATE_TITLE_LENGTH) {
            byte[] totalByte = bytes;
            totalNumbers =
                    ((totalByte[0] & 0xff) << 24) + ((totalByte[1] & 0xff) << 16)
                            + ((totalByte[2] & 0xff) << 8) + (totalByte[3] & 0xff);
            BT_LogUtils.i(TAG, "消息总条数为：" + totalNumbers);
            if (dataList != null) {
                dataList.clear();
            }
            dataList = new ArrayList<SyncDataType>();
            currentDataLength = 0;
            sportSteps = 0;
        } else {
            mFlag = false;
            BT_LogUtils.e(TAG, "数据长度不对");
        }
        return mFlag;
    }

    /**
     * Sync data
     * 
     * @param bytes
     */
    public boolean isSyncData(byte[] bytes) {
        boolean mFlag = false;
        if(bytes == null) {
            BT_LogUtils.e(TAG, "单条数据为NULL");
            return mFlag;
        }
        int dataLength = bytes.length;
        BT_LogUtils.i(TAG, "length: " + dataLength);
        // The payload must be a non-empty multiple of 8, so a 16-byte payload yields two records
        // and a 12-byte one is rejected whole, with nothing parsed.
        if (dataLength > 0 && dataLength % SINGLE_DATA_LENGTH == 0) {
            for (int i = 0; i < bytes.length; i += SINGLE_DATA_LENGTH) {
                byte[] sData = Arrays.copyOfRange(bytes, i, i + SINGLE_DATA_LENGTH);
                parseSingleRecord(sData);
                currentDataLength++;
            }
            mFlag = true;
        } else {
            BT_LogUtils.e(TAG, "单条数据长度不对");
        }
        return mFlag;
    }
    
    public void SyncEnd() {
        transferDataToApp();
    }
    
    /**
     * Record layout: bytes 0-1 are the big-endian year, bytes 2-5 are month, day, hour and minute,
     * and bytes 6-7 hold a sleep flag in the top bit plus a 15-bit value.
     */
    private void parseSingleRecord(byte[] bytes) {
        if (bytes.length != SINGLE_DATA_LENGTH) {
            return;
        }

        byte[] byteYear = Arrays.copyOfRange(bytes, 0, 2);
        int year = byteArrayToInteger(byteYear);

        byte[] byteMonth = Arrays.copyOfRange(bytes, 2, 3);
        int month = byteArrayToInteger(byteMonth);

        byte[] byteDay = Arrays.copyOfRange(bytes, 3, 4);
        int day = byteArrayToInteger(byteDay);

        byte[] byteHour = Arrays.copyOfRange(bytes, 4, 5);
        int hour = byteArrayToInteger(byteHour);

        byte[] byteMinute = Arrays.copyOfRange(bytes, 5, 6);
        int minute = byteArrayToInteger(byteMinute);
        // A record whose date fails the range check is dropped silently and is not added to
        // dataList.
        if (!isDateFormat(year, month, day, hour, minute)) return;

        currentTime = new SyncDataTime(year, month, day, hour, minute, 0);
        // Masking with 0x7f strips the sleep flag, e.g. bytes 0x81,0x2C give 300 and mark the
        // record as sleep.
        currentSteps = ((bytes[6] & 0x7f) << 8) + (bytes[7] & 0xff);
        if (currentSteps > 0) {
            BT_LogUtils.i(TAG, "Steps: " + currentSteps);
        }

        if ((bytes[6] & 0x80) > 0) {
            currentType = SyncDataType.Type.SLEEP_DATA;
        } else {
            currentType = SyncDataType.Type.SPORT_DATA;
            sportSteps += currentSteps;
        }
        SyncDataType dataType = new SyncDataType(currentTime, currentSteps, currentType);
        dataList.add(dataType);
    }

    /** Current type */
    private SyncDataType.Type currentType;
    /** Current time */
    private SyncDataTime currentTime;
    
    private int currentSteps;
    
    /**
     * Stores only when SyncDataParser returns both lists; otherwise it returns early and leaves
     * dataList uncleared.
     */
    private void transferDataToApp() {
        BT_LogUtils.i(TAG, "dataLength: " + dataList.size());
        BT_LogUtils.e(TAG, "当次更新总运动步数： " + sportSteps);
        sportList = SyncDataParser.getSportDataListFromSyncDataList(dataList);
        sleepList = SyncDataParser.getSleepDataListFromSyncDataList(dataList);
        if(null == sleepList || null == sportList) {
            BT_LogUtils.e(TAG, "数据更新格式不对，列表为空");
            return;
        }
        BT_LogUtils.e(TAG, "sport: " + sportList.size() + ", sleep: " + sleepList.size());
        for (int i = 0; i < sleepList.size(); i++) {
            SleepSourceData data = sleepList.get(i);
        }
        // Sleep is inserted before sport, then every list is cleared so the next batch starts
        // empty.
        SleepDataServicerSync.insertSleepDataFromDevice(sleepList);
        SportDataServicerSync.insertSportDataFromDevice(sportList);
        
        int progress = 0;
        BT_LogUtils.i(TAG, "progress: " + progress);
        
        dataList.clear();
        sleepList.clear();
        sportList.clear();
    }
    
    /**
     * Check data format
     * 
     * @param y
     * @param mon
     * @param d
     * @param h
     * @param min
     * @return
     */
    private boolean isDateFormat(int y, int mon, int d, int h, int min) {
        boolean mFlag = false;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.set(y, mon, d, h, min);
            long time = calendar.getTimeInMillis();
            if (time < 1388419200000l || time >= 2524579200000l) {
                mFlag = false;
            } else {
                mFlag = true;
            }
        } catch (Exception e) {
            BT_LogUtils.w(TAG, "e: " + e);
        }
        if (!mFlag) {
            BT_LogUtils.e(TAG, "Time error! y:" + y + ", m: " + mon + ", d:" + d + ", h: "
                    + h + ", min: " + min);
        }
        return mFlag;
    }

    /**
     * Buffer转Byte数组
     * 
     * @param buffer
     * @return
     */
    private byte[] bufferToByteArray(ByteBuffer buffer) {
        // Copies only the bytes written so far, from 0 to position, working on a duplicate so the
        // caller's buffer position is unchanged.
        final ByteBuffer duplicateTmpBuffer = ByteBuffer.allocate(buffer.position());
        if (buffer.position() > 0) {
            ByteBuffer duplicateBuffer = buffer.duplicate();

            ((Buffer) duplicateBuffer).flip();
            duplicateTmpBuffer.put(duplicateBuffer);
            ((Buffer) duplicateBuffer).clear();
        }
        return duplicateTmpBuffer.array();
    }

    /**
     * 将byte[]转为整数
     * 
     * @param byteArray
     * @return
     */
    private int byteArrayToInteger(byte[] byteArray) {
        int integer = 0;
        if (byteArray != null && byteArray.length != 0) {
            for (int i = 0; i < byteArray.length; i++) {
                for (int j = 0; j < 8; j++) {
                    if ((byteArray[i] & (1 << j)) > 0) {
                        integer += 1 << ((byteArray.length - i - 1) * 8 + j);
                    }
                }
            }
            return integer;
        } else {
            return 0;
        }
    }

    /**
     * Sends nothing below 100, and at or above 100 it always reports exactly 100 in the message.
     */
    public void sendCurrentProgress(int currentProgress) {
        BT_LogUtils.i(TAG, "currentProgress: " + currentProgress);
        if (handler != null && currentProgress >= 100) {
            BT_LogUtils.i(TAG, "发送成功Handler");
            Message msg = Message.obtain(handler, BaseActivity.MessageType.BT_SUCCESS.getMessage());
            Bundle data = new Bundle();
            data.putInt(SYNC_DATA_PROGRESS, 100);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
    
    public void sendBtSyncFail() {
        if (handler != null) {
            Message msg = Message.obtain(handler, BaseActivity.MessageType.BT_SYN_EXCEPTION.getMessage());
            msg.sendToTarget();
        }
    }

    /**
     * 解析单条同步数据
     * 
     * @param bytes
     * @return
     */
    public boolean isSingleSyncData(byte[] bytes) {
        BT_LogUtils.i(TAG, "UpdateDateLength: " + bytes.length);
        boolean mFlag = false;
        if (bytes == null
                || (bytes.length != UPDATE_SINGLE_DATA_LENGTH && bytes.length != 12)) {
            return mFlag;
        }

        byte[] dateByte = Arrays.copyOfRange(bytes, 0, 2);
        int y = byteArrayToInteger(dateByte);

        dateByte = Arrays.copyOfRange(bytes, 2, 3);
        int mon = byteArrayToInteger(dateByte);
        dateByte = Arrays.copyOfRange(bytes, 3, 4);
        int d = byteArrayToInteger(dateByte);

        dateByte = Arrays.copyOfRange(bytes, 4, 5);
        int h = byteArrayToInteger(dateByte);

        dateByte = Arrays.copyOfRange(bytes, 5, 6);
        int min = byteArrayToInteger(dateByte);

        if (!isDateFormat(y, mon, d, h, min)) return mFlag;

        long syncTime = timeToUnixTime(y, mon, d, h, min, 0);

        byte[] dataByte = Arrays.copyOfRange(bytes, 6, 8);
        int steps = ((dataByte[0] & 0x7f) << 8) + (dataByte[1] & 0xff);

        BT_LogUtils.i(TAG, "steps: " + steps);
        // While consecutive records carry the sleep flag, start_time stays at the first one's
        // time, so every sleep row in that run shares one start.
        if ((dataByte[0] & 0x80) > 0) {
            if (!Sleep_Flag) {
                Sleep_Flag = true;
                start_time = syncTime;
            }

            BT_LogUtils.e(TAG, "睡眠插入");
            ArrayList<SleepSourceData> sleepList = new ArrayList<SleepSourceData>();
            SleepSourceData sleepDatad = new SleepSourceData();
            sleepDatad.setSleepDataFromDevice(start_time, syncTime, syncTime, steps);
            sleepList.add(sleepDatad);
            SleepDataServicerSync.insertSleepDataFromDevice(sleepList);
        } else {
            // A sport record ends the sleep run, so the next sleep record starts a new run with a
            // new start time.
            if (Sleep_Flag) {
                Sleep_Flag = false;
            }

            // Sport values of 0 or below, or 1000 and above, are skipped but still return true, so
            // the caller treats the record as handled.
            if(steps <= 0 || steps >= 1000) {
                // 杜绝最后一条为0插入的情况
                BT_LogUtils.i(TAG, "运动数据为0，不插入");
                return true;
            }
            BT_LogUtils.e(TAG, "运动插入");
            ArrayList<SportDataMin> sportList = new ArrayList<SportDataMin>();
            SportDataMin sportDatamin = new SportDataMin();
            sportDatamin.setSportDataFromDevice(syncTime, steps);
            sportList.add(sportDatamin);
            SportDataServicerSync.insertSportDataFromDevice(sportList);
        }
        mFlag = true;
        return mFlag;
    }

    /**
     * State that spans isSingleSyncData calls: whether a sleep run is open, and when it began in
     * epoch milliseconds.
     */
    private boolean Sleep_Flag = false;
    private long start_time = 0;

    /**
     * 计算crc16
     * 
     * @param puchMsg
     * @return
     */
    private short crc16_compute(byte[] puchMsg) {

        if (puchMsg == null) {
            return 0;
        }
        short sCrc = (short) 0xffff;

        for (int index = 0; index < puchMsg.length; index++) {
            sCrc = (short) ((sCrc << 8) | (sCrc >> 8));
            sCrc = (short) ((sCrc) ^ puchMsg[index]);
            sCrc = (short) ((sCrc) ^ (((byte) ((sCrc) & 0xff)) >> 4));
            sCrc = (short) ((sCrc) ^ (((sCrc << 8) << 4)));
            sCrc = (short) ((sCrc) ^ (((((sCrc) & 0xff) << 4) << 1)));
        }

        return sCrc;
    }

    /**
     * One Calendar shared by every timeToUnixTime call, so concurrent callers would overwrite each
     * other's fields.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Takes a 1-based month, which is why one is subtracted, builds the time in UTC and adds
     * time_delta minutes before converting.
     */
    public long timeToUnixTime(int year, int mon, int day, int houre, int min, int time_delta) {
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(year, mon - 1, day, houre, min, 0);
        calendar.add(Calendar.MINUTE, time_delta);

        long unixTime = calendar.getTimeInMillis();

        // 屏蔽秒
        unixTime = unixTime / 60000 * 60000;

        return unixTime;
    }
}
