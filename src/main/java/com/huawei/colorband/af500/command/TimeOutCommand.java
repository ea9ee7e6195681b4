/*
 * Names the operations that can carry a timeout; the values serve as keys of
 * BtTimeoutCheckCommon's timer map, and StopAllTimer walks every value. The Chinese comments name
 * each case, such as alarm sync, getting the band version, server sync, login timeout and a
 * low-battery prompt.
 */
package com.huawei.colorband.af500.command;

public enum TimeOutCommand {

        SYNC_ALARM,               //自定义闹钟同步
        
        SYNC_SLEEP_REMIND,        //睡眠模式设置
        
        SYNC_SPORT_REMIND,        //运动模式设置
        
        SYNC_GET_VERSION,         //获取手环版本
        
        SYNC_START_CONNECT,       //搜索并连接设备
        
        NET_SYN,                  //向服务器同步
        
        BT_SYN_EXCEPTION,         //蓝牙同步异常
        
        NET_DISCONNECT,           //关闭服务器连接       
        
        NO_DEVICE,                //没有找到设备
      
        BACK_CONNECT,             //后台连接
        
        GPS,
        
        RESET_FACTORY,            //恢复出厂设置
        
        START_ACTIVITY,           //点击同步时界面的出现
        
        LOGIN_TIME_OUT,           //帐号登录超时
        
        LOW_POWER,                //低电量提示
        
        BC_DISPLAY_STATE,         //删除运动数据前提示手环进入显示状态
        
        BC_GESTURE_STATE,         //手环姿态切换
        
        LOST_STATE;               //手环丢失框提示

}
