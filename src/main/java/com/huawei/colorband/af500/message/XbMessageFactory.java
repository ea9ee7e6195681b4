/*
 * Builds the band's single-frame messages from one shared factory instance. Each method creates an
 * XbMessage with one type code and, where the command carries data, writes fields into its body
 * buffer in a fixed order, with multi-byte values most significant byte first. Helpers that take a
 * requested state accept only their listed types and fall back to CHAOS for anything else, while
 * getPedometerTransmitSpeedMessage returns null for an unknown code. getSmsMessage, and the
 * inherited notification and alarms-get methods, return null here.
 */
package com.huawei.colorband.af500.message;

import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.command.AlarmData;
import com.huawei.colorband.af500.command.SportReminderData;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class XbMessageFactory extends XMessageFactory {

    private static final String TAG = "XbMessageFactory";

    private static final String UNKOWN_NUMBER = "unkown";

    private static final String APP_KEY = "samplekey";

    private static final XbMessageFactory instance = new XbMessageFactory();

    private XbMessageFactory() {
    }

    public static XbMessageFactory instance() {
        return instance;
    }

    @Override
    public XMessage getDateTimeMessage() {

        XbMessage message = new XbMessage(XbMessageType.DATE_TIME);
        final Calendar calendar = new GregorianCalendar();

        // The local year is clamped to 1900–2100 before it is written as a two-byte value; e.g.
        // 2150 becomes 2100, sent as 0x08 0x34.
        int y = calendar.get(Calendar.YEAR);
        if (y > 2100) {
            y = 2100;
        }
        if (y < 1900) {
            y = 1900;
        }
        // Calendar.MONTH counts from 0, so one is added to send 1–12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);

        ByteBuffer msgb = message.getMessageBody();
        // The local fields take 7 bytes and the UTC copy appended next takes 7 more, using 14 of
        // the 19 body bytes.
        msgb.putShort((short) y);
        msgb.put((byte) month);
        msgb.put((byte) d);
        msgb.put((byte) h);
        msgb.put((byte) minute);
        msgb.put((byte) s);
        getUTCDateTimeMessage(msgb);

        return message;
    }

    /**
     * Appends the same seven-byte layout for the current UTC time; unlike the local part, the year
     * here is not clamped.
     */
    private void getUTCDateTimeMessage(ByteBuffer msgb) {
        final Calendar calendar = Calendar.getInstance();
        // Etc/GMT+0 has zero offset, so the fields read below are UTC.
        calendar.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
        int y = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        BT_LogUtils.d(TAG, "y: " + y + ", month: " + month + ", d: " + d + ", h: " + h + ", minute: " + minute
                + ", s: " + s + ", 240");

        if (msgb != null) {
            msgb.putShort((short) y);
            msgb.put((byte) month);
            msgb.put((byte) d);
            msgb.put((byte) h);
            msgb.put((byte) minute);
            msgb.put((byte) s);
        }

    }

    /**
     * Header-only messages like this one have an empty body, so getBytes returns just the one type
     * byte.
     */
    public XMessage getJoltMessage() {
        XbMessage sms = new XbMessage(XbMessageType.UPDATE_JOLT);
        return sms;
    }

    /**
     * Same ALERT_ALARM type as getSetAlarmsMessage, but with no alarm entries.
     */
    public XbMessage getAlarmMessage() {
        XbMessage sms = new XbMessage(XbMessageType.ALERT_ALARM);
        return sms;
    }

    public XbMessage getAppKeyMessage() {
        XbMessage sms = new XbMessage(XbMessageType.APP_KEY);
        // One byte per character of APP_KEY, keeping the low 8 bits of each char; the loop only
        // logs each byte back as a character.
        byte[] appKey = new byte[APP_KEY.length()];
        for (int i = 0; i < APP_KEY.length(); i++) {
            appKey[i] = (byte) ((APP_KEY.charAt(i)) & 0xFF);
            int code = appKey[i];
            char[] ch = Character.toChars(code);
            LogUtils.d("XbMessageFactory", "-----" + String.valueOf(ch[0]));
        }
        sms.addBytes(appKey);
        return sms;
    }

    public XbMessage getACK_Result(byte[] result) {
        XbMessage sms = new XbMessage(XbMessageType.ACK_RECEIVE_MIN_DATA);
        ByteBuffer ret = sms.getMessageBody();
        // The result is copied only when it is exactly 8 bytes; any other array, or null, leaves a
        // header-only ACK.
        if (result != null && result.length == 8) {
            ret.put(result);
        }
        return sms;
    }

    public XbMessage getCutFromAppMessage() {
        XbMessage sms = new XbMessage(XbMessageType.CUT_FROM_APP);
        return sms;
    }

    public XbMessage getCloseBandFromAppMessage() {
        XbMessage sms = new XbMessage(XbMessageType.CLOSE_BAND);
        return sms;
    }

    @Override
    public XMessage getSetAlarmsMessage(List<AlarmData> alarms) {
        final XbMessage ret = new XbMessage(XbMessageType.ALERT_ALARM);
        ByteBuffer alarmsBuf = ret.getMessageBody();
        // Each alarm takes 4 bytes (id, hour, minute, coded days), so the 19-byte body holds at
        // most four alarms and a fifth throws BufferOverflowException.
        for (int a = 0; a < alarms.size(); a++) {
            final AlarmData ad = alarms.get(a);
            alarmsBuf.put(ad.id);
            alarmsBuf.put(ad.hour);
            alarmsBuf.put(ad.minute);
            alarmsBuf.put((byte) ad.daysOfWeek.getCoded());
        }
        return ret;
    }

    public XMessage getSportReminderMessage(SportReminderData srd) {
        final XbMessage ret = new XbMessage(XbMessageType.ALERT_SPORT_REMINDER);
        // With enable 0 or below the message goes out with an empty body; otherwise 10 bytes
        // follow in this order, with days placed between the start time and the end time.
        if (srd.enable > 0) {
            final ByteBuffer srdBuf = ret.getMessageBody();
            srdBuf.put(srd.timeInterval);
            srdBuf.put(srd.startHour);
            srdBuf.put(srd.startMinute);
            srdBuf.put(srd.days);
            srdBuf.put(srd.endHour);
            srdBuf.put(srd.endMinute);
            srdBuf.put(srd.pmStartHour);
            srdBuf.put(srd.pmStartMinute);
            srdBuf.put(srd.pmEndHour);
            srdBuf.put(srd.pmEndMinute);
        }
        return ret;
    }

    public XMessage getAutoSleepTimeMessage(byte enable, byte startHour, byte startMit, byte endHour, byte endMit) {
        final XbMessage ret = new XbMessage(XbMessageType.AUTO_SLEEP_TIME);
        ByteBuffer asBuf = ret.getMessageBody();
        // Body is four bytes: start hour and minute, then end hour and minute.
        asBuf.put(startHour);
        asBuf.put(startMit);
        asBuf.put(endHour);
        asBuf.put(endMit);
        return ret;
    }

    public XMessage getPersonalProfileMessage(int height, int weight) {
        final XbMessage ret = new XbMessage(XbMessageType.PERSONAL_PROFILE);
        ByteBuffer pfBuf = ret.getMessageBody();
        // Each value keeps only its low 8 bits; a height of 300 is sent as 44.
        pfBuf.put((byte) height);
        pfBuf.put((byte) weight);
        return ret;
    }

    public XbMessage getPersonalGoalMessage(int goalSteps, int goalCal, int goalSleep) {
        final XbMessage res = new XbMessage(XbMessageType.PERSONAL_GOAL);
        ByteBuffer resBuf = res.getMessageBody();
        // Each goal is sent as two bytes, high then low; 10000 steps gives 39 and 16 (39 × 256 +
        // 16), and values above 65535 lose their upper bits.
        resBuf.put((byte) ((goalSteps / 256) & 0xFF));
        resBuf.put((byte) ((goalSteps % 256) & 0xFF));

        resBuf.put((byte) ((goalCal / 256) & 0xFF));
        resBuf.put((byte) ((goalCal % 256) & 0xFF));

        resBuf.put((byte) ((goalSleep / 256) & 0xFF));
        resBuf.put((byte) ((goalSleep % 256) & 0xFF));
        return res;
    }

    public XbMessage getAppTotalSteps(int curSteps) {
        final XbMessage res = new XbMessage(XbMessageType.APP_TOTAL_STEPS);

        ByteBuffer resBuf = res.getMessageBody();
        // Four bytes, most significant first: 70000 is 0x00011170 and is sent as 00 01 11 70.
        resBuf.put((byte) ((curSteps >> 24) & 0xFF));
        resBuf.put((byte) ((curSteps >> 16) & 0xFF));
        resBuf.put((byte) ((curSteps >> 8) & 0xFF));
        resBuf.put((byte) (curSteps & 0xFF));

        return res;
    }

    public XbMessage getAppHistoryTotalSteps(int curSteps) {
        // Same four-byte layout as getAppTotalSteps under the history-data type.
        final XbMessage res = new XbMessage(XbMessageType.APP_SEND_HISTORE_DATA);

        ByteBuffer resBuf = res.getMessageBody();
        resBuf.put((byte) ((curSteps >> 24) & 0xFF));
        resBuf.put((byte) ((curSteps >> 16) & 0xFF));
        resBuf.put((byte) ((curSteps >> 8) & 0xFF));
        resBuf.put((byte) (curSteps & 0xFF));

        return res;
    }

    public XbMessage getAppTotalCal(int curCal) {
        // Same four-byte big-endian layout as the step totals.
        final XbMessage res = new XbMessage(XbMessageType.APP_TOTAL_CALORIE);
        ByteBuffer resBuf = res.getMessageBody();
        resBuf.put((byte) ((curCal >> 24) & 0xFF));
        resBuf.put((byte) ((curCal >> 16) & 0xFF));
        resBuf.put((byte) ((curCal >> 8) & 0xFF));
        resBuf.put((byte) (curCal & 0xFF));

        return res;
    }

    public XbMessage getLostStateMessage(final XbMessageType state) {
        // CHAOS is sent for any state other than LOST_ON and LOST_OFF, including null; the camera,
        // display and gesture helpers below follow the same rule with their own pairs.
        XbMessageType typeToSend = XbMessageType.CHAOS;
        if (state == XbMessageType.LOST_ON || state == XbMessageType.LOST_OFF) {
            typeToSend = state;
        }
        XbMessage message = new XbMessage(typeToSend);
        return message;
    }

    public XbMessage getCameraStateMessage(final XbMessageType state) {
        XbMessageType typeToSend = XbMessageType.CHAOS;
        if (state == XbMessageType.CAMERA_OPEN || state == XbMessageType.CAMERA_CLOSE) {
            typeToSend = state;
        }
        XbMessage message = new XbMessage(typeToSend);
        return message;
    }

    public XbMessage getDisplayStateMessage(final XbMessageType state) {
        XbMessageType typeToSend = XbMessageType.CHAOS;
        if (state == XbMessageType.DISPLAY_HIGHTLIGHT || state == XbMessageType.DISPLAY_NORMAL) {
            typeToSend = state;
        }
        XbMessage message = new XbMessage(typeToSend);
        return message;
    }

    public XbMessage getGestureStateMessage(final XbMessageType state) {
        XbMessageType typeToSend = XbMessageType.CHAOS;
        if (state == XbMessageType.GESTURE_ACTIVE || state == XbMessageType.GESTURE_OFF) {
            typeToSend = state;
        }
        XbMessage message = new XbMessage(typeToSend);
        return message;
    }

    public XbMessage getLowPowerStateMessage() {
        XbMessageType typeToSend = XbMessageType.LOW_POWER;
        XbMessage message = new XbMessage(typeToSend);
        return message;
    }

    /**
     * Plain ringing alert with no number; getIncomingCallMessage(String, String) uses the same
     * type when the number is too short.
     */
    public XbMessage getIncomingCallMessage() {
        XbMessageType typeToSend = XbMessageType.ALERT_CALL_RINGING;
        XbMessage message = new XbMessage(typeToSend);
        return message;
    }

    public XbMessage getRssiAlertMessage() {
        XbMessageType typeToSend = XbMessageType.ALERT_LOST_PHONE;
        XbMessage message = new XbMessage(typeToSend);
        return message;
    }

    @Override
    public XMessage getCallEndMessage() {
        // Routes through getCallStateMessage, and since ALERT_CALL_IDLE is not ALERT_CALL_NUMBER
        // the body stays empty.
        XMessage xm = getCallStateMessage(XbMessageType.ALERT_CALL_IDLE, UNKOWN_NUMBER);
        return xm;
    }

    /**
     * Only ALERT_CALL_NUMBER gets a body, and number is read only in that case, so it must then be
     * non-null.
     */
    private XbMessage getCallStateMessage(final XbMessageType state, final String number) {
        XbMessageType typeToSend = XbMessageType.CHAOS;
        if (state == XbMessageType.ALERT_CALL_IDLE || state == XbMessageType.ALERT_CALL_OFFHOOK
                || state == XbMessageType.ALERT_CALL_NUMBER || state == XbMessageType.ALERT_CALL_RINGING) {
            typeToSend = state;
        }
        XbMessage message = new XbMessage(typeToSend);

        if (state == XbMessageType.ALERT_CALL_NUMBER) {
            ByteBuffer resBuf = message.getMessageBody();
            // UNKOWN_NUMBER yields a one-byte body of 0xFF instead of digits.
            if (number.equals(UNKOWN_NUMBER)) {
                resBuf.put((byte) -1);
            } else {
                byte[] numberBuf;
                try {
                    BT_LogUtils.d(TAG, "number: " + number);
                    numberBuf = number.getBytes("UTF-8");
                    // Only ASCII digits are sent, each as its numeric value
                    for (int i = 0; i < numberBuf.length; i++) {
                        // Other characters are dropped, so "+1-234" becomes 1, 2, 3, 4; more than
                        // 19 digits overflow the body.
                        if (numberBuf[i] >= 0x30 && numberBuf[i] <= 0x39) {
                            numberBuf[i] -= 0x30;
                            resBuf.put(numberBuf[i]);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available on the Java platform, so this path is not reached
                    // in practice; it would send 0xFF as for an unknown number.
                    resBuf.put((byte) -1);
                }
            }
        }
        return message;
    }

    @Override
    public XMessage getIncomingCallMessage(String incomingNumber, String contactName) {
        XMessage xm = null;
        // Numbers of three or more characters are sent as digits; null or shorter ones, e.g. "12",
        // give a ringing alert with no number.
        if (incomingNumber != null && incomingNumber.length() > 2) {
            xm = getCallStateMessage(XbMessageType.ALERT_CALL_NUMBER, incomingNumber);
        } else {
            xm = new XbMessage(XbMessageType.ALERT_CALL_RINGING);
        }
        return xm;
    }

    @Override
    public XMessage getCallStartMessage() {
        // Produces the same empty ALERT_CALL_IDLE message as getCallEndMessage.
        XMessage xm = getCallStateMessage(XbMessageType.ALERT_CALL_IDLE, UNKOWN_NUMBER);
        return xm;
    }

    @Override
    public XMessage getCameraOpenMessage() {
        XbMessage sms = new XbMessage(XbMessageType.CAMERA_OPEN);
        return sms;
    }

    @Override
    public XMessage getCameraCloseMessage() {
        XbMessage sms = new XbMessage(XbMessageType.CAMERA_CLOSE);
        return sms;
    }

    @Override
    public XMessage getPedometerOpenMessage() {
        // Pedometer open and close map to SPORT_STORT_APP and SPORT_STORT_NRF, both header-only.
        XbMessage message = new XbMessage(XbMessageType.SPORT_STORT_APP);
        return message;
    }

    @Override
    public XMessage getPedometerCloseMessage() {
        XbMessage message = new XbMessage(XbMessageType.SPORT_STORT_NRF);
        return message;
    }

    public XMessage getPersonalProfileMessage() {
        XbMessage message = new XbMessage(XbMessageType.PERSONAL_PROFILE);
        return message;
    }

    @Override
    public XMessage getPedometerTransmitSpeedMessage(int speedType) {
        XbMessageType speedRet = XbMessageType.CHAOS;
        // 1 selects SPORT_DATA and 2 selects SPORT_DISPLAY_LOW_SPEED; any other code returns null,
        // so the CHAOS default is never sent from here.
        switch (speedType) {
        case PEDOMETER_TRANSMIT_HIGH_SPEED:
            speedRet = XbMessageType.SPORT_DATA;
            break;
        case PEDOMETER_TRANSMIT_LOW_SPEED:
            speedRet = XbMessageType.SPORT_DISPLAY_LOW_SPEED;
            break;
        default:
            return null;
        }
        XbMessage message = new XbMessage(speedRet);
        return message;
    }

    public XMessage getUpdateDateConfirm() {
        XbMessage msg = new XbMessage(XbMessageType.UPDATE_CONFIRM);
        ByteBuffer pldBuf = msg.getMessageBody();
        // Each confirm message is UPDATE_CONFIRM with a single body byte, the type code of the
        // sync step being confirmed, here UPDATE_DAY_ToTAL_NUMBER.
        pldBuf.put(XbMessageType.UPDATE_DAY_ToTAL_NUMBER.getType());
        return msg;
    }

    public XMessage getSyncDataLengthConfirm() {
        XbMessage msg = new XbMessage(XbMessageType.UPDATE_CONFIRM);
        ByteBuffer pldBuf = msg.getMessageBody();
        pldBuf.put(XbMessageType.UPDATE_TOTAL_DATA_NUMBER.getType());
        return msg;
    }

    public XMessage getSyncDataEndConfirm() {
        XbMessage msg = new XbMessage(XbMessageType.UPDATE_CONFIRM);
        ByteBuffer pldBuf = msg.getMessageBody();
        pldBuf.put(XbMessageType.UPDATE_END.getType());
        return msg;
    }

    @Override
    public XMessage getSmsMessage(String number, String contactName, String smsComtent) {
        return null;
    }

}
