/*
 * Builds an AChartEngine time-chart intent of per-minute sleep values. Stored sleep records are
 * grouped into sessions: consecutive records with the same start time form one session. Each
 * session gets one timestamp per minute from its start to its end. Each minute is then filled with
 * the value of the record whose time matches exactly, and each session becomes its own series.
 * getName and getDesc give the chart's labels, and initData is a separate helper that indexes
 * records by minute offset.
 */
package com.huawei.colorband.af500.sleep.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.sleep.SleepSourceData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Line chart.
 */
public class SleepValuesChart extends AbstractDemoChart
{
	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	public String getName()
	{
		return "Sleep data";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	public String getDesc()
	{
		return "The sleep data from device";
	}

	class posxy
	{
		double x, y;
	}
	/**
	 * Returns the whole minutes between the first record's start and the last record's end;
	 * records 90 minutes apart give 90.
	 */
	private int initData( double[] xVal, double[] yVal ){
		DBManager mInstance = DBManager.getInStance();
		ArrayList<SleepSourceData> mSleepSourceDatas = mInstance.querySleepbyDate("20120101", true);
		int nTotal = (int)((mSleepSourceDatas.get(mSleepSourceDatas.size() - 1).mEndTime - mSleepSourceDatas.get(0).mStartTime) / (60*1000));
		xVal = new double[nTotal];
		yVal = new double[nTotal];
		
		for (int i = 0 ; i < nTotal ; i ++)
		{
			xVal[i] = 0.0;
			yVal[i] = mSleepSourceDatas.get(0).mStartTime + 60*1000*i;
		}

		DataSyncUtil.convertUTCToUser(mSleepSourceDatas.get(0).mStartTime, "yyyyMMddHHmm");
		DataSyncUtil.convertUTCToUser(mSleepSourceDatas.get(mSleepSourceDatas.size() - 1).mEndTime, "yyyyMMddHHmm");
		
		
		long mStartTime = 0;
		
		int dataNum = 0;
		for (int i = 0 ; i < mSleepSourceDatas.size() ; i ++)
		{
			if (mSleepSourceDatas.get(i).mStartTime != mStartTime)
			{
				dataNum += mSleepSourceDatas.get(i).mEndTime - mSleepSourceDatas.get(i).mStartTime;
				mStartTime = mSleepSourceDatas.get(i).mStartTime;
			}
			
		
			// The slot is the record's whole-minute offset from the first start; a record 5
			// minutes in goes to slot 5.
			int index = (int) ((mSleepSourceDatas.get(i).mTime - mSleepSourceDatas.get(0).mStartTime) / (60 * 1000));
			xVal[index] = mSleepSourceDatas.get(i).mData;
		}
		return nTotal;
	}
	
	/**
	 * One session: its start and end in milliseconds and its point count in time.
	 */
	class SleepTimes{
		long mStart;
		long mEnd;
		int time;
		int dataNum;
	}
	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the built intent
	 */
	public Intent execute(Context context)
	{
		//获得要显示的数据
		DBManager mInstance = DBManager.getInStance();
		ArrayList<SleepSourceData> mSleepSourceDatas = mInstance.querySleepbyDate("20120101", true);
		String mStartTimeStr = "";
		String mEndTimeStr = "";
		if(mSleepSourceDatas.size() > 0)
		{
			mStartTimeStr = DataSyncUtil.convertUTCToUser(mSleepSourceDatas.get(0).mStartTime, "yyyy-MM-dd HH:mm");
			mEndTimeStr = DataSyncUtil.convertUTCToUser(mSleepSourceDatas.get(mSleepSourceDatas.size() - 1).mEndTime, "yyyy-MM-dd HH:mm");
		}
		else {
			// No records means no chart: callers get null instead of an intent.
			return null;
		}
		
		
		long mStartTime = mSleepSourceDatas.get(0).mStartTime;
		ArrayList<SleepTimes> sleepTimes = new ArrayList<SleepTimes>();
		HashMap<Long, Integer> times = new HashMap<Long, Integer>();
		
		int max = 0;
		int dataNum = 0;
		for (int i = 0 ; i < mSleepSourceDatas.size() ; i ++)
		{
			// Keyed by each record's exact timestamp; where two records share a timestamp, the
			// later one wins.
			times.put(mSleepSourceDatas.get(i).mTime, mSleepSourceDatas.get(i).mData);
			if (max < mSleepSourceDatas.get(i).mData)
			{
				max = mSleepSourceDatas.get(i).mData;
			}
			// A session ends at the last record, or where the next record starts a different
			// session; get(i+1) is only reached when i is not the last index.
			if (i == mSleepSourceDatas.size() - 1 || mSleepSourceDatas.get(i+1).mStartTime != mSleepSourceDatas.get(i).mStartTime)
			{
				SleepTimes mSt = new SleepTimes();
				// The session closed here is the current record's.
				mSt.mStart = mSleepSourceDatas.get(i).mStartTime;
				mSt.mEnd = mSleepSourceDatas.get(i).mEndTime;
				// The count is inclusive of both ends: a start of 22:00 and an end of 22:30 give
				// 30 + 1 = 31 points.
				mSt.time = (int)((mSleepSourceDatas.get(i).mEndTime - mSleepSourceDatas.get(i).mStartTime) / (60*1000) + 1);
				sleepTimes.add(mSt);
				
				dataNum += mSt.time;
				mStartTime = mSleepSourceDatas.get(i).mStartTime;
			}
		}
		
		// Both arrays are sized to the total points over all sessions; yVal holds the timestamps
		// and xVal the values.
		double[] xVal = new double[dataNum], yVal = new double[dataNum];
		dataNum = 0;
		for (int i = 0; i < sleepTimes.size(); i ++){
			for (int j = 0; j < sleepTimes.get(i).time; j++){
				// Each session's timestamps step 60000 ms from its start and are written after the
				// previous sessions' points.
				yVal[j+dataNum] = sleepTimes.get(i).mStart + j*60*1000;
			}
			dataNum += sleepTimes.get(i).time;
		}
		
		// Lookup is by exact millisecond, so a minute with no record of that time keeps the value
		// 0.0.
		for (int i = 0; i < xVal.length; i++)
			if (times.get((long)yVal[i]) != null)
				xVal[i] = times.get((long)yVal[i]);
		
		String[] titles = new String[sleepTimes.size()];
		List<Date[]> dates = new ArrayList<Date[]>();
		List<double[]> values = new ArrayList<double[]>();

		
		int timesize = 0;
		for (int i = 0; i < sleepTimes.size(); i++){
			// The flat arrays are cut back into one date and value array per session, using
			// timesize as the running offset.
			Date[] date = new Date[sleepTimes.get(i).time];
			double[] value = new double[sleepTimes.get(i).time];
			
			for (int j = 0; j < sleepTimes.get(i).time; j++){
				date[j] = new Date((long)yVal[j+timesize]);
				value[j] = xVal[j+timesize];
			}
			timesize += sleepTimes.get(i).time;
			dates.add(date);
			values.add(value);
		}
		
		int[] colors = new int[sleepTimes.size()];
		PointStyle[] styles = new PointStyle[sleepTimes.size()];
		for (int i = 0;i<sleepTimes.size();i++){
			colors[i] = Color.BLUE;
			styles[i] = PointStyle.POINT;
		}
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++)
		{
			renderer.getSeriesRendererAt(i).setFillPoints(true);
		}
		// The initial x range covers eight hours from the first point, and the y axis runs to max
		// + 5, e.g. 25 when the top value is 20.
		setChartSettings(renderer, "睡眠时间\n" + mStartTimeStr + "~" + mEndTimeStr,
				"Hour", "times", dates.get(0)[0].getTime(), dates.get(0)[0].getTime() + 3600 * 1000 * 8, 0, max + 5, Color.LTGRAY, Color.LTGRAY);
		
		renderer.setXLabels(10);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);
		renderer.setShowLegend(false);
		renderer.setZoomButtonsVisible(false);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		
		// Panning and zooming are limited to five minutes before the first point through the last
		// timestamp.
		renderer.setPanLimits(new double[] {dates.get(0)[0].getTime() - 5 * 60 * 1000, new Date((long)yVal[yVal.length - 1]).getTime(), 0, max + 5 });
		renderer.setZoomLimits(new double[] {dates.get(0)[0].getTime() - 5 * 60 * 1000, new Date((long)yVal[yVal.length - 1]).getTime(), 0, max + 5 });
		return ChartFactory.getTimeChartIntent(context, buildDateDataset(titles, dates, values), renderer,
				"HH:mm");
		
	}

}
