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
   * payload is the incoming number, one digit value (0..9) per byte
   */
  ALERT_CALL_NUMBER((byte) 0x07),
  /**
   * no payload
   */
  ALERT_SCHEDULE((byte) 0x08),
  /**
   * band -> app, no payload
   */
  ALERT_CALL_REJECT((byte) 0x09),
  /**
   * band -> app, no payload
   */
  ALERT_CALL_MUTE((byte) 0x0A),
  /**
   * no payload
   */
  ALERT_LOST_PHONE((byte) 0x0B),
  /**
   * band -> app, no payload
   */
  MUTE_LOST_PHONE((byte) 0x0C),
  /**
   * payload 2bytes year,1byte month,1byte day,1byte hour,1byte minute,1byte second
   */
  DATE_TIME((byte) 0x10),
  /**
   * payload is the app key, one byte per character
   */
  APP_KEY((byte) 0x11),
  /**
   * no payload
   */
  CUT_FROM_APP((byte) 0x12),
  /**
   * no payload
   */
  CLOSE_BAND((byte) 0x13),
  /**
   * no payload
   */
  FACTORY_RESET((byte) 0x14),
  /**
   * no payload
   */
  CLEAR_BRACELET_RECORD((byte) 0x15),
  /**
   * no payload
   */
  DFU_UPGRADE_RESTART((byte) 0x16),
  /**
   * no payload
   */
  UPDATE_JOLT((byte) 0x17),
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

  //*****************************************************************************************************************
  //settings, each confirmed by the band with MESSAGE_CONFIRM
  /**
   * payload 10 bytes, or none when the reminder is off
   */
  ALERT_SPORT_REMINDER((byte) 0x50),
  /**
   * payload start hour, start minute, end hour, end minute
   */
  AUTO_SLEEP_TIME((byte) 0x51),
  /**
   * payload height, weight
   */
  PERSONAL_PROFILE((byte) 0x52),
  /**
   * payload steps, calorie, sleep goals, 2 bytes each
   */
  PERSONAL_GOAL((byte) 0x53),
  LOST_ON((byte) 0x54),
  LOST_OFF((byte) 0x55),
  DISPLAY_HIGHTLIGHT((byte) 0x56),
  DISPLAY_NORMAL((byte) 0x57),
  GESTURE_ACTIVE((byte) 0x58),
  GESTURE_OFF((byte) 0x59),
  LOW_POWER((byte) 0x5A),

  //*****************************************************************************************************************
  //values the app tells the band, 4 bytes big-endian
  APP_TOTAL_STEPS((byte) 0x60),
  APP_SEND_HISTORE_DATA((byte) 0x61),
  APP_TOTAL_CALORIE((byte) 0x62),

  //*****************************************************************************************************************
  //requests, no payload
  GET_DEVICE_TIME((byte) 0x70),
  GET_TOTAL_STEPS((byte) 0x71),
  ONE_CLICK_SYNC((byte) 0x72),

  //*****************************************************************************************************************
  //band -> app replies
  /**
   * payload is the type byte being confirmed
   */
  MESSAGE_CONFIRM((byte) 0x80),
  /**
   * payload 14 bytes: local then UTC time, as in DATE_TIME
   */
  RESPOND_DEVICE_TIME((byte) 0x81),
  /**
   * payload 4 bytes big-endian
   */
  RESPOND_TOTAL_STEPS((byte) 0x82),
  RESPOND_TOTAL_CALORIE((byte) 0x83),
  RESPOND_USER_INFO((byte) 0x84),
  RESPOND_ALARM((byte) 0x85),
  RESPOND_SPORT_REMINDER((byte) 0x86),
  RESPOND_AUTO_SLEEP_TIME((byte) 0x87),
  /**
   * payload digits (0..9) and dots (0x2E)
   */
  RESPOND_CURRENT_VERSION((byte) 0x88),
  RESPOND_ST_VERSION((byte) 0x89),
  /**
   * payload 1 byte, percent
   */
  RESPOND_BAND_BATTERY((byte) 0x8A),
  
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
  /**
   * band -> app, no payload: the record stream has ended
   */
  UPDATE_END((byte) 0xB7),
  /**
   * band -> app, payload n x 8-byte records
   */
  UPDATE_DATA((byte) 0xB8),
  /**
   * band -> app, payload one 8-byte record
   */
  UPDATE_SINGLE_DATA((byte) 0xB9),
  /**
   * band -> app, payload 4 bytes record count
   */
  UPDATE_TOTAL_DATA_NUMBER((byte) 0xBA),
  UPDATE_DAY_ToTAL_NUMBER((byte) 0xBB),
  /**
   * payload is the update type being confirmed
   */
  UPDATE_CONFIRM((byte) 0xBC),
  /**
   * payload echoes the 8-byte record received
   */
  ACK_RECEIVE_MIN_DATA((byte) 0xBD),
  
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
  //baseband (ST) upgrade
  ENTER_BOOTLOAD((byte) 0xE0),
  APP_OTA_DATA((byte) 0xE1),
  APP_OTA_FINAL((byte) 0xE2),
  /**
   * band -> app
   */
  CMD_ACK((byte) 0xE3),
  ST_DATA_ACK((byte) 0xE4),
  RETRY_TX_REQ((byte) 0xE5),
  RETRY_FIN_SUCCESS((byte) 0xE6),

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
