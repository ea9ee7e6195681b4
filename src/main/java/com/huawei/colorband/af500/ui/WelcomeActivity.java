/*
 * Shows the splash screen and picks the next screen. onCreate first stores the device IMEI and OS
 * string. If the stored DB version is below 16 and a user is logged in, it clears that user's
 * data. It then branches on XUserManage.isLogin. A logged-in user gets ThirdPartLoginAsyncTask,
 * whose onPostExecute refreshes the local user, setting and alarm tables before opening a screen.
 * Otherwise a one-second fade-in runs, and its listener calls startNextActivity. Each of these
 * paths calls finish after startActivity, so the splash is not kept behind the next screen.
 */
package com.huawei.colorband.af500.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.ThirdPartLoginDao;
import com.huawei.colorband.af500.connection.XwConnection;
import com.huawei.colorband.af500.db.DBHelper;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;
import com.huawei.colorband.af500.ui.user.SigninActivity;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.wearabledevice.WearableDeviceManager;

import java.util.List;

/**
 * <br>
 * 类描述：splash 页面
 */
public class WelcomeActivity extends BaseActivity {
    
    protected static final String TAG = "WelcomeActivity";
    
    protected static final boolean Debug = true;
    
    /**
     * Only the fade-in on the not-logged-in path uses this listener. Routing waits for the
     * animation's end, so the splash stays visible for the full 1000 ms.
     */
    Animation.AnimationListener listener = new Animation.AnimationListener() {
        
        @Override
        public void onAnimationStart(Animation animation) {
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            startNextActivity();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate savedInstanceState:" + savedInstanceState);
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.act_welcome);
        // This must run before the login task is built, because that task reads getMobileImei and
        // getMobileOs from XUserManage.
        initPhone();
        LogUtils.i(TAG, "onCreate getDBVersion1:" + XUserManage.getDBVersion());
        // The version is bumped to DBHelper.VERSION only when a user is logged in. For a user who
        // is not logged in it stays unchanged here. isLogin is read again below, so the branch
        // that follows sees whatever state clearUserInfo left.
        if(XUserManage.getDBVersion() < 16){
            if(XUserManage.isLogin()){
                XUserManage.saveDBVersion(DBHelper.VERSION);
                XUserManage.clearUserInfo(WelcomeActivity.this);
                DBManager.getInStance().closeDB();
                LogUtils.i(TAG, "onCreate clearUserInfo");
            }
            
        }
        LogUtils.i(TAG, "onCreate getDBVersion2:" + XUserManage.getDBVersion());
        if (XUserManage.isLogin()) {
            LogUtils.i(TAG, "onCreate isLogin");
            ThirdPartLoginAsyncTask thirdPartLoginAsyncTask = new ThirdPartLoginAsyncTask();
            // The argument order is "1", user id, IMEI, OS, latitude, longitude. doInBackground
            // passes the array unchanged to ThirdPartLoginDao.mapperJson, so the order must match
            // what that method reads.
            thirdPartLoginAsyncTask.execute("1", XUserManage.getUserId(), XUserManage.getMobileImei(),
                    XUserManage.getMobileOs(), XUserManage.getLatitude(WelcomeActivity.this), XUserManage
                            .getLongitude(WelcomeActivity.this));
            
        } else {
            LogUtils.i(TAG, "onCreate  not isLogin");
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
            // The layout fades from 10% to full opacity. When it ends, listener calls
            // startNextActivity.
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(1000);
            animation.setAnimationListener(listener);
            layout.startAnimation(animation);
            
        }
        
    }
    
