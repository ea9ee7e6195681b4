/*
 * Static entry points that turn app actions into band frames. Each command builds an XbMessage,
 * either directly from a message type or through the XbMessageFactory singleton. send() then
 * passes it to XbMessageHelper with the application context, and skips a null message from the
 * factory. Some commands first read the user, the settings or today's steps from DBManager. The
 * others drive the running XbService (RSSI listening, reconnect control) or stop timeout checks in
 * BtTimeoutCheckCommon, and do nothing when XbService has no instance.
 */
package com.huawei.colorband.af500.command;

import android.os.Handler;

import com.huawei.colorband.af500.WearableApplication;
import com.huawei.colorband.af500.ble.message.XbMessageType;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.sport.SportDataDay;
import com.huawei.colorband.af500.message.XMessage;
import com.huawei.colorband.af500.message.XbMessage;
import com.huawei.colorband.af500.message.XbMessageFactory;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.service.XbService;
import com.huawei.colorband.af500.syncData.SyncDataParserUtils;
import com.huawei.colorband.af500.utils.XbMessageHelper;

/**
 * 发给手环的命令：每条命令用 XbMessageFactory 组帧，经 XbMessageHelper 交给 XbService 发送
 */
public class XCommand {

    private static void send(XMessage message) {
        if (message != null) {
            // Factory results typed as XMessage are cast here, so only XbMessage instances can
            // pass through.
            XbMessageHelper.sendMessage(WearableApplication.getContext(), (XbMessage) message);
        }
    }

    private static XbMessageFactory factory() {
        return XbMessageFactory.instance();
    }

    // ---------------- 请求 ----------------

    /** 读取手环时间，手环回 RESPOND_DEVICE_TIME */
    public static void sendGetBandTimeMessage() {
        send(new XbMessage(XbMessageType.GET_DEVICE_TIME));
    }

    /** 读取手环当天总步数，手环回 RESPOND_TOTAL_STEPS */
    public static void sendGetDeviceTotalSteps() {
        send(new XbMessage(XbMessageType.GET_TOTAL_STEPS));
    }

    /**
     * 一键同步：新建解析器（handler 接收同步进度），再请求手环上传记录
     */
    public static void sendOneClickSyncMessage(Handler handler) {
        // The parser is set up before ONE_CLICK_SYNC is sent, so it already exists when the band
        // starts uploading.
        SyncDataParserUtils.setInstance(handler);
        send(new XbMessage(XbMessageType.ONE_CLICK_SYNC));
    }

    /** 确认收到一条分钟记录 */
    public static void sendACK_Result(byte[] result) {
        send(factory().getACK_Result(result));
    }

    public static void sendSyncDataLengthConfirm() {
        send(factory().getSyncDataLengthConfirm());
    }

    // ---------------- 设置 ----------------

