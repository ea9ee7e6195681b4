/*
 * Keeps an hour wheel and a minute wheel so that the picked time stays at least 15 minutes before
 * (flags 1 and 3) or after (flags 2 and 4) the reference time hour_int:minuter_int. Flags 1 and 2
 * cover hours up to 11, and flags 3 and 4 cover hours 12 to 23. initDateTimePicker must run first,
 * because it sets each wheel's range and position and attaches the listeners. Wheel positions are
 * indexes into ranges that may not start at zero, so HourtimeChange and MinuterTimeChange turn
 * them into real values in realTime and minueTime. The hour listener uses those values to rebuild
 * the minute range, and getTimeString checks them before formatting.
 */
package com.huawei.colorband.af500.wheel;

import android.view.MotionEvent;
import android.view.View;

/**
 * @description:  制定运动提醒 滚轮 
 */
public class WheelSportRemindPicker  {
	
	private View view;
	private WheelView wv_hour;
	private WheelView wv_minuter;
	private int flag;
	/**
	 * Fallback time: getTimeString returns it when its checks reject what the wheels show.
	 */
	private int myHour = 0;
	private int myMinuter = 0;
	int hour_int;
	int minuter_int;
	/**
	 * Real hour last computed from the hour wheel index; HourtimeChange, initDateTimePicker and
	 * getTimeString write it.
	 */
	int realTime;
	/**
	 * Real minute last computed from the minute wheel index; the hour listener reads it to restore
	 * the minute after the hour changes.
	 */
	int minueTime;
	final int HUNDRED_START_NUMBER=0;
	final int TEN_START_NUMBER=5;
	final int UNITS_START_NUMBER=0;
	