    /**
     * <br>
     * 功能简述: 下一步跳转
     */
    private void startNextActivity() {
        // isLogin is read again here, at animation end, rather than reusing the value checked in
        // onCreate.
        LogUtils.i(TAG, "startNextActivity isLogin:" + XUserManage.isLogin());
        if (XUserManage.isLogin()) {
            Intent myIntent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(myIntent);
            WelcomeActivity.this.finish();
            
        } else {
            Intent myIntent = new Intent(WelcomeActivity.this, SigninActivity.class);
            startActivity(myIntent);
            WelcomeActivity.this.finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Logs in again with the saved user id, then refreshes the local user, settings and alarm
     * tables from the reply. It ends by opening MainActivity and finishing this screen, unless
     * sign-in is opened instead.
     */
    private class ThirdPartLoginAsyncTask extends AsyncTask<String, Void, UserJson> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected UserJson doInBackground(String... params) {
            ThirdPartLoginDao thirdPartLoginDao = new ThirdPartLoginDao(WelcomeActivity.this);
            return thirdPartLoginDao.mapperJson(params);
        }
        
        @Override
        protected void onPostExecute(UserJson result) {
            super.onPostExecute(result);
            UserInfo userInfo;
            DBManager mrg = DBManager.getInStance();
            // The DB version is saved on every completion, including a null result and failure
            // codes.
            XUserManage.saveDBVersion(DBHelper.VERSION);
            LogUtils.i(TAG, "onPostExecute result:" + result);
            if (result != null) {
                LogUtils.i(TAG, "onPostExecute Retcode:" + result.getRetcode());
                // A failure retcode skips every table update and goes to the toast branch below.
                if (Urls.isResultSuccess(result.getRetcode())) {
                    LogUtils.i(TAG, "onPostExecute success");
                    if (result.getPersonal() != null) {
                        // Only the first personal record is used; an empty list gets the defaults.
                        if (!result.getPersonal().isEmpty() && result.getPersonal().get(0) != null) {
                            userInfo = result.getPersonal().get(0);
                            XUserManage.saveUserImgUrl(userInfo.getUrl());
                            // A gender that is null, blank or the literal text "null" is replaced
                            // with a fresh UserInfo's default. For example, "  " and "null" both
                            // become the default.
                            if(userInfo.getGender() == null
                                    || userInfo.getGender().trim().equals("")
                                    || userInfo.getGender().equals("null")) {
                                userInfo.setGender(new UserInfo().getGender());
                            }
                            // A birthday is replaced when it is null or contains "0000". For
                            // example, "0000-00-00" gets the default birthday.
                            if(userInfo.getBirthday() == null
                                    || userInfo.getBirthday().contains("0000")) {
                                userInfo.setBirthday(new UserInfo().getBirthday());
                            }
                            if(userInfo.getWeight() == null
                                    || userInfo.getWeight().trim().equals("")
                                    || userInfo.getWeight().equals("null")) {
                                userInfo.setWeight(new UserInfo().getWeight());
                            }
                            if(userInfo.getHeight() == null
                                    || userInfo.getHeight().trim().equals("")
                                    || userInfo.getHeight().equals("null")) {
                                userInfo.setHeight(new UserInfo().getHeight());
                            }
                            // get(0) returns the same object as userInfo, so the defaults filled
                            // in above are what gets inserted.
                            mrg.insertUserInfo(result.getPersonal().get(0));
                            XUserManage.saveUserName(result.getPersonal().get(0).getUsername());
                        } else {
                            // This branch runs for an empty list or a null first element. A
                            // default UserInfo is stored, and no user name or image URL is saved.
                            userInfo = new UserInfo();
                            mrg.insertUserInfo(userInfo);
                        }
                        if (result.getSetting() != null && !result.getSetting().isEmpty()
                                && result.getSetting().get(0) != null) {
                            mrg.insertSettingInfo(result.getSetting().get(0));
                            // The target sleep and target steps of the server setting record are
                            // also written as the user's targets.
                            DBManager.getInStance().setTargetSleepAndSportByUser(
                            		result.getSetting().get(0).getTargetsleep(), 
                            		result.getSetting().get(0).getTargetstep());
                            // Alarms are decoded from the setting record's lastsyntime field.
                            // Local alarms are replaced only when decoding yields at least one
                            // alarm; a null or empty list leaves the stored alarms alone.
                            List<Alarm> alarmList = AlarmDecodeHelp.getAlarms(result.getSetting().get(0)
                                    .getLastsyntime());
                            if(alarmList != null && alarmList.size() > 0){
                                DBManager.getInStance().deleteAllAlarm();
                                DBManager.getInStance().insertAlarm(alarmList);
                                
                            }

                            // A mac that is null, empty or the text "null" counts as no bound
                            // device.
                            String mac = result.getSetting().get(0).getMac();
                            
                            // 服务器上没有绑定设备但当前已连接时断开连接
                            if((mac == null || "".equals(mac) || "null".equals(mac)) && 
                            		XwConnection.getConnectionState() == 3){
                    			WearableDeviceManager.getDevice().tearDown();
                            }
                            
                            
                        } else {
                            // With no usable setting record, a default SettingInfo is stored, and
                            // its targets feed setTargetSleepAndSportByUser.
                            SettingInfo settingInfo = new SettingInfo();
                            mrg.insertSettingInfo(settingInfo);
                            DBManager.getInStance().setTargetSleepAndSportByUser(
                            		settingInfo.getTargetsleep(), settingInfo.getTargetstep());
                        }
                    } else {
                        LogUtils.i(TAG, "onPostExecute fail");
                        // A missing personal list opens sign-in only when local settings or
                        // personal data are absent, and MainActivity is then not started.
                        if (mrg.querySettingInformation() == null || mrg.queryPersonalInformation() == null) {
                            Intent myIntent = new Intent(WelcomeActivity.this, SigninActivity.class);
                            startActivity(myIntent);
                            WelcomeActivity.this.finish();
                            return;
                        }
                    }
                } else {
                	// A failure retcode shows the server's info text as a toast, except for 103.
                	// Execution then still falls through to MainActivity.
                	if(result.getRetcode() != 103){
                		Toast.makeText(WelcomeActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
                	}
                }
            }
            // Reached on every path except sign-in, including a null result and failure codes.
            Intent myIntent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(myIntent);
            WelcomeActivity.this.finish();
        }
        
    }
    
    /**
     * A null or empty IMEI is stored as "unknow". The OS string is "android-" plus the release,
     * e.g. "android-9".
     */
    private void initPhone() {
        String imei = getIMEI(this);
        if (imei == null || "".equals(imei)) {
            imei = "unknow";
        }
        XUserManage.saveMobileImei(imei);
        String os = "android-" + Build.VERSION.RELEASE;
        XUserManage.saveMobileOs(os);
        LogUtils.i(TAG, "initPhone imei:" + imei);
    }
    
    /**
     * Returns TelephonyManager.getDeviceId for the given context. Within this file, initPhone is
     * its only caller.
     */
    public String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
}
