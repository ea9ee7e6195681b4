package com.huawei.colorband.af500.ble.message;

/**
 * Each constant is the one-byte header that starts every message. Values must stay distinct,
 * because fromByte returns the first match.
 */
public enum XbMessageType {
  
  //*****************************************************************************************************************
  //alerts, camera, music and phone control
  /**
   * no payload
   */
  TEST((byte) 0x00),
  /**
   * no payload
   */
  ALERT_CALL_IDLE((byte) 0x01),
  /**
   * payload is incoming phone number
   */
  ALERT_CALL_RINGING((byte) 0x02),
  /**
   * no payload
   */
  ALERT_CALL_OFFHOOK((byte) 0x03),
  /**
   * payload is sender number
   */
  ALERT_SMS((byte) 0x04),
  /**
   * payload is sender
   */
  ALERT_EMAIL((byte) 0x05),
  /**
   * no payload
   */
  ALERT_ALARM((byte) 0x06),
  /**
   * no payload
   */
  ALERT_SCHEDULE((byte) 0x08),
  /**
   * payload 2bytes year,1byte month,1byte day,1byte hour,1byte minute,1byte second
   */
  DATE_TIME((byte) 0x10),
  /**
   * no payload
   */
  CAMERA_OPEN((byte) 0x20),
  /**
   * no payload
   */
  CAMERA_CLOSE((byte) 0x21),
  /**
   * no payload
   */
  CAMERA_SHUTTER((byte) 0x22),
  /**
   * no payload
   */
  MUSIC_PLAY_PAUSE((byte) 0x30),
  /**
   * no payload
   */
  MUSIC_NEXT_TRACK((byte) 0x31),
  /**
   * no payload
   */
  MUSIC_PREVIOUS_TRACK((byte) 0x32),
  /**
   * no payload
   */
  PHONE_HANG_UP((byte) 0x40),
  /**
   * no payload
   */
  PHONE_IGNORE((byte) 0x41),
  
  /**
   * no payload
   */
  FIND_PHONE((byte) 0xA0),
  
  /**
   * no payload
   */
  FIND_BRACELET((byte) 0xA1),
  
  //*****************************************************************************************************************
  //data update
  /**
   * no payload
   */
  UPDATE_DATA_READY((byte) 0xB0),
  /**
   * no payload
   */
  UPDATE_DATA_REQUEST((byte) 0xB1),
  /**
   * no payload
   */
  UPDATE_FORMAT((byte) 0xB2),
  /**
   * no payload
   */
  UPDATE_DATE_CONFIRM((byte) 0xB3),
  /**
   * no payload
   */
  UPDATE_DATE((byte) 0xB4),
  /**
   * no payload
   */
  UPDATE_DATA_FINISHED((byte) 0xB5),
  /**
   * no payload
   */
  UPDATE_DATA_FINISHED_CONFIRM((byte) 0xB6),
  
  //*****************************************************************************************************************
  //sport data
  SPORT_DATA((byte) 0xC0),
  
  /**
   * In this group, wire values do not follow declaration order: 0xC4 is declared before 0xC3.
   */
  SPORT_DISPLAY_LOW_SPEED((byte) 0xC1),
  /**
   * pedometer opened by app
   */
  SPORT_STORT_APP((byte) 0xC2),
  
  /**
   * pedometer closed
   */
  SPORT_STORT_NRF((byte) 0xC4),
  
  /**
   * timing
   */
  SPORT_DATA_TIMING((byte) 0xC3),
  
  //*****************************************************************************************************************
  //sleep data
  /**
   * no payload
   */
  SLEEP_DATA((byte) 0xD0),

  //*****************************************************************************************************************
  //for parse
  CHAOS((byte) 0xFF);

  /**
   * This is the wire byte. Use getType() rather than ordinal(), because the values skip numbers
   * and are out of order.
   */
  final private byte value;

  XbMessageType(byte value) {
    this.value = value;
  }

  public byte getType() {
    return value;
  }

  /**
   * Linear search over all constants. An unmatched byte maps to CHAOS, as does 0xFF itself. Both
   * sides are signed bytes, so the comparison stays exact.
   */
  static public XbMessageType fromByte(byte value) {
    for (XbMessageType type : XbMessageType.values()) {
      if (type.getType() == value) {
        return type;
      }
    }
    return CHAOS;
  }
}