    /**
     * 把用户的身高体重和目标（步数、卡路里、睡眠）发给手环
     */
    public static void sendPersonalProfileMessage() {
        DBManager db = DBManager.getInStance();
        UserInfo userInfo = db.queryPersonalInformation();
        // Both values default to 0 and are parsed in one try. If the height fails, the weight is
        // never parsed and both stay 0. If the height parses but the weight does not (for example
        // "170" and ""), the frame carries 170 and 0.
        int height = 0, weight = 0;
        if (userInfo != null) {
            try {
                height = Integer.parseInt(userInfo.getHeight());
                weight = Integer.parseInt(userInfo.getWeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The profile frame is sent even with no user record. The goal frame follows only when
        // settings exist, and always comes after the profile frame.
        send(factory().getPersonalProfileMessage(height, weight));
        SettingInfo settingInfo = db.querySettingInformation();
        if (settingInfo != null) {
            send(factory().getPersonalGoalMessage(settingInfo.getTargetstep(),
                    settingInfo.getTargetcalorie(), settingInfo.getTargetsleep()));
        }
    }

    /** 防丢开关 */
    public static void sendLostStateMessage(boolean on) {
        send(factory().getLostStateMessage(on ? XbMessageType.LOST_ON : XbMessageType.LOST_OFF));
    }

    /** 亮屏：DISPLAY_HIGHTLIGHT / DISPLAY_NORMAL */
    public static void sendDisplayStateMessage(XbMessageType state) {
        send(factory().getDisplayStateMessage(state));
    }

    /** 抬手：GESTURE_ACTIVE / GESTURE_OFF */
    public static void sendGestureStateMessage(XbMessageType state) {
        send(factory().getGestureStateMessage(state));
    }

    public static void sendLowPowerStateMessage() {
        send(factory().getLowPowerStateMessage());
    }

    public static void sendCameraStateMessage(boolean open) {
        send(factory().getCameraStateMessage(open ? XbMessageType.CAMERA_OPEN : XbMessageType.CAMERA_CLOSE));
    }

    /** 把手机当天的卡路里发给手环 */
    public static void sendAppTotalCalorie() {
        SportDataDay today = DBManager.getInStance().getCurStepsFromDatabase();
        // With no record for today, 0 is sent; otherwise mCal is narrowed to int, dropping any
        // fraction.
        send(factory().getAppTotalCal(today == null ? 0 : (int) today.mCal));
    }

    /** 清除手环记录后，把手机上当天已有的步数发给手环 */
    public static void sendAppHistoryTotalSteps() {
        SportDataDay today = DBManager.getInStance().getCurStepsFromDatabase();
        // 0 is sent when there is no record for today.
        send(factory().getAppHistoryTotalSteps(today == null ? 0 : today.mStep));
    }

    public static void sendClearBraceletRecord() {
        send(new XbMessage(XbMessageType.CLEAR_BRACELET_RECORD));
    }

    public static void sendFactoryResetMessage() {
        send(new XbMessage(XbMessageType.FACTORY_RESET));
    }

    public static void sendDfuUpgradeRestartMessage() {
        send(new XbMessage(XbMessageType.DFU_UPGRADE_RESTART));
    }

    public static void sendCutFromApp() {
        send(factory().getCutFromAppMessage());
    }

    public static void sendCloseBandFromApp() {
        send(factory().getCloseBandFromAppMessage());
    }

    // ---------------- 来电、防丢 ----------------

    public static void sendIncomingCallMessage(String incomingNumber, String contactName) {
        send(factory().getIncomingCallMessage(incomingNumber, contactName));
    }

    public static void sendCallEndMessage() {
        send(factory().getCallEndMessage());
    }

    public static void sendRssiAlertMessage() {
        send(factory().getRssiAlertMessage());
    }

    public static void startRssiListener() {
        XbService service = XbService.getInstance();
        // Does nothing while XbService has no instance. A missing settings record gives a lost
        // distance of 0.
        if (service != null) {
            SettingInfo settingInfo = DBManager.getInStance().querySettingInformation();
            service.startRssiListener(settingInfo == null ? 0 : settingInfo.getLostdistance());
        }
    }

    public static void stopRssiListener() {
        XbService service = XbService.getInstance();
        if (service != null) {
            service.stopRssiListener();
        }
    }

    /** 不再自动重连（解绑、升级前） */
    public static void preventReconnect() {
        XbService service = XbService.getInstance();
        if (service != null) {
            service.preventReconnect();
        }
    }

    // ---------------- 超时检查 ----------------

    public static void stopVersionTimeOutCheck() {
        // Stops the timeout check keyed by SYNC_GET_VERSION; the connect check below uses
        // SYNC_START_CONNECT.
        BtTimeoutCheckCommon.getInstance().BtTimeoutStop(TimeOutCommand.SYNC_GET_VERSION);
    }

    public static void stopBtConnectTimeoutCheck() {
        BtTimeoutCheckCommon.getInstance().BtTimeoutStop(TimeOutCommand.SYNC_START_CONNECT);
    }
}
