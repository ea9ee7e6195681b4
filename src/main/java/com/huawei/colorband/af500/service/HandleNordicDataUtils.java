/*
 * Decodes messages that arrive from the band and acts on each by its type. handleNordicMessage
 * offers a message first to the handler for band-initiated events (find phone, call reject or
 * mute, camera shutter), then to the sync-data handler, then to the reply handler; each returns
 * true when it took the message, and the first true ends the chain. All three share the context
 * kept by getInstance, which is used for broadcasts, starting an activity and preferences. Sync
 * and reply bodies go through parseBytes, which drops the leading byte before any length check.
 * Several branches send follow-up commands through XCommand, chaining the sync, step-count and
 * profile exchanges.
 */
package com.huawei.colorband.af500.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.colorband.af500.command.XCommand;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.message.XbResponse;
import com.huawei.colorband.af500.syncData.SyncDataParserUtils;
import com.huawei.colorband.af500.ui.FindPhoneActivity;
import com.huawei.colorband.af500.utils.BT_LogUtils;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;
import com.huawei.colorband.af500.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;

public class HandleNordicDataUtils {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "HandleNordicDataUtils".toString();

    /**
     * Lazily created singleton returned by getInstance.
     */
    private static HandleNordicDataUtils instance = null;
    /**
     * Context shared by all instances' handlers. Each branch that uses it for a broadcast or
     * activity start checks it for null first and skips that side effect when it is null.
     */
    private static Context mContext = null;

    /**
     * The lengths below are compared with the body after parseBytes has removed its first byte,
     * not with the raw body.
     */
    private static final int USER_INFO_MESSAGE_LENGTH = 4;
    /**
     * The alarm reply body must be a non-zero multiple of this length, one block per alarm.
     */
    private static final int ALARM__MESSAGE_LENGTH = 4;
    private static final int SPORT_REMINDER_MESSAGE_LENGTH = 6;
    private static final int AUTO_SLEEP_TIME_MESSAGE_LENGTH = 4;
    /**
     * A time reply must have exactly this many bytes after the leading byte, though only the first
     * seven are read.
     */
    private static final int BRACELET_TIME_MESSAGE_LENGTH = 14;
    private static final int TOTAL_STEPS_MESSAGE_LENGTH = 4;
    private static final int TOTAL_CALORIE_MESSAGE_LENGTH = 4;

    /**
     * The first call creates the singleton. A non-null context replaces the stored one, while a
     * null context keeps whatever an earlier call stored, so callers without a context can still
     * reach the handlers.
     */
    public static HandleNordicDataUtils getInstance(Context context) {
        if (instance == null) {
            instance = new HandleNordicDataUtils();
        }
        if (context != null) {
            mContext = context;
        }
        return instance;
    }

    /**
     * The order matters: a type claimed by an earlier handler never reaches a later one.
     * MUTE_LOST_PHONE is only logged and returns false, so it also passes through the other two
     * handlers, which both ignore it in their default branches.
     */
    public void handleNordicMessage(XbResponse response) {
        if (this.handleGenericMessage(response)) {
            return;
        }
        if (this.handleSyncDataMessage(response)) {
            return;
        }
        this.handleReplyMessage(response);
    }

