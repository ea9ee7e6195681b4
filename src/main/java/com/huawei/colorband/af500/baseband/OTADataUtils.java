/*
 * Holds the 130-byte packets in one lazily created instance and turns each packet into numbered
 * send messages. Frames 0–6 each carry 18 bytes, and frame 7 carries the last 4 bytes (130 − 7 ×
 * 18) plus a CRC-16 over the whole packet. startSendOTA resets to packet 0 and builds its frame 0.
 * setOTAMessage builds frame n of the current packet, addCurrentPosition moves to the next packet,
 * and setOTAFinalMessage builds the closing message.
 */
package com.huawei.colorband.af500.baseband;

import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * OTA数据发送管理类
 */
public class OTADataUtils {

    private static final String TAG = "OTADataUtils".toString();
    private static OTADataUtils instance = null;
    private byte[][] data = null;
    /**
     * Static, but read and written only through the singleton's methods; setOTAData and
     * startSendOTA both reset it to 0.
     */
    private static int currentPos = 0;
    private static final int PACKET_LENGTH = 130;

    boolean DEBUG = false;

    public static OTADataUtils getInstance() {
        if (instance == null) {
            instance = new OTADataUtils();
        }
        return instance;
    }

    public void setOTAData(byte[][] data) {
        this.data = data;
        if (DEBUG) {
            LogUtils.i(TAG, "length: " + data.length);
        }
        currentPos = 0;
    }

    public int getCurrentPosition() {
        return currentPos;
    }

    /**
    * 开始准备发送OTA，因为OTA第一包数据的长度不一样，所以需要额外再写一个
    */
    public XbMessage startSendOTA() {
        currentPos = 0;
        XbMessage message = new XbMessage(XbMessageType.APP_OTA_DATA);
        ByteBuffer byteBuffer = message.getMessageBody();
        byteBuffer.put((byte) 0x00);
        byteBuffer.put(Arrays.copyOfRange(data[currentPos], 0, 18));
        return message;
    }

    public void addCurrentPosition() {
        // Past the last packet it becomes -100, which makes setOTAMessage return null. Example
        // with 3 packets: 0 → 1 → 2 → -100.
        if ((currentPos) < data.length-1) {
            currentPos++;
        } else {
            currentPos = -100;
        }
    }

    /**
     * 准备发送第n个OTA包
     */
    public XbMessage setOTAMessage(int number) {
        // Returns null when no data is set or the index is out of range, including after the -100
        // end marker.
        if (data != null && data.length > currentPos && currentPos >= 0) {
            XbMessage message = new XbMessage(XbMessageType.APP_OTA_DATA);
            ByteBuffer byteBuffer = message.getMessageBody();
            byteBuffer.put((byte) number);
            // Frame 7 is the last frame of a packet: it takes bytes 126–129 and appends the packet
            // CRC as a short.
            if (number == 7) {
                byteBuffer.put(Arrays.copyOfRange(data[currentPos], number * 18, PACKET_LENGTH));
                short sum = crc16_comput(data[currentPos]);
                byteBuffer.putShort(sum);
                if (DEBUG) {
                    LogUtils.e(TAG, "\u5f53\u524d\u5305: " + currentPos);
                }
            } else {
                byteBuffer.put(Arrays.copyOfRange(data[currentPos], number * 18, (number + 1) * 18));
            }
            return message;
        } else {
            if (DEBUG) {
                LogUtils.e(TAG, "data == null \u6216\u8005data\u957f\u5ea6\u5c0f\u4e8e\u5f53\u524d\u4f20\u8f93\u4f4d\u7f6e");
            }
            return null;
        }
    }

    /**
     * CRC校验
     */
    private short crc16_comput(byte[] data) {
        // The register starts at 0xFFFF. Each byte swaps the register's two bytes, XORs in the
        // data byte, then folds shifted copies back in; input of one byte or less returns 0xFFFF.
        int sum = 0xFFFF;
        if (data != null && data.length > 1) {
            for (int i = 0; i < data.length; i++) {
                sum = ((sum & 0xff00) >> 8 | (sum & 0xff) << 8 & 0xff00) & 0xffff;
                sum = sum ^ (data[i] & 0xff);
                byte temp = (byte) (sum & 0xff);
                // Masking with 0x0f clears the sign bits the byte shift can bring in.
                temp = (byte) ((temp >> 4) & 0x0f);
                sum = sum ^ temp;
                sum = sum ^ ((((sum & 0xff) << 4) << 4) & 0xf000);
                sum = sum ^ ((((sum & 0xff) << 4) << 1) & 0xffe0);
            }
            return (short) sum;
        } else {
            if (DEBUG) {
                LogUtils.e(TAG, "Why");
            }
            return (short) sum;
        }
    }

    /**
     * OTA发送完毕的message
     */
    public XbMessage setOTAFinalMessage() {
        if (DEBUG) {
            LogUtils.i(TAG, "OTA\u53d1\u9001\u5b8c\u6bd5");
        }
        XbMessage message = new XbMessage(XbMessageType.APP_OTA_FINAL);
        return message;
    }
}