	/**
	 * Only stores values; no adapter or listener exists until initDateTimePicker is called.
	 */
	public WheelSportRemindPicker(WheelView hour, WheelView minuter,int flag, int hour_int, int minuter_int) {
		
		this.wv_hour = hour;
		this.wv_minuter = minuter;
		this.flag = flag;
		this.hour_int = hour_int;
		this.minuter_int = minuter_int;
	}

	


	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * 根据提醒时间设置滚轮范围和初始位置
	 */
	public void initDateTimePicker(int hour,int minuter){
		
		// The given time seeds both the live values and the fallback kept by getTimeString.
		realTime = hour;
		minueTime = minuter;
		myHour = hour;
		myMinuter = minuter;

		// If no branch matches the given hour, the wheels keep whatever adapters they already had.
		if (flag == 1) {
		// 当前时间在 提醒时间之前
			if (minuter_int < 15 && hour_int == hour + 1) {//_________14:20
				// The range starts at 0, so the real hour can be used directly as the index.
				wv_hour.setAdapter(new NumericWheelAdapter(0, hour_int - 1, "%02d"));	
				wv_minuter.setAdapter(new NumericWheelAdapter(
							0, minuter_int + 45, "%02d"));
					
				wv_hour.setCurrentItem(hour);
				wv_minuter.setCurrentItem(minuter);

			} else if (minuter_int < 15 && hour_int > hour) { // 当前时间在下一小时的15分钟之前 _15:05
				wv_hour.setAdapter(new NumericWheelAdapter(0, hour_int - 1, "%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
				wv_hour.setCurrentItem(hour);
				wv_minuter.setCurrentItem(minuter);
	
			} else if (minuter_int >= 15 && hour_int > hour) {// 大于当前时间16:22
				wv_hour.setAdapter(new NumericWheelAdapter(0, hour_int, "%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
				wv_hour.setCurrentItem(hour);
				wv_minuter.setCurrentItem(minuter);
				
			} else if (minuter_int >= 15 && hour_int == hour) {// 大于当前时间12:20
				wv_hour.setAdapter(new NumericWheelAdapter(0, hour_int, "%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0,minuter_int - 15, "%02d"));
				wv_hour.setCurrentItem(hour);
				wv_minuter.setCurrentItem(minuter);
				
			} 
		}else if(flag == 2){

			// 15 - (60 - minuter_int) equals minuter_int - 45. Reference 10:50 with hour 11 gives
			// minutes 5..59, and the index is minuter - 5.
			if (minuter_int > 45 && hour_int == hour - 1) {//  __14:46.. 56
				wv_hour.setAdapter(new NumericWheelAdapter(hour_int + 1, 11,"%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(15 - (60 - minuter_int), 59,"%02d"));
				// The hour range starts at hour_int + 1, so that offset is taken off to get the
				// index.
				wv_hour.setCurrentItem(hour - hour_int - 1);
				wv_minuter.setCurrentItem(minuter - (15 - (60 - minuter_int)));
			} else if (minuter_int > 45 && hour_int < hour) {//小时为上一小时 __13:46.. 56
				wv_hour.setAdapter(new NumericWheelAdapter(hour_int + 1, 11,"%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
				wv_hour.setCurrentItem(hour - hour_int - 1);
				wv_minuter.setCurrentItem(minuter);

			} else if (minuter_int <= 45 && hour_int < hour) {// _14:00.. 14:44
				wv_hour.setAdapter(new NumericWheelAdapter(hour_int, 11, "%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
				wv_hour.setCurrentItem(hour - hour_int);
				wv_minuter.setCurrentItem(minuter);

			} else if (minuter_int <= 45 && hour_int == hour) {// _14：14.. 1：44
				wv_hour.setAdapter(new NumericWheelAdapter(hour_int, 11, "%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(minuter_int + 15,
						59, "%02d"));
				wv_hour.setCurrentItem(hour - hour_int);
				wv_minuter.setCurrentItem(minuter - (minuter_int + 15));
			}		
			
		}else if(flag == 3){
			// Same rules as flag 1, but hours start at 12, so every hour index is hour - 12.
			if (minuter_int < 15 && hour_int == hour + 1) {//_________14:20
				wv_hour.setAdapter(new NumericWheelAdapter(12, hour_int - 1,"%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, minuter_int + 45,"%02d"));
				wv_hour.setCurrentItem(hour-12);
				wv_minuter.setCurrentItem(minuter);
			} else if (minuter_int < 15 && hour_int > hour) { // 当前时间在下一小时的15分钟之前 _15:05
				wv_hour.setAdapter(new NumericWheelAdapter(12, hour_int - 1,"%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
				wv_hour.setCurrentItem(hour-12);
				wv_minuter.setCurrentItem(minuter);

			} else if (minuter_int >= 15 && hour_int > hour) {// 大于当前时间16:22
				wv_hour.setAdapter(new NumericWheelAdapter(12, hour_int,"%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
				wv_hour.setCurrentItem(hour-12);
				wv_minuter.setCurrentItem(minuter);

			} else if (minuter_int >= 15 && hour_int == hour) {// 大于当前时间12:20
				wv_hour.setAdapter(new NumericWheelAdapter(12, hour_int, "%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, minuter_int - 15, "%02d"));
				wv_hour.setCurrentItem(hour-12);
				wv_minuter.setCurrentItem(minuter);

			} 
				
		}else if(flag == 4){
		
			// Same rules as flag 2, but the hour range runs up to 23.
			if (minuter_int > 45 && hour_int == hour - 1) {// __14:46.. 56
				wv_hour.setAdapter(new NumericWheelAdapter(hour_int + 1, 23,"%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(15 - (60 - minuter_int), 59,"%02d"));
				wv_hour.setCurrentItem(hour - hour_int - 1);
				wv_minuter.setCurrentItem(minuter - (15 - (60 - minuter_int)));
			} else if (minuter_int > 45 && hour_int <= hour) {// __14:46.. 59
				wv_hour.setAdapter(new NumericWheelAdapter(hour_int + 1, 23,"%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
				wv_hour.setCurrentItem(hour - hour_int - 1);
				wv_minuter.setCurrentItem(minuter);

			} else if (minuter_int <= 45 && hour_int < hour) {// _14:00 - 14:44
				wv_hour.setAdapter(new NumericWheelAdapter(hour_int, 23, "%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
				wv_hour.setCurrentItem(hour - hour_int);
				wv_minuter.setCurrentItem(minuter);

			} else if (minuter_int <= 45 && hour_int == hour) {// _14：14 --22：44
				wv_hour.setAdapter(new NumericWheelAdapter(hour_int, 23, "%02d"));
				wv_minuter.setAdapter(new NumericWheelAdapter(minuter_int + 15,
						59, "%02d"));
				wv_hour.setCurrentItem(hour - hour_int);
				wv_minuter.setCurrentItem(minuter - (minuter_int + 15));
			}	
			
		}
		
		// 设置是否循环滚动
		wv_hour.setCyclic(true);
		// Returning false from either touch listener leaves the event unconsumed, so the wheel
		// still scrolls. The listener only moves the highlight to the wheel that was touched.
		wv_minuter.setCyclic(true);
		wv_hour.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				wv_minuter.setColor(false);
				wv_hour.setColor(true);
				
				return false;
			}
		});
		
		wv_minuter.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wv_hour.setColor(false);
				wv_minuter.setColor(true);
				return false;
			}
		});

		/**
		 * 添加"小时"监听
		 */
		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			// Rebuilds the minute range for the newly shown real hour and puts the remembered
			// minueTime back on it.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				if(flag == 1){   //先开始时间选择
					//当滚轮 滚动到提醒时间小时的时候  __并且分钟大于15分钟
					if(HourtimeChange(wv_hour.getCurrentItem()) == hour_int && minuter_int >= 15){
					
					  // If the remembered minute is past the new cap, it is clamped to the last
					  // allowed minute; otherwise it is kept.
					  if(minueTime > (minuter_int - 15)){
							wv_minuter.setAdapter(new NumericWheelAdapter(0, minuter_int - 15, "%02d"));
							wv_minuter.setCurrentItem(minuter_int - 15);
					  }else{		
							wv_minuter.setAdapter(new NumericWheelAdapter(0, minuter_int - 15, "%02d"));
							wv_minuter.setCurrentItem(minueTime);
						}
					}else if(HourtimeChange(wv_hour.getCurrentItem()) == hour_int - 1 && minuter_int < 15){
					
						// The hour just before the reference hour, when minuter_int is under 15,
						// allows minutes only up to minuter_int + 45.
						wv_minuter.setAdapter(new NumericWheelAdapter(0, minuter_int + 45,"%02d"));
						wv_minuter.setCurrentItem(minueTime);
					}else{
						
						wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
						wv_minuter.setCurrentItem(minueTime);
					} 
					
				}else if(flag == 2){ //再结束时间选择
					
					if(HourtimeChange(wv_hour.getCurrentItem()) == hour_int && minuter_int < 45){
						//当滚轮 滚动到提醒时间小时的时候
						if(minueTime > (minuter_int + 15)){
							// The range starts at minuter_int + 15, so the real minute is shifted
							// to an index. A minute at or below the start falls to index 0, the
							// earliest allowed minute.
							wv_minuter.setAdapter(new NumericWheelAdapter(minuter_int + 15,59,"%02d"));
							wv_minuter.setCurrentItem(minueTime - (minuter_int + 15));
						}else{
							wv_minuter.setAdapter(new NumericWheelAdapter(minuter_int + 15,59,"%02d"));
							wv_minuter.setCurrentItem(0);
						}
					}else if(HourtimeChange(wv_hour.getCurrentItem()) == (hour_int + 1) && (minuter_int > 45)){
						
						wv_minuter.setAdapter(new NumericWheelAdapter(15 - (60 - minuter_int), 59, "%02d"));
						// Math.max keeps the index from going negative when the remembered minute
						// lies below the range start minuter_int - 45.
						wv_minuter.setCurrentItem(Math.max(0, minueTime - (15 - (60 - minuter_int))));
					}else{
						wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
						wv_minuter.setCurrentItem(minueTime);
					} 
					
				}else if(flag == 3){  //先开始时间选择 PM
					//当滚轮 滚动到提醒时间小时的时候  __并且分钟大于15分钟
					if(HourtimeChange(wv_hour.getCurrentItem()) == hour_int && minuter_int >= 15){
					
					  // Same clamping as flag 1, for the afternoon range.
					  if(minueTime > (minuter_int - 15)){
							wv_minuter.setAdapter(new NumericWheelAdapter(0, minuter_int - 15, "%02d"));
							wv_minuter.setCurrentItem(minuter_int - 15);
					  }else{		
							wv_minuter.setAdapter(new NumericWheelAdapter(0, minuter_int - 15, "%02d"));
							wv_minuter.setCurrentItem(minueTime);
						}
					}else if(HourtimeChange(wv_hour.getCurrentItem()) == hour_int - 1 && minuter_int < 15){
					
						wv_minuter.setAdapter(new NumericWheelAdapter(0, minuter_int + 45,"%02d"));
						wv_minuter.setCurrentItem(minueTime);
					}else{
						
						wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
						wv_minuter.setCurrentItem(minueTime);
					}
					
				}else if(flag == 4){ //再结束时间选择 PM
					
					// Same shifting as flag 2, for the afternoon range.
					if(HourtimeChange(wv_hour.getCurrentItem()) == hour_int && minuter_int < 45){
						//当滚轮 滚动到提醒时间小时的时候
						if(minueTime > (minuter_int + 15)){
							wv_minuter.setAdapter(new NumericWheelAdapter(minuter_int + 15,59,"%02d"));
							wv_minuter.setCurrentItem(minueTime - (minuter_int + 15));
						}else{
							wv_minuter.setAdapter(new NumericWheelAdapter(minuter_int + 15,59,"%02d"));
							wv_minuter.setCurrentItem(0);
						}
					}else if(HourtimeChange(wv_hour.getCurrentItem()) == (hour_int + 1) && (minuter_int > 45)){
						
						wv_minuter.setAdapter(new NumericWheelAdapter(15 - (60 - minuter_int), 59, "%02d"));
						wv_minuter.setCurrentItem(Math.max(0, minueTime - (15 - (60 - minuter_int))));
					}else{
						wv_minuter.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
						wv_minuter.setCurrentItem(minueTime);
					}
				}
			}
		};
		/**
		 * 添加"分钟"监听
		 */
		OnWheelChangedListener wheelListener_minuter = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps minueTime in step with the minute wheel so later hour changes can put the
				// same minute back.
				MinuterTimeChange(wv_minuter.getCurrentItem());
			
			}
		};
		
		// Scroll listeners are added on every call to initDateTimePicker.
		wv_hour.addChangingListener(wheelListener_hour);
		wv_minuter.addChangingListener(wheelListener_minuter);
		// 选择器字体的大小
		int textSize = 30;
		// Sets the text size directly on each wheel's TEXT_SIZE field.
		wv_minuter.TEXT_SIZE = textSize;
		wv_hour.TEXT_SIZE = textSize;

	}



		/**
		 * @description: 将小时滚轮的位置换算为实际小时
		 *  
		 */
		public int  HourtimeChange(int hourcount){
			
			// Turns an hour wheel index into a real hour by adding the start of the range that
			// initDateTimePicker chose for this flag, and stores it in realTime.
			if (flag == 1) {

				// Both later branches give the index itself, because the flag 1 range always
				// starts at 0.
				if (hour_int == 0) {// 0: 00 - 00:14
					realTime = 0;
					
				}else if(minuter_int < 15){
					
					realTime = hourcount;
					
				}else{
					
					realTime = hourcount;
				}

			} else if (flag == 2) {// 设置提醒时间选择
				
				// When hour_int is above 10, the result is fixed at 11 whatever the index.
				if(hour_int > 10){
					realTime = 11;
					
				}else if(minuter_int > 45){
				
					// When minuter_int is over 45, the range starts at hour_int + 1. Reference
					// 9:50 with index 0 gives hour 10.
					realTime =  hour_int + hourcount + 1;
					
				}else{
					
					realTime =  hour_int + hourcount;
				}

			}else if(flag == 3){   //PM
				
				// A reference hour of 12 pins the result to 12; otherwise the index is counted
				// from 12.
				if(hour_int == 12){
					realTime = 12;
					
				}else if(minuter_int < 15){
					
					realTime =  12 + hourcount;
					
				}else{
					
					realTime =  12 + hourcount;
				}
				
			}else if(flag == 4){ 
				
				// When hour_int is above 22, the result is fixed at 23; otherwise the index is
				// counted from hour_int, or from hour_int + 1 when minuter_int is over 45.
				if(hour_int > 22){
					realTime = 23;
					
				}else if(minuter_int > 45){
				
					realTime =  hour_int + hourcount + 1;
					
				}else{
					
					realTime =  hour_int + hourcount;
				}
			}
			 // The caller gets the same value that was stored in realTime.
			 return realTime;
			
		}

		/**
		 * Turns a minute wheel index into a real minute using the current hour wheel, and stores
		 * it in minueTime. For flags 1 and 3 every minute range starts at 0, so the index is the
		 * minute.
		 */
		public int MinuterTimeChange(int minuterCount) {
			
			if(flag == 1){   //开始时间
				
				minueTime = minuterCount;
				
			}else if(flag == 2){ //结束时间
				
				//如果当前在 设置的小时  ,且在-15分钟，显示为提醒时间分钟+15分钟
				if(HourtimeChange(wv_hour.getCurrentItem()) == hour_int){
					
					// Reference 9:30 with index 3 gives 48, and the result is capped at 59.
					minueTime = minuter_int  + minuterCount + 15;
					
					if(minueTime > 59){
						minueTime = 59;
					}
				}else if(HourtimeChange(wv_hour.getCurrentItem()) == (hour_int + 1) && (minuter_int > 44)){//小于当前时间的分钟
					
					// Reference 10:50 on hour 11 with index 2 gives 5 + 2 = 7.
					minueTime = 15 - (60-minuter_int) + minuterCount; 

				}else{
					minueTime = minuterCount;
				}
				
			}else if(flag == 3){
				 
				minueTime = minuterCount;
			}else if(flag == 4){
				//如果当前在 设置的小时  ,且在-15分钟，显示为提醒时间分钟+15分钟
				if(HourtimeChange(wv_hour.getCurrentItem()) == hour_int){
					
					minueTime = minuter_int  + minuterCount + 15;
					
					if(minueTime > 59){
						minueTime = 59;
					}
				}else if(HourtimeChange(wv_hour.getCurrentItem()) == (hour_int + 1) && (minuter_int > 44)){//小于当前时间的分钟
					
					minueTime = 15 - (60-minuter_int) + minuterCount; 

				}else{
					minueTime = minuterCount;
				}
			}
			return minueTime;
		}

		/**
		 * Returns the picked time as "HH:mm", or the fallback time when the checks below reject
		 * the wheel values.
		 */
		public String getTimeString() {

			String Time = "";
			//判断滚轮上的当前时间， 是否超出语法条件
			//判断 realTime当前的小时 是否小于设置的提醒时间
			HourtimeChange(wv_hour.getCurrentItem());
			// Both conversions run first, so realTime and minueTime reflect the wheels and not
			// older values.
			MinuterTimeChange(wv_minuter.getCurrentItem());
			
			// For a start time, the hour must be at most hour_int and at most 11. On the reference
			// hour itself, the minute must be at most minuter_int - 15, and no minute is allowed
			// when minuter_int is under 15.
			if (flag == 1) { //开始时间滚轮
				
				if(realTime > 11 || realTime > hour_int ){
					
					realTime = myHour;
					minueTime = myMinuter;
					
				}else if(realTime == hour_int && minuter_int < 15){ //滚轮当前时间 与设置提醒的小时相等
				
					realTime = myHour;
					minueTime = myMinuter;
					
				}else if(realTime == hour_int && minueTime > minuter_int -15){
					
					realTime = myHour;
					minueTime = myMinuter;
				}
					
			} else if(flag == 2){ 

				// For an end time, the hour must be from hour_int up to 11. On the reference hour,
				// the minute must be at least minuter_int + 15, and no minute is allowed when
				// minuter_int is over 44.
				if(realTime > 11 || realTime < hour_int ){
					
					realTime = myHour;
					minueTime = myMinuter;
					
				}else if(realTime == hour_int && minuter_int > 44){ //滚轮当前时间 与设置提醒的小时相等
				
					realTime = myHour;
					minueTime = myMinuter;
					
				}else if(realTime == hour_int && minueTime < minuter_int + 15){
					
					realTime = myHour;
					minueTime = myMinuter;
				}
					
				
			}else if(flag == 3){ 
				
				// Same start-time checks as flag 1, with the hour also kept inside 12..23.
				if(realTime < 12 || realTime > 23 ||realTime > hour_int ){
					
					realTime = myHour;
					minueTime = myMinuter;
					
				}else if(realTime == hour_int && minuter_int < 15){ //滚轮当前时间 与设置提醒的小时相等
				
					realTime = myHour;
					minueTime = myMinuter;
					
				}else if(realTime == hour_int && minueTime > minuter_int -15){
					
					realTime = myHour;
					minueTime = myMinuter;
				}
					
			}else if(flag == 4){ 
				
				// Same end-time checks as flag 2, with the hour also kept inside 12..23.
				if(realTime < 12 || realTime > 23 ||realTime < hour_int ){
					
					realTime = myHour;
					minueTime = myMinuter;
					
				}else if(realTime == hour_int && minuter_int > 44){ //滚轮当前时间 与设置提醒的小时相等
				
					realTime = myHour;
					minueTime = myMinuter;
					
				}else if(realTime == hour_int && minueTime < minuter_int + 15){
					
					realTime = myHour;
					minueTime = myMinuter;
				} 
					
			}
			
			// Each part is padded to two digits, so hour 9 and minute 5 give "09:05".
			if (realTime < 10)
				Time = "0" + realTime;
			else
				Time = realTime + "";
			if (minueTime < 10)
				Time += ":" + "0" + minueTime;
			else
				Time += ":" + minueTime;

			return Time;
		}

		/**
		 * Takes a wheel index, not a real hour; the two match only when the range starts at 0.
		 */
		public void  setHour(int hour){
			wv_hour.setCurrentItem(hour);
		}
		public void setMinute(int minute){
			wv_minuter.setCurrentItem(minute);
		}
		
		/**
		 * Both getters return wheel indexes; getTimeString gives the real time.
		 */
		public int  getHour(){
			
			return wv_hour.getCurrentItem();
		}
		
		public int getMinuter(){
			return wv_minuter.getCurrentItem();
		}
}