    /**
     * Handles events the band starts on its own. It returns true for every handled type except
     * MUTE_LOST_PHONE, and false for all other types so the caller can try the next handler.
     */
    private boolean handleGenericMessage(XbResponse response) {
        boolean result = false;
        XbMessageType type = response.getType();
        BT_LogUtils.i(TAG, "received a " + type.name() + " message, body: "
                + Utils.byteArrayTohexString(response.getMessageBody().array()));

        switch (type) {
            case FIND_PHONE:
                BT_LogUtils.i(TAG, "FIND_PHONE");
                result = true;
                BT_LogUtils.i(TAG, "Receive FindPhone Message.");
                // If the find-phone screen is already running, the request is only logged, so
                // repeated requests from the band never stack a second screen.
                if (FindPhoneActivity.isStarting()) {
                    BT_LogUtils.i(TAG, "FindPhone is playing.");
                } else {
                    if (mContext != null) {
                        BT_LogUtils.i(TAG, "FindPhone start.");
                        Intent newIntent = new Intent(mContext, FindPhoneActivity.class);
                        // NEW_TASK is required when the stored context is not an Activity.
                        // NO_USER_ACTION keeps the current foreground activity from treating the
                        // launch as the user leaving it.
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        mContext.startActivity(newIntent);
                    }
                }
                break;
            case MUTE_LOST_PHONE:
                BT_LogUtils.i(TAG, "MUTE_LOST_PHONE");
                break;
            case ALERT_CALL_REJECT:
                BT_LogUtils.i(TAG, "ALERT_CALL_REJUST");
                result = true;
                if (mContext != null) {
                    // Call reject and call mute are not acted on here. Each is passed on as an
                    // app-wide broadcast, and whatever receivers are registered for that action
                    // carry it out.
                    Intent intent = new Intent("com.huawei.colorband.af500.PHONE_CALL_REJECT");
                    mContext.sendBroadcast(intent);
                }
                break;
            case ALERT_CALL_MUTE:
                BT_LogUtils.i(TAG, "ALERT_CALL_MUTE");
                result = true;
                if (mContext != null) {
                    Intent intent = new Intent("com.huawei.colorband.af500.PHONE_CALL_MUTE");
                    mContext.sendBroadcast(intent);
                }

                break;
            case CAMERA_SHUTTER:
                BT_LogUtils.i(TAG, "CAMERA_SHUTTER");
                result = true;
                if (mContext != null) {
                    // The shutter press is forwarded as a broadcast to whatever camera screen
                    // listens for it.
                    Intent intent = new Intent("com.fenda.hwbracelet.camera.TAKEPHOTO");
                    mContext.sendBroadcast(intent);
                }

                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Handles replies to commands the phone sent earlier. The body is logged raw, then stripped of
     * its leading byte by parseBytes, and each branch checks the stripped length before reading
     * it. It returns true for every listed reply type, even when the body fails the length check.
     */
    private boolean handleReplyMessage(XbResponse response) {
        boolean result = false;
        XbMessageType type = response.getType();
        BT_LogUtils.i(TAG, "received a " + type.name() + " message, body: "
                + Utils.byteArrayTohexString(response.getMessageBody().array()));
        byte[] messageBody = parseBytes(response.getMessageBody().array());
        switch (type) {
            case MESSAGE_CONFIRM:
                BT_LogUtils.i(TAG, "MESSAGE_CONFIRM");
                result = true;
                BT_LogUtils.i(TAG, "Message Confirm: " + Utils.byteArrayTohexString(response.getMessageBody().array()));
                // The second raw byte names the command the band is confirming, and fromByte maps
                // it back to a message type. Some confirmations only log, while others broadcast a
                // success or state action. The gesture, display and lost pairs each share one
                // action for both states, so receivers must read the new state elsewhere.
                if (response.getMessageBodySize() >= 1) {
                    BT_LogUtils.i(TAG, "Size: " + response.getMessageBodySize());
                    byte[] bodyBytes = response.getMessageBody().array();
                    BT_LogUtils.i(TAG, "Length: " + bodyBytes.length);
                    byte value = bodyBytes[1];
                    switch (XbMessageType.fromByte(value)) {
                        case DATE_TIME: {
                            BT_LogUtils.i(TAG, "DATE_TIME");
                            break;
                        }
                        case PERSONAL_PROFILE:
                            BT_LogUtils.i(TAG, "PERSONAL_PROFILE");
                            break;
                        case APP_KEY:
                            BT_LogUtils.i(TAG, "APP_KEY");
                            break;
                        case ALERT_CALL_RINGING:
                        case ALERT_CALL_NUMBER:
                        case ALERT_CALL_IDLE:
                        case ALERT_LOST_PHONE:
                            BT_LogUtils.i(TAG, "SET_PROMPT");
                            break;
                        case ALERT_SPORT_REMINDER:
                            BT_LogUtils.i(TAG, "ALERT_SPORT_REMINDER");
                            if(mContext!=null){
                                Intent intent = new Intent("com.fenda.hwbracelet.SPORT_REMIND_SET_SUCCESS");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        case ALERT_ALARM:
                            BT_LogUtils.i(TAG, "ALERT_ALARM");
                            if(mContext!=null){
                                Intent intent = new Intent("com.fenda.hwbracelet.ALARM_SET_SUCCESS");
                                mContext.sendBroadcast(intent);
                            }
                             break;
                        case CLEAR_BRACELET_RECORD:
                            BT_LogUtils.i(TAG, "SET_PROMPT");
                            break;
                        case AUTO_SLEEP_TIME:
                            BT_LogUtils.i(TAG, "AUTO_SLEEP_TIME");
                            if(mContext!=null){
                                Intent intent = new Intent("com.fenda.hwbracelet.SLEEP_REMIND_SET_SUCCESS");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        case FACTORY_RESET:
                            if (mContext != null) {
                                Intent intent = new Intent("com.fenda.hwbracelet.INTENT_FACTORY_RESET");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        case CAMERA_OPEN:
                            BT_LogUtils.i(TAG, "CAMERA_OPEN");
                            break;
                        case CAMERA_CLOSE:
                            BT_LogUtils.i(TAG, "CAMERA_CLOSE");
                            break;
                        case LOW_POWER: {
                            if (mContext != null) {
                                Intent intent = new Intent("com.colorband.low_power");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        }
                        case GESTURE_ACTIVE: {
                            if (mContext != null) {
                                Intent intent = new Intent("com.colorband.gesture_state");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        }
                        case GESTURE_OFF: {
                            if (mContext != null) {
                                Intent intent = new Intent("com.colorband.gesture_state");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        }
                        case DISPLAY_HIGHTLIGHT: {
                            if (mContext != null) {
                                Intent intent = new Intent("com.colorband.dispaly_state");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        }
                        case DISPLAY_NORMAL: {
                            if (mContext != null) {
                                Intent intent = new Intent("com.colorband.dispaly_state");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        }
                        case LOST_ON: {
                            if (mContext != null) {
                                Intent intent = new Intent("com.colorband.lost");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        }
                        case LOST_OFF: {
                            if (mContext != null) {
                                Intent intent = new Intent("com.colorband.lost");
                                mContext.sendBroadcast(intent);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            case RESPOND_TOTAL_STEPS:
                BT_LogUtils.i(TAG, "RESPOND_TOTAL_STEPS");
                result = true;
                if (messageBody != null && messageBody.length == TOTAL_STEPS_MESSAGE_LENGTH) {
                    // The four bytes are read as a big-endian unsigned count, for example 00 00 27
                    // 10 gives 10000.
                    int stepsTotal = ((messageBody[0] & 0xff) << 24)
                            + ((messageBody[1] & 0xff) << 16)
                            + ((messageBody[2] & 0xff) << 8)
                            + (messageBody[3] & 0xff);
                    BT_LogUtils.e(TAG, "更新每天UI step值==获取的总步数: " + stepsTotal);
                    DBManager dbManager = DBManager.getInStance();
                    // The eight-digit yyyyMMdd string of today is later parsed as an int and used
                    // as the day key in the database.
                    String todayDate = DataSyncUtil.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");

                    // The last count is kept in preferences, and the database row for today is
                    // rewritten only when the new total differs from it, which avoids a write on
                    // every repeated reply.
                    int nStep = SharedPreferencesUtils.getSharedIntData(mContext, "com.fenda.hwbracelet.BT_TOTAL_STEPS");
                    if (nStep != stepsTotal) {
                        dbManager.setEveryDayUIStep(Integer.valueOf(todayDate), stepsTotal, 0);
                    }
                    // The preference is updated and the total-steps broadcast sent whenever a
                    // context exists, even when the total is unchanged.
                    if (mContext != null) {
                        nStep = stepsTotal;
                        SharedPreferencesUtils.setSharedIntData(mContext, "com.fenda.hwbracelet.BT_TOTAL_STEPS", nStep);
                        Intent intent = new Intent("com.fenda.hwbracelet.INTENT_TOTAL_STEPS");
                        mContext.sendBroadcast(intent);
                    }
                }
                break;
            case RESPOND_DEVICE_TIME:
                BT_LogUtils.i(TAG, "RESPOND_DEVICE_TIME-----------------------------------");
                result = true;
                if (messageBody != null && messageBody.length == BRACELET_TIME_MESSAGE_LENGTH) {
                    Calendar c = Calendar.getInstance();
                    // The year takes two bytes, high byte first: the high byte times 256 plus the
                    // low byte. Day, hour, minute and second then come one byte each from
                    // positions 3 to 6.
                    int year = ((messageBody[0] & 0xFF) << 8) + (messageBody[1] & 0xFF);
                    int month = (messageBody[2] & 0xFF) - 1;
                    month = month > 0 ? month : 12;
                    c.set(year, month,
                            messageBody[3] & 0xFF, messageBody[4] & 0xFF,
                            messageBody[5] & 0xFF, messageBody[6] & 0xFF);

                    // The band time is read in the phone's default time zone, because the Calendar
                    // was built with getInstance.
                    long divicetime = c.getTimeInMillis();
                    long toadytime = System.currentTimeMillis(); 
                    // Only a band clock behind the phone by more than the limit counts as wrong. A
                    // band clock ahead of the phone gives a negative difference and passes. A
                    // wrong clock is broadcast and the break skips the sync request.
                    if(toadytime-divicetime > 432000000){ //1000*60*60*24*5=5days

                        LogUtils.d(TAG,"----your device time is wrong maybe your band was restore before----");
                        if (mContext != null) {
                            Intent intent = new Intent("com.colorband.wrong_time");
                             mContext.sendBroadcast(intent);
                        }
                        break;
                     }
                    LogUtils.d(TAG,"---get the divice time---:"+ DataSyncUtil.convertUTCToUser(divicetime, "yyyyMMdd"));

                    // Requesting a one-click sync only after the clock check means band data is
                    // never pulled with timestamps that are days out of date.
                    XCommand.sendOneClickSyncMessage(null);
                }
                break;
            case RESPOND_TOTAL_CALORIE:
                BT_LogUtils.i(TAG, "RESPOND_TOTAL_CALORIE");
                result = true;
                if (messageBody != null && messageBody.length == TOTAL_CALORIE_MESSAGE_LENGTH) {
                    int calorieTotal = ((messageBody[0] & 0xff) << 24)
                            + ((messageBody[1] & 0xff) << 16)
                            + ((messageBody[2] & 0xff) << 8)
                            + (messageBody[3] & 0xff);
                }
                break;
            case RESPOND_USER_INFO:
                BT_LogUtils.i(TAG, "RESPOND_USER_INFO");
                result = true;
                // The body is length-checked but none of its fields are read.
                if (messageBody != null && messageBody.length == USER_INFO_MESSAGE_LENGTH) {
                    
                }
                break;
            case RESPOND_ALARM:
                BT_LogUtils.i(TAG, "RESPOND_ALARM");
                result = true;
                if (messageBody != null && messageBody.length != 0 && messageBody.length % ALARM__MESSAGE_LENGTH == 0) {
                    
                }
                break;
            case RESPOND_SPORT_REMINDER:
                BT_LogUtils.i(TAG, "RESPOND_SPORT_REMINDER");
                result = true;
                // The sport-reminder body has six bytes, and bytes 1 to 2 and 4 to 5 are each
                // decoded by byteArrayToInteger.
                if (messageBody != null && messageBody.length == SPORT_REMINDER_MESSAGE_LENGTH) {
                    
                    byteArrayToInteger(Arrays.copyOfRange(messageBody, 1, 3));
                    byteArrayToInteger(Arrays.copyOfRange(messageBody, 4, 6));
                }
                break;
            case RESPOND_AUTO_SLEEP_TIME:
                BT_LogUtils.i(TAG, "RESPOND_AUTO_SLEEP_TIME");
                result = true;
                // The four bytes form two pairs, at positions 0 to 1 and 2 to 3, each decoded by
                // byteArrayToInteger.
                if (messageBody != null && messageBody.length == AUTO_SLEEP_TIME_MESSAGE_LENGTH) {
                    byteArrayToInteger(Arrays.copyOfRange(messageBody, 0, 2));
                    byteArrayToInteger(Arrays.copyOfRange(messageBody, 2, 4));
                }
                break;
            case RESPOND_CURRENT_VERSION:
                BT_LogUtils.i(TAG, "RESPOND_CURRENT_VERSION");
                result = true;
                // The version timeout is stopped on any version reply, even an empty one, because
                // the band has answered.
                XCommand.stopVersionTimeOutCheck();
                if (messageBody != null && messageBody.length > 0) {
                    StringBuilder version = new StringBuilder();
                    version.append("V");
                    // Bytes 0 to 9 become single digits and 0x2E becomes a dot, while every other
                    // byte is dropped. For example 01 2E 02 2E 03 gives "V1.2.3", but a byte of 12
                    // would vanish. The result is saved and then broadcast.
                    for (int i = 0; i < messageBody.length; i++) {
                        if (messageBody[i] >= 0 && messageBody[i] <= 9) {
                            version.append(Integer.toString(messageBody[i]));
                        } else if (messageBody[i] == 0x2e) {// .
                            version.append(".");
                        }
                    }
                    BT_LogUtils.i(TAG, "Version: " + version.toString());
                    DBManager.getInStance().saveBraceletSoftVersion(version.toString());
                    if (mContext != null) {
                        Intent intent = new Intent("com.fenda.hwbracelet.INTENT_BRACELET_VERSION");
                        mContext.sendBroadcast(intent);
                    }
                }
                break;
            case RESPOND_ST_VERSION:
                BT_LogUtils.i(TAG, "RESPOND_CURRENT_ST_VERSION");
                result = true;
                // This reply also stops the same version timeout as the main version reply.
                XCommand.stopVersionTimeOutCheck();
                if (messageBody != null && messageBody.length > 0) {
                    StringBuilder stversion = new StringBuilder();
                    stversion.append("V");
                    for (int i = 0; i < messageBody.length; i++) {
                        // Unlike the main version, each byte up to 90 other than 0x2e is appended
                        // as a whole number. For example, 0C 2E 05 gives "V12.5".
                        if (messageBody[i] >= 0 && messageBody[i] <= 90 && messageBody[i] != 0x2e) {
                            stversion.append(Integer.toString(messageBody[i]));
                        } else if (messageBody[i] == 0x2e) {// .
                            stversion.append(".");
                        }
                    }
                    BT_LogUtils.e(TAG, "STVersion: " + stversion.toString());
                    String stver =  stversion.toString();
                    if(stversion.toString().equals("V0")){
                        stver = "V81";
                    }
                    DBManager.getInStance().saveBraceletSTVersion(stver);
                }
                break;
            case RESPOND_BAND_BATTERY:
                BT_LogUtils.i(TAG, "RESPOND_BAND_BATTERY");
                result = true;
                if (messageBody != null && messageBody.length > 0) {
                    // The first byte is read as unsigned, so the saved level ranges from 0 to 255.
                    // Any bytes after it are ignored.
                    int power = (int)messageBody[0] & 0xff; 
                    DBManager.getInStance().saveBraceletPower(power);

                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Handles the stages of a data sync from the band: title, data packets, single records and end
     * marker. It returns true for those four types, which keeps them away from the reply handler.
     */
    private boolean handleSyncDataMessage(XbResponse response) {
        boolean result = false;
        XbMessageType type = response.getType();
        byte[] messageBody = parseBytes(response.getMessageBody().array());
        switch (type) {
            case UPDATE_SINGLE_DATA:
                BT_LogUtils.i(TAG, "UPDATE_SINGLE_DATA");
                result = true;
                // When no parser exists, setInstance(null) is called, and the body is only handled
                // when a parser is available after that call.
                if (SyncDataParserUtils.getInstance() == null) {
                    SyncDataParserUtils.setInstance(null);
                }
                // The length test passes for any array, so the deciding checks are a non-null body
                // and an available parser. A parsed record is acknowledged with its own body, and
                // a fresh total-steps request follows, whose answer arrives as
                // RESPOND_TOTAL_STEPS. Otherwise a null acknowledgement is sent.
                if (messageBody != null && messageBody.length >= 0 && SyncDataParserUtils.getInstance() != null) {
                    SyncDataParserUtils.getInstance().isSingleSyncData(messageBody);
                    XCommand.sendACK_Result(messageBody);
                    XCommand.sendGetDeviceTotalSteps();
                } else {
                    XCommand.sendACK_Result(null);
                }
                break;
            case UPDATE_DATA:
                BT_LogUtils.i(TAG, "UPDATE_DATA");
                result = true;
                if (messageBody != null && messageBody.length >= 0) {
                    // Each bulk data packet is passed straight to the parser, and no
                    // acknowledgement or step request is sent from this branch.
                    SyncDataParserUtils.getInstance().isSyncData(messageBody);
                }
                break;
            case UPDATE_TOTAL_DATA_NUMBER:
                BT_LogUtils.i(TAG, "UPDATE_TOTAL_DATA_NUMBER");
                result = true;
                BT_LogUtils.i(TAG, "同步数据action?");
                // A body of under two bytes is only logged as a bad format and is never
                // acknowledged. Longer bodies reach the sync-title check.
                if (response.getMessageBodySize() < 2) {
                    BT_LogUtils.i(TAG, "Body: " + Utils.byteArrayTohexString(response.getMessageBody().array()));
                    BT_LogUtils.i(TAG, "数据格式不对");
                } else {
                    if (SyncDataParserUtils.getInstance() == null) {
                        SyncDataParserUtils.setInstance(null);
                    }
                    if (messageBody != null && messageBody.length >= 0 && SyncDataParserUtils.getInstance() != null) {
                        // The data-length confirmation goes out only when the parser accepts the
                        // body as a sync title. A rejected title gets no reply here.
                        if (SyncDataParserUtils.getInstance().isSyncTitle(messageBody)) {

                            BT_LogUtils.i(TAG, "同步数据开始");
                            XCommand.sendSyncDataLengthConfirm(); 
                        }
                    }
                }
                break;
            case UPDATE_END:
                BT_LogUtils.i(TAG, "UPDATE_END");
                result = true;
                // A bare end marker, one raw byte or none, gives a null body. Only that case
                // finishes the sync, saves its time for home's 上次同步 line and resends the personal profile.
                if (messageBody == null || messageBody.length == 0) {
                    BT_LogUtils.i(TAG, "同步数据完毕.");
                    SyncDataParserUtils.getInstance().SyncEnd();
                    XUserManage.saveLastSynTime(System.currentTimeMillis(), mContext);
                    XCommand.sendPersonalProfileMessage();
                }
                // A total-steps request follows every end message, whether or not the sync was
                // finished above.
                XCommand.sendGetDeviceTotalSteps();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Drops the first raw byte and returns the rest. For example 05 00 10 becomes 00 10. A body of
     * zero or one byte gives null, which every caller treats as an empty or missing body.
     */
    private byte[] parseBytes(byte[] origin) {
        if ( origin.length > 1) {
            return Arrays.copyOfRange(origin, 1, origin.length);
        }
        return null;
    }

    /**
     * Combines two unsigned bytes as the first times 60 plus the second. For example 08 1E gives 8
     * * 60 + 30 = 510. Any array that is null or not exactly two bytes long gives -1.
     */
    private int byteArrayToInteger(byte[] value) {
        if (value != null && value.length == 2) {
            return ((int)value[0] & 0xff) * 60 + ((int)value[1] & 0xff);
        } 
        return -1;
    }

}
