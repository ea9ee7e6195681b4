/*
 * Builds and fills the main list's header, which has a step ring, a sleep ring and their daily
 * totals. The constructor inflates the layout and looks up every view once, and getHeader returns
 * that view. refreshHeadDate takes a yyyyMMdd day, resets the views through clearData, fills them
 * from DBManager's sleep and sport rows for that day, then sets each ring's progress as a share of
 * that day's target. The Type given at construction picks one of four ShineProgressWheel styles,
 * which every refresh applies again.
 */
package com.huawei.colorband.af500.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.sport.SportDataDay;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.views.ShineProgressWheel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MainListHeader {

	
	private View view;
	boolean DEBUG = false;
	String space = " ";
	
	ShineProgressWheel wheel_step;
	ShineProgressWheel wheel_sleep;
	TextView target_step;
	TextView target_sleep;
	
	TextView castTime;
	TextView sleep;
	TextView deepSleep;
	TextView lightSleep;

	TextView wake;
	TextView calorie;

	TextView step;
	TextView distance;
	
	Context context;
	
	TextView main_cast_unit;
	TextView main_wake_unit;
	TextView main_light_unit;
	TextView main_deep_unit;
	
	ImageView ico_step;
	ImageView ico_sleep;
	
	/**
	 * Expected to be TypeFirst through Typefourth; any other value leaves the wheels' shine type
	 * unchanged.
	 */
	private int Type;
	
    public static final int TypeFirst = 1;
    public static final int TypeSecond = 2;
    public static final int TyoeThird = 3;
    public static final int Typefourth=4;

	/**
	 * initView runs here, so every view field is set before refreshHeadDate can be called.
	 */
	public MainListHeader(Context context,int Type) {
		
		this.context = context;
		this.Type = Type;
		initView();
	}

	private void initView() {
		// Inflated without a parent, so the caller attaches the view obtained from getHeader.
		view = LayoutInflater.from(context).inflate(R.layout.main_listview_head,null);
		assert (view!=null);
		ico_sleep = (ImageView)view.findViewById(R.id.ico_slep);
		ico_step = (ImageView)view.findViewById(R.id.ico_step);
		target_step = (TextView)view.findViewById(R.id.target_step);
		target_sleep = (TextView)view.findViewById(R.id.target_sleep);
		
		step = (TextView)view.findViewById(R.id.step);
		sleep = (TextView)view.findViewById(R.id.sleep);

		calorie = (TextView)view.findViewById(R.id.calorie);
		wake = (TextView)view.findViewById(R.id.wake);
		lightSleep = (TextView)view.findViewById(R.id.light_sleep);
		deepSleep = (TextView)view.findViewById(R.id.deep_sleep);
		distance = (TextView)view.findViewById(R.id.distance);
		castTime = (TextView)view.findViewById(R.id.time);
		
		wheel_step = (ShineProgressWheel)view.findViewById(R.id.wheel_step);
		wheel_sleep = (ShineProgressWheel)view.findViewById(R.id.wheel_sleep);
		
		main_cast_unit = (TextView)view.findViewById(R.id.main_cast_uint);
		main_wake_unit = (TextView)view.findViewById(R.id.main_wake_unit);
		main_light_unit = (TextView)view.findViewById(R.id.main_light_unit);
		main_deep_unit = (TextView)view.findViewById(R.id.main_deep_unit);
	}
	
	public View getHeader(){
		return view;
	}

	/**
	 * pathTime must be a yyyyMMdd digit string: it is compared with today's date and parsed with
	 * Long.parseLong, which throws NumberFormatException on anything else.
	 */
	public void refreshHeadDate(String pathTime) {
		int step_num = 0;
		int sleep_num = 0;
		// Resetting first means a day with no sleep or sport row shows zeros rather than the
		// previous day's numbers.
		clearData();
		
		ArrayList<SportDataDay> list1 = DBManager.getInStance().querySleepDataByOneDay(pathTime);
		
		DecimalFormat df = new DecimalFormat("0.0");
	
		// Only the first row is used. Each unit label chooses minutes below 60 and hours from 60
		// upward, so 45 gets the minute unit and 90 gets the hour unit.
		if (list1.size() > 0) {
		    deepSleep.setText(DataSyncUtil.formatTimeInMainHead(list1.get(0).mDeepSleepTime));
		    lightSleep.setText(DataSyncUtil.formatTimeInMainHead(list1.get(0).mLightSleepTime));
		    wake.setText(DataSyncUtil.formatTimeInMainHead(list1.get(0).mActivitySleepTime));
		    sleep.setText(DataSyncUtil.getTimeByMinForSleepNotText(list1.get(0).mTotalSleepTime) + "");

		    // The raw total is kept for the sleep ring's progress below.
		    sleep_num = list1.get(0).mTotalSleepTime;
		    main_wake_unit.setText(list1.get(0).mActivitySleepTime < 60 ? context.getString(R.string.minuter) : context.getString(R.string.hour));
	        main_deep_unit.setText(list1.get(0).mDeepSleepTime < 60 ? context.getString(R.string.minuter) : context.getString(R.string.hour));
	        main_light_unit.setText(list1.get(0).mLightSleepTime < 60 ? context.getString(R.string.minuter) : context.getString(R.string.hour));
		}
				
		ArrayList<SportDataDay> list = DBManager.getInStance().querySportDataByOneDay(pathTime);
		
		if (list.size() > 0) {
			step_num = list.get(0).mStep;
			int ui;
			// Today's date comes from DataSyncUtil's conversion, so it must use the same yyyyMMdd
			// format as pathTime for the comparison to match.
			String path=DataSyncUtil.convertUTCToUser(System.currentTimeMillis(), "yyyyMMdd");
			// for today, prefer the step count shown on the band UI when available
			if(path.equals(pathTime)){
			    ui=list.get(0).mUIStep;
			    // A UI count of zero or less falls back to the stored step total for both the text
			    // and the ring.
			    if(ui>0){
			        step.setText(ui+"");
			        step_num = list.get(0).mUIStep;
			    }
			    else{
                    step.setText(list.get(0).mStep+"");
			    }
			}
			else{
	            step.setText(list.get(0).mStep+"");
			}
			
            // The "0.0" pattern rounds to one decimal, so 3.456 shows as "3.5".
            distance.setText(df.format(list.get(0).mDistance));
            castTime.setText(DataSyncUtil.formatTimeInMainHead(list.get(0).mLastTime) + "");
            main_cast_unit.setText(list.get(0).mLastTime < 60 ? context.getString(R.string.minuter) : context.getString(R.string.hour));
            calorie.setText(df.format(list.get(0).mCal));
		}
		
		long time = Long.parseLong(pathTime);
		
		float targetSleep = DBManager.getInStance().getTargetSleep(time);
		int targetStep = DBManager.getInStance().getTargetStep(time);
		
		// The target is divided by 60 for display in hours, so 480 shows as "8.0".
		target_sleep.setText("目标：" + df.format(targetSleep/60f) + "小时");
		target_step.setText("目标： " + targetStep + "步");

        // Same style selection as in clearData, applied again after the data is filled in.
        switch(Type){
        case TypeFirst:
            wheel_step.setShineType(ShineProgressWheel.stepType1);
            wheel_sleep.setShineType(ShineProgressWheel.sleepType1);
            break;
        case TypeSecond:
            wheel_step.setShineType(ShineProgressWheel.stepType2);
            wheel_sleep.setShineType(ShineProgressWheel.sleepType2);
            break;
        case TyoeThird:
            wheel_step.setShineType(ShineProgressWheel.stepType3);
            wheel_sleep.setShineType(ShineProgressWheel.sleepType3);
            break;
        case Typefourth:
            wheel_step.setShineType(ShineProgressWheel.stepType4);
            wheel_sleep.setShineType(ShineProgressWheel.sleepType4);
            break;
        }

		
		int stepDegree = 0;
		int sleepDegree = 0;
		// If either target is zero, both rings stay at 0, which avoids a division by zero. Steps
		// use integer division, so 7500 of 10000 gives 7500*360/10000 = 270. Sleep divides by the
		// float target, so 420 of 480 gives 315.
		if (targetSleep !=0 && targetStep != 0) {
			stepDegree = step_num * 360 / targetStep;
			sleepDegree = (int) (sleep_num * 360 / targetSleep);
		}
		// A full circle (360 or more, target reached) switches to the selected icon.
		if(stepDegree >= 360)
		    ico_step.setImageResource(R.drawable.ico_program_step_sel);
		else 
		    ico_step.setImageResource(R.drawable.ico_program_step);
		if(sleepDegree >= 360)
		    ico_sleep.setImageResource(R.drawable.ico_program_sleep_sel);
		else
		    ico_sleep.setImageResource(R.drawable.ico_program_sleep);
		    
		wheel_step.setProgress(stepDegree);
		wheel_step.spin();
		wheel_sleep.setProgress(sleepDegree);				
		wheel_sleep.spin();		
	}

	/**
	 * Zeros the value texts and the rings but leaves the unit labels, the targets and the icons as
	 * they were.
	 */
	private void clearData() {
		step.setText("0");
		sleep.setText("0.0");
		calorie.setText("0.0");
		wake.setText("0.0");
		lightSleep.setText("0.0");
		deepSleep.setText("0.0");
		distance.setText("0.0");
		castTime.setText("0.0");

        switch(Type){
        case TypeFirst:
            wheel_step.setShineType(ShineProgressWheel.stepType1);
            wheel_sleep.setShineType(ShineProgressWheel.sleepType1);
            break;
        case TypeSecond:
            wheel_step.setShineType(ShineProgressWheel.stepType2);
            wheel_sleep.setShineType(ShineProgressWheel.sleepType2);
            break;
        case TyoeThird:
            wheel_step.setShineType(ShineProgressWheel.stepType3);
            wheel_sleep.setShineType(ShineProgressWheel.sleepType3);
            break;
        case Typefourth:
            wheel_step.setShineType(ShineProgressWheel.stepType4);
            wheel_sleep.setShineType(ShineProgressWheel.sleepType4);
            break;
        }
		
		wheel_step.setProgress(0);
		wheel_step.spin();
		wheel_sleep.setProgress(0);				
		wheel_sleep.spin();		
	}

	/**
	 * Formats the current time in the device's default time zone, unlike the DataSyncUtil
	 * conversion that refreshHeadDate uses.
	 */
	private String getTodayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = sdf.format(System.currentTimeMillis());
		if (DEBUG) LogUtils.e("MainListHeader", date);
		return date;
	}
}
