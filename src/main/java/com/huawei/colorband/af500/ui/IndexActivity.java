/*
 * Drives manual round trips of local data to a remote service from one screen. Each upload button
 * builds sample sleep, sport, GPS or route records, writes them through the matching static insert
 * method, and then calls a post method on a new sync instance. Each download button calls that
 * sync class's fetch method instead. Other buttons only open settings, chart, device list or
 * connection screens. Two static helpers fill the local store with generated sport or sleep
 * samples and request no upload.
 */
package com.huawei.colorband.af500.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.connect_ble.ConnectSettingActivity;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.SyncDataToNet;
import com.huawei.colorband.af500.db.location.LocServicerSync;
import com.huawei.colorband.af500.db.location.PathRouter;
import com.huawei.colorband.af500.db.sleep.SleepDataServicerSync;
import com.huawei.colorband.af500.db.sleep.SleepSourceData;
import com.huawei.colorband.af500.db.sport.SportDataMin;
import com.huawei.colorband.af500.db.sport.SportDataServicerSync;
import com.huawei.colorband.af500.serverAsynTask.GPS.Gps;
import com.huawei.colorband.af500.serverAsynTask.GPS.GpsServicerSync;
import com.huawei.colorband.af500.test.DeviceListActivity;
import com.huawei.colorband.af500.ui.sportdetail.SportChartActivity;
import com.huawei.colorband.af500.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class IndexActivity extends BaseActivity{

	/**
	 * Same value as the literal request code 1 passed when the device list screen is opened for a
	 * result.
	 */
	public static final int REQUEST_CONNECT_DEVICE = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtils.e("test", "success");
				break;
			case 2:
				LogUtils.e("test", "fail");
				break;

			default:
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_index);
		setBarTitle("HUAWEI\n今天12:33同步");
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		switch (v.getId()) {
		case R.id.setting:
			startActivity(new Intent(this,SettingActivity.class));
			break;
		case R.id.test_sleep:
			startActivity(new Intent(this,testSleepActivity.class));
			break;
		case R.id.test_sleep_up:

			// One sleep record with device value 10 is written through the static insert before
			// the instance post call runs, so the stored data exists by the time the post is made.
			ArrayList<SleepSourceData> sleepdatas = new ArrayList<SleepSourceData>();
			SleepSourceData data = new SleepSourceData();
			data.setDataFromDevice(10);
			sleepdatas.add(data);

			SleepDataServicerSync sleep = new SleepDataServicerSync(this,null);
			SleepDataServicerSync.insertSleepDataFromDevice(sleepdatas);
			sleep.postSportDataToService();
			break;
		case R.id.test_sleep_down:
			SleepDataServicerSync sleep_down = new SleepDataServicerSync(this,null);

			sleep_down.updateDateFromService();
			break;
		case R.id.test_sport_up:
			ArrayList<SportDataMin> datas = new ArrayList<SportDataMin>();
			long time = DataSyncUtil.getCurrentTimeMillis();
			// Builds 1440 one-minute records, a full day, each with step value 10. Record i is
			// stamped time + i*60000 ms, so i=0 is the base time and i=1439 is 86,340,000 ms (23 h
			// 59 min) later. That product still fits in an int.
			for(int i=0;i<1440;i++){
				SportDataMin dataMin = new SportDataMin();
				dataMin.mTime = time+i*1000*60;
				dataMin.setStepByDevice(10);
				datas.add(dataMin);
			}
			SportDataServicerSync sport1 = new SportDataServicerSync(this,null);
			SportDataServicerSync.insertSportDataFromDevice(datas);
			sport1.postSportDataToService();
			break;
		case R.id.test_sport_down:
			// Unlike the other download buttons, this one passes the activity's baseHandler to the
			// sync object and calls syncAlldata rather than a single-type download.
			SyncDataToNet sport2 = new SyncDataToNet(this,baseHandler);
			sport2.syncAlldata();
			break;
		case R.id.test_gps_up:
			// Two GPS records with separate windows: the first runs from 30 s to 20 s before now,
			// the second from 10 s before now to now. The clock is read anew for each setter, so
			// the bounds can differ by a few ms.
			Gps gps = new Gps();
			Gps gps2 = new Gps();
			gps.setOffstart(System.currentTimeMillis()-30*1000);
			gps.setOffend(System.currentTimeMillis()-20*1000);

			gps2.setOffstart(System.currentTimeMillis()-10*1000);
			gps2.setOffend(System.currentTimeMillis());

			GpsServicerSync.insertGpsData(gps);
			GpsServicerSync.insertGpsData(gps2);

			GpsServicerSync gps3 = new GpsServicerSync(this,null);
			gps3.postGpsDataToService();
			break;
		case R.id.test_gps_down:
			GpsServicerSync gps4 = new GpsServicerSync(this,null);
			gps4.getGpsDataFromService();
			break;
		case R.id.test_route_up:
			// A populated route point and a default PathRouter are both inserted before the upload
			// is requested.
			PathRouter dataPathRouter = new PathRouter();
			dataPathRouter.setaddress("深圳");
			dataPathRouter.setUtctime(1230);
			dataPathRouter.setflag(1);

			LocServicerSync.insertLocData(dataPathRouter);

			LocServicerSync.insertLocData(new PathRouter());

			LocServicerSync locServicerSync = new LocServicerSync(this,null);
			locServicerSync.postLocDataToService();
			break;
		case R.id.test_route_down:
			LocServicerSync sync = new LocServicerSync(this,null);
			sync.getLocDataFromService();
			break;
		case R.id.test_ble_connect:
			startActivityForResult(new Intent(this, DeviceListActivity.class), 1);
			break;
		case R.id.test_sport_chart:
			startActivity(new Intent(this,SportChartActivity.class));
			break;
		case R.id.ble_connect_test:
			startActivity(new Intent(this,ConnectSettingActivity.class));
			break;
		}
	}

	/**
	 * Fills the store with generated sport data only, with log lines before and after that call.
	 */
	public static void testcreateallData(Context context){
		LogUtils.e("test", "create start");
		testCreateSportData(context);
		LogUtils.e("test", "create mid");
		LogUtils.e("test", "create end");
		
	}

	/**
	 * 生产运动数据测试数据
	 * @param context
	 */
	public static void testCreateSportData(Context context){

		// Generates three blocks of minute records counted backward from now. Minutes 0-299 get
		// values 0-119, minutes 400-499 get 0-59, and minutes 600-659 get 0-29, leaving minutes
		// 300-399 and 500-599 without records. Each value is nextInt(N)/100 with integer division,
		// e.g. nextInt(12000)=11999 gives 119. The largest offset, 659*60000 = 39,540,000, fits in
		// an int.
		ArrayList<SportDataMin> datas = new ArrayList<SportDataMin>();

		DecimalFormat df = new DecimalFormat("00");
		Random ran = new Random();
		long time = System.currentTimeMillis();
		for(int j=0;j<300;j++){
			SportDataMin dataMin = new SportDataMin();
			dataMin.setSportDataFromDevice(time-j*1000*60,ran.nextInt(12000)/100);
			datas.add(dataMin);
		}
		for(int j=400;j<500;j++){
			SportDataMin dataMin = new SportDataMin();
			dataMin.setSportDataFromDevice(time-j*1000*60,ran.nextInt(6000)/100);
			datas.add(dataMin);
		}
		for(int j=600;j<660;j++){
			SportDataMin dataMin = new SportDataMin();
			dataMin.setSportDataFromDevice(time-j*1000*60,ran.nextInt(3000)/100);
			datas.add(dataMin);
		}
		SportDataServicerSync sport1 = new SportDataServicerSync(context,null);
		// Only stores the records; no upload is requested here.
		SportDataServicerSync.insertSportDataFromDevice(datas);
	}

	/**
	 * 测试生产数据的方法
	 */

	public static void testCreateSleepData(Context context){

		DecimalFormat df = new DecimalFormat("00");

		// The outer loop runs once. The inner loop makes 30 records with random device values 0-9
		// and keeps only those whose mData is nonzero after setDataFromDevice, so 0 to 30 records
		// are stored.
		ArrayList<SleepSourceData> sleepdatas = new ArrayList<SleepSourceData>();
		Random ran = new Random(System.currentTimeMillis());
		int time = 20140508;
		for(int i=0;i<1;i++){
			int min = 0;
			for(int j=0;j<30;j++){
				SleepSourceData data = new SleepSourceData();
				data.setDataFromDevice(ran.nextInt(10));
				if(data.mData != 0){
					sleepdatas.add(data);
				}
				min++;
			}
			time++;
		}
		SleepDataServicerSync sleep = new SleepDataServicerSync(context,null);
		// Stores the kept records only; nothing is posted.
		SleepDataServicerSync.insertSleepDataFromDevice(sleepdatas);
	}


}
