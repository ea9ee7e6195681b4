/*
 * Shows two privacy switches. The stealth switch is confirmed by the server first: a click puts
 * the opposite of the last saved value into check and sends the whole settings record with it
 * through an AsyncTask. Only on a success code is the value saved in the database and copied into
 * SettingActivity's static settingInfo; otherwise the box is reset to the saved value. The path
 * switch acts at once through XUserManage, and checking it stops and then starts the map service.
 */
package com.huawei.colorband.af500.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.CmtSettingInfoDao;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.maps.mapservice.BaiduMapService;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.mode.SettingInfo;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.utils.MapServiceUtil;

public class PrivacyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{

	/**
	 * Last stealth value loaded from the database or confirmed by the server; the checkbox is
	 * reset to this after a failed commit.
	 */
	boolean privacy = false;
	SettingInfo settingInfo;
	/**
	 * Requested stealth value (0 or 1) for the commit in flight, read again in onPostExecute, so a
	 * second click before it finishes overwrites it.
	 */
	int check;
	CheckBox cbMapPath;
	CheckBox cb_privacy_myself;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_privacy);
		setBarTitle(R.string.privacy_title);

		cb_privacy_myself = (CheckBox)findViewById(R.id.cb_privacy_myself);
		cbMapPath = (CheckBox)findViewById(R.id.cb_path);

		// The stealth box takes a click listener, not a check listener, so the setChecked calls
		// below and after a failed commit don't start a commit. The path box takes a check
		// listener, so every setChecked on it, including the one in onResume, starts or stops the
		// map service.
		cb_privacy_myself.setOnClickListener(this);
		cbMapPath.setOnCheckedChangeListener(this);

		// With no stored settings a default SettingInfo is used; its stealth value sets the
		// initial state and its fields are what gets sent.
		settingInfo = DBManager.getInStance().querySettingInformation();
		if(settingInfo == null){
			settingInfo = new SettingInfo();
		}
		// Only a stored 1 shows as checked.
		privacy = settingInfo.getStealth() == 1 ? true : false;

		cb_privacy_myself.setChecked(privacy);
		boolean type = XUserManage.isNeedMapPath(this);
		cbMapPath.setChecked(type);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cb_privacy_myself:
			// The request is derived from the saved value, not the box's new checked state:
			// privacy true requests 0, otherwise 1.
			if(privacy){
				check = 0;
			}
			else{
				check = 1;
			}
			if(settingInfo != null){
				// Sends every current setting unchanged except stealth; check is passed both in
				// the stealth position and as the last argument, and the argument order must match
				// what mapperJson reads.
				new CommitSettingInfoAsyncTask().execute("2",XUserManage.getUserId(),
						settingInfo.getSportremindstatus()+"",settingInfo.getSptremindtime()+"", 
						settingInfo.getSptremindstarttime(), 
						settingInfo.getSptRemindendtime(),settingInfo.getSptremindday()+"", 
						settingInfo.getSleepremindstatus()+"", 
						settingInfo.getSleepremindstarttime(),settingInfo.getSleepremindendtime(), 
						settingInfo.getAlarmstatus()+"",settingInfo.getCallstatus()+"", 
						settingInfo.getCallremindstarttime(),settingInfo.getCallremindendtime(), 
						settingInfo.getAntiloststatus()+"", 
						settingInfo.getLostdistance()+"", 
						settingInfo.getTakephonestatus()+"",
						settingInfo.getFindphonestatus()+"", 
						check+"", settingInfo.getTargetstep()+"",
						settingInfo.getTargetcalorie()+"",settingInfo.getTargetsleep()+"", 
						AlarmDecodeHelp.getAlarmJsonString(),
						check+"");
			}		
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.cb_path:
			LogUtils.d("BaseActivity","----"+isChecked);
			XUserManage.setNeedMapPath(isChecked);
			if(isChecked){
				// The application context is given to MapServiceUtil first, and the service is
				// stopped before it is started, so an already running instance is restarted.
				MapServiceUtil.getContext(getApplicationContext());
				MapServiceUtil.stopBaiduMapService(BaiduMapService.class);
				MapServiceUtil.startBaiduMapService(BaiduMapService.class);
			}else{
				MapServiceUtil.stopBaiduMapService(BaiduMapService.class);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		// Re-reads the stored path preference on each return; a changed value also starts or stops
		// the service through the check listener.
		cbMapPath.setChecked(XUserManage.isNeedMapPath(this));
		super.onResume();
	}

	private class CommitSettingInfoAsyncTask extends AsyncTask<String, Void, CommitJson>{
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}
		@Override
		protected CommitJson doInBackground(String... params) {
			CmtSettingInfoDao dao = new CmtSettingInfoDao(PrivacyActivity.this);
			return dao.mapperJson(params);
		}
		@Override
		protected void onPostExecute(CommitJson result) {
			super.onPostExecute(result);
			closeProgressDialog();
			// A null result counts as a network failure and a non-success code as a server
			// failure; both restore the box from privacy, which is still the old value.
			if(result != null){
				if(Urls.isResultSuccess(result.getRetcode())){
					settingInfo.setStealth(check);
					privacy = check == 1 ? true : false;
					DBManager.getInStance().updateSettingInformation(settingInfo);
					// Keeps SettingActivity's shared static copy equal to the saved record.
					SettingActivity.settingInfo.setStealth(settingInfo.getStealth());
				}
				else{
					Toast.makeText(PrivacyActivity.this, "联网失效", Toast.LENGTH_SHORT).show();
					cb_privacy_myself.setChecked(privacy);
				}
			}else{
				Toast.makeText(PrivacyActivity.this, "联网失败，请检查网络连接", Toast.LENGTH_SHORT).show();
				cb_privacy_myself.setChecked(privacy);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		switch (v.getId()) {
		case R.id.privacy_layout_2:
			Intent i_commoninfo=new Intent(this, HWPrivacyNoteActivity.class);
			startActivity(i_commoninfo);
			break;
		}
	}
	@Override
	public void baseHandler(Message msg) {
		super.baseHandler(msg);
		switch (msg.what) {

		default:
			break;
		}
	}
}
