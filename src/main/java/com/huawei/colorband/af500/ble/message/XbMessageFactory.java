/*
 * Creates ready-to-send XbMessage frames for band commands by picking the type byte and writing
 * any payload into the body. Time payloads come from the current calendar, and text payloads are
 * encoded as UTF-8 bytes. The literal "unkown" or an encoding failure becomes a single 0xFF byte.
 * Each call returns a new message, so no state is shared between calls.
 */
package com.huawei.colorband.af500.ble.message;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class XbMessageFactory {
  private static final String UNKOWN_NUMBER = "unkown";

  public static XbMessage getDateTimeMessage() {
    XbMessage m = new XbMessage(XbMessageType.DATE_TIME);
    Calendar c = new GregorianCalendar();
    int year = c.get(Calendar.YEAR);
    // Keeps the year within 1900..2100 before it is written as a two-byte big-endian short.
    if (year > 2100) {
      year = 2100;
    }
    if (year < 1900) {
      year = 1900;
    }
    // Calendar.MONTH counts from zero, so the twelfth month is sent as 12 (0x0C).
    int month = c.get(Calendar.MONTH) + 1;
    int day = c.get(Calendar.DAY_OF_MONTH);
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int minute = c.get(Calendar.MINUTE);
    int second = c.get(Calendar.SECOND);

    ByteBuffer body = m.getMessageBody();
    // The body ends up 7 bytes long: a 2-byte year, then one byte each for month, day, hour,
    // minute and second.
    body.putShort((short) year);
    body.put((byte) month);
    body.put((byte) day);
    body.put((byte) hour);
    body.put((byte) minute);
    body.put((byte) second);

    return m;
  }

  public static XbMessage getSmsMessage(String sms) {
    XbMessage m = new XbMessage(XbMessageType.ALERT_SMS);
    ByteBuffer body = m.getMessageBody();
    // The literal "unkown" is sent as one 0xFF byte instead of text; a null sms throws
    // NullPointerException here.
    if (sms.equals(UNKOWN_NUMBER)) {
      body.put((byte) 0xFF);
    } else {
      try {
        byte[] temp = sms.getBytes("UTF-8");
        // Text longer than 19 UTF-8 bytes makes put throw BufferOverflowException, and multi-byte
        // characters count in full; for example, ten 2-byte characters already need 20 bytes.
        body.put(temp);
      } catch (UnsupportedEncodingException e) {
        body.put((byte) 0xFF);
      }

    }

    return m;
  }

  public static XbMessage getAlarmMessage() {
    XbMessage m = new XbMessage(XbMessageType.ALERT_ALARM);
    return m;
  }

  public static XbMessage getScheduleMessage() {
    XbMessage m = new XbMessage(XbMessageType.ALERT_SCHEDULE);
    return m;
  }

  public static XbMessage getFindBraceletMessage() {
    XbMessage m = new XbMessage(XbMessageType.FIND_BRACELET);
    return m;
  }

  public static XbMessage getEmailMessage(String email) {
    XbMessage m = new XbMessage(XbMessageType.ALERT_EMAIL);
    ByteBuffer body = m.getMessageBody();

    try {
      byte[] temp = email.getBytes("UTF-8");
      body.put(temp);
    } catch (UnsupportedEncodingException e) {
      body.put((byte) 0xFF);
    }
    
    return m;
  }

  public static XbMessage getCameraStateMessage(XbMessageType type) {
    XbMessageType typeToUse = XbMessageType.CHAOS;
    // Any type other than CAMERA_OPEN or CAMERA_CLOSE falls back to CHAOS (0xFF).
    if (type == XbMessageType.CAMERA_OPEN || type == XbMessageType.CAMERA_CLOSE) {
      typeToUse = type;
    }
    XbMessage m = new XbMessage(typeToUse);
    return m;
  }

  public static XbMessage getCallStateMessage(XbMessageType type, String incomingNumber) {
    XbMessageType typeToUse = XbMessageType.CHAOS;
    if (type == XbMessageType.ALERT_CALL_IDLE || type == XbMessageType.ALERT_CALL_OFFHOOK
        || type == XbMessageType.ALERT_CALL_RINGING) {
      typeToUse = type;
    }
    XbMessage m = new XbMessage(typeToUse);
    // Only ALERT_CALL_RINGING carries the number; the other types get an empty body and never read
    // incomingNumber, so it may then be null.
    if (type == XbMessageType.ALERT_CALL_RINGING) {
      ByteBuffer body = m.getMessageBody();
      if (incomingNumber.equals(UNKOWN_NUMBER)) {
        body.put((byte) 0xFF);
      } else {
        try {
          byte[] temp = incomingNumber.getBytes("UTF-8");
          body.put(temp);
        } catch (UnsupportedEncodingException e) {
          body.put((byte) 0xFF);
        }
      }
    }
    return m;
  }
  
  public static XbMessage getCameraCloseMessage() {
    XbMessage m = new XbMessage(XbMessageType.CAMERA_CLOSE);
    return m;
  }

  public static XbMessage getPedometerOpenMessage() {
    XbMessage m = new XbMessage(XbMessageType.SPORT_STORT_APP);
    return m;
  }

  public static XbMessage getPedometerCloseMessage() {
    XbMessage m = new XbMessage(XbMessageType.SPORT_STORT_NRF);
    return m;
  }

  /**
   * The caller's type is used as given, with an empty body.
   */
  public static XbMessage getPedometerTrasmitSpeedMessage(XbMessageType type) {
    XbMessage m = new XbMessage(type);
    return m;
  }
  
  public static XbMessage getTestStringMessage(String test) {
    XbMessage m = new XbMessage(XbMessageType.TEST);
    ByteBuffer body = m.getMessageBody();
    // Unlike the other text payloads, this uses the platform default charset.
    byte[] temp = test.getBytes();
    body.put(temp);
    return m;
  }

}
