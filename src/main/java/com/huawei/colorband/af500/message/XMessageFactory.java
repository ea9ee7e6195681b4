/*
 * Abstract factory for band messages: callers ask for a message by purpose, and each subclass
 * decides how it is encoded.
 */
package com.huawei.colorband.af500.message;

import com.huawei.colorband.af500.command.AlarmData;
import com.huawei.colorband.af500.utils.Constants;

import java.util.List;

public abstract class XMessageFactory {

    public abstract XMessage getDateTimeMessage();

    public abstract XMessage getIncomingCallMessage(final String incomingNumber, final String contactName);

    public abstract XMessage getCallStartMessage();

    public abstract XMessage getCallEndMessage();

    public abstract XMessage getCameraOpenMessage();

    public abstract XMessage getCameraCloseMessage();

    public abstract XMessage getPedometerOpenMessage();

    public abstract XMessage getPedometerCloseMessage();

    public abstract XMessage getPedometerTransmitSpeedMessage(int speedType);

    /**
     * Speed codes accepted by getPedometerTransmitSpeedMessage.
     */
    public static final int PEDOMETER_TRANSMIT_HIGH_SPEED = 1;
    public static final int PEDOMETER_TRANSMIT_LOW_SPEED = 2;

    /**
     * These optional messages default to null, so a subclass that does not override one returns no
     * message and callers must check for null.
     */
    public XMessage getNotificationMessage(Constants.NotificationType type, String data) {
        return null;
    }

    public XMessage getAlarmsGetMessage() {
        return null;
    }

    public XMessage getSetAlarmsMessage(List<AlarmData> alarms) {
        return null;
    }

    public abstract XMessage getSmsMessage(String number, String contactName, String smsComtent);

}
