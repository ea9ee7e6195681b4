/*
 * Takes Baidu location fixes posted as messages, stores the coordinates and place names through
 * XUserManage, and then calls the subclass hook closeLocationHelper. Every message ends in
 * closeLocationHelper, whether or not it carried a BDLocation, so each delivered message yields at
 * most one stored fix.
 */
package com.huawei.colorband.af500.BDLocation;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.utils.LogUtils;

public abstract class BdMapHandler extends Handler {

    private static final String TAG = "BdMapHandler";


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.obj!=null && msg.obj instanceof BDLocation){
            BDLocation location = (BDLocation)msg.obj;
            // Coordinates are saved only when a current Activity exists, because it is passed as
            // the Context; place names are saved in any case.
            if(ActManger.getInstance()!=null && ActManger.getInstance().getCurAct()!=null){
                XUserManage.saveLatitude(ActManger.getInstance().getCurAct(), location.getLatitude()+"");
                XUserManage.saveLongitude(ActManger.getInstance().getCurAct(), location.getLongitude()+"");
            }
            LogUtils.i(TAG, "Latitude:" + location.getLatitude() + "; Longitude:" +location.getLongitude());
            // Both branches save the same district, city and address and then close the helper;
            // only the network branch also logs the address string.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                XUserManage.saveDistrictName(location.getDistrict());
                XUserManage.saveCityName(location.getCity());
                //获取这个地址有可能为null也可能为空字符串
                XUserManage.saveAddress(location.getAddrStr());
                LogUtils.i(TAG, "Addr: "+location.getAddrStr());
                LogUtils.i(TAG, "TypeNetWorkLocation---city:" + location.getCity() + "; 区/县:" + location.getDistrict());
                closeLocationHelper();
            }else{
                XUserManage.saveDistrictName(location.getDistrict());
                XUserManage.saveCityName(location.getCity());
                //获取这个地址有可能为null也可能为空字符串
                XUserManage.saveAddress(location.getAddrStr());
                LogUtils.i(TAG, "others---city:" + location.getCity() + "; district:" + location.getDistrict());
                closeLocationHelper();
            }
        }else{
            // A message with no BDLocation still reaches closeLocationHelper, so the subclass hook
            // runs for every message.
            closeLocationHelper();
        }

    }

    /**
     * Subclasses implement this; it runs exactly once at the end of every handleMessage call.
     */
    public abstract void closeLocationHelper();
}
