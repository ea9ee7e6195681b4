/*
 * Draws one day's sleep data as an achartengine time chart. onCreate parses the day from the
 * REQUEST_CHART_DETAIL extra, and addChart queries that day's sleep records. Records are grouped
 * by shared start time into SleepTimes segments. Each segment is expanded into one-minute samples
 * and drawn as a blue series. addCal adds the red sleep-state series to the dataset before the
 * blue ones. When the day has no records, addChart returns null and nothing is added to the
 * layout.
 */
package com.huawei.colorband.af500.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.sleep.SleepSourceData;
import com.huawei.colorband.af500.db.sleep.SleepState;
import com.huawei.colorband.af500.ui.sportdetail.SportChartActivity;
import com.huawei.colorband.af500.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class testSleepActivity extends BaseActivity {
    
    /**
     * The day is parsed as an int. addChart passes it as a string to querySleepbyDate, and addCal
     * passes it as an int to querySleepStateAndUpdateDayTable.
     */
    int date = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        String curDate = intent.getStringExtra(SportChartActivity.REQUEST_CHART_DETAIL);
        date = Integer.parseInt(curDate);
        
        setContentView(R.layout.test_sleep);
        LinearLayout layout = (LinearLayout) findViewById(R.id.test3);
        GraphicalView view = addChart();
        
        if (view != null)
            layout.addView(view);
    }
    
    /**
     * One charted segment: a record's start and end times, plus the number of one-minute samples
     * between them.
     */
    class SleepTimes {
        
        long mStart;
        
        long mEnd;
        
        int dataNum;
        
        /**
         * This holds (end - start) / 60000 + 1, counting both ends. For example, a start of 0 and
         * an end of 120000 gives 3 samples.
         */
        int time;
    }
    
    private GraphicalView addChart() {
        ArrayList<SleepSourceData> list = DBManager.getInStance().querySleepbyDate(date + "", true);
        
        if (list.size() > 0) {
            String startTime = DataSyncUtil.convertUTCToUser(list.get(0).mStartTime, "yyyy-MM-dd HH:mm");
            String endTime = DataSyncUtil.convertUTCToUser(list.get(list.size() - 1).mEndTime,"yyyy-MM-dd HH:mm");
            
            // time1 holds the start time of the group currently being scanned.
            long time1 = list.get(0).mStartTime;
            
            int k = 0;
            int maxNum = 0;
            
            ArrayList<SleepTimes> stlist = new ArrayList<SleepTimes>();
            HashMap<Long, Integer> sleepmap = new HashMap<Long, Integer>();
            
            for (int i = 0; i < list.size(); i++) {
                // sleepmap lets y values be looked up by exact sample time. maxNum keeps the
                // highest mData for the Y range.
                sleepmap.put(list.get(i).mTime, list.get(i).mData);
                if (list.get(i).mData > maxNum)
                    maxNum = list.get(i).mData;
                
                if (list.size() == 1) {
                    SleepTimes st1 = new SleepTimes();
                    st1.mStart = list.get(0).mStartTime;
                    st1.mEnd = list.get(0).mEndTime;
                    st1.time = (int) ((list.get(0).mEndTime - list.get(0).mStartTime) / (60 * 1000) + 1);
                    stlist.add(st1);
                    k += st1.time;
                } else if (list.get(i).mStartTime != time1 || i == list.size() - 1) {
                    SleepTimes st = new SleepTimes();
                    st.mStart = list.get(i - 1).mStartTime;
                    st.mEnd = list.get(i - 1).mEndTime;
                    st.time = (int) ((list.get(i - 1).mEndTime - list.get(i - 1).mStartTime) / (60 * 1000) + 1);
                    stlist.add(st);
                    k += st.time;
                    time1 = list.get(i).mStartTime;
                    if (i == list.size() - 1 && list.get(i).mStartTime != list.get(i - 1).mStartTime) {
                        SleepTimes st2 = new SleepTimes();
                        st2.mStart = list.get(i).mStartTime;
                        st2.mEnd = list.get(i).mEndTime;
                        st2.time = (int) ((list.get(i).mEndTime - list.get(i).mStartTime) / (60 * 1000) + 1);
                        stlist.add(st2);
                        k += st2.time;
                    }
                }
                
            }
            // k is the total minute count across all segments, so x and y hold one entry per
            // minute with the segments laid end to end.
            double x[] = new double[k];
            double y[] = new double[k];
            
            int i, j, kk = 0, kkk = 0;
            
            for (i = 0; i < stlist.size(); i++) {
                for (j = 0; j < stlist.get(i).time; j++) {
                    x[j + kkk] = stlist.get(i).mStart + j * 60 * 1000;
                }
                kkk += stlist.get(i).time;
            }
            
            // y gets a value only where a sample minute equals a record's mTime exactly. Other
            // minutes keep Java's default 0.0.
            for (i = 0; i < k; i++) {
                if (sleepmap.containsKey((long) x[i]) && sleepmap.get((long) x[i]) != null)
                    y[i] = sleepmap.get((long) x[i]);
            }
            
            String[] titles = new String[stlist.size()];
            
            List<Date[]> dates = new ArrayList<Date[]>();
            List<double[]> values = new ArrayList<double[]>();
            
            kk = 0;
            // The flat arrays are split back into per-segment arrays, using the same running
            // offset that filled x.
            for (i = 0; i < stlist.size(); i++) {
                Date[] x2 = new Date[stlist.get(i).time];
                double[] y2 = new double[stlist.get(i).time];
                for (j = 0; j < stlist.get(i).time; j++) {
                    x2[j] = new Date((long) x[j + kk]);
                    y2[j] = y[j + kk];
                }
                kk += stlist.get(i).time;
                dates.add(x2);
                values.add(y2);
            }
            
            int[] colors = new int[stlist.size()];
            PointStyle[] styles = new PointStyle[stlist.size()];
            
            XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
            /* 渲染 */
            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            
            // Adding the red state series first puts it at the lowest series indexes, ahead of the
            // blue segments.
            addCal(dataset, renderer);
            
            for (i = 0; i < stlist.size(); i++) {
                styles[i] = PointStyle.POINT;
                colors[i] = Color.BLUE;
                XYSeriesRenderer r = new XYSeriesRenderer();
                r.setColor(colors[i]);
                r.setPointStyle(styles[i]);
                renderer.addSeriesRenderer(r);
                /* 数据集 */
                TimeSeries series = new TimeSeries("test" + (i + 1));
                
                for (int k1 = 0; k1 < dates.get(i).length; k1++) {
                    series.add(dates.get(i)[k1], values.get(i)[k1]);
                }
                dataset.addSeries(series);
            }
            
            int length1 = renderer.getSeriesRendererCount();
            for (int k2 = 0; k2 < length1; k2++) {
                renderer.getSeriesRendererAt(k2).setFillPoints(true);
            }
            // The initial view spans four hours from the first sample on X. Y runs from -1 to
            // maxNum + 5.
            double[] range = new double[] { dates.get(0)[0].getTime(), dates.get(0)[0].getTime() + 4 * 60 * 60 * 1000, -1, maxNum + 5 };
            // 设置XY轴
            renderer.setRange(range);
            renderer.setAxesColor(Color.LTGRAY);
            renderer.setLabelsColor(Color.LTGRAY);
            renderer.setChartTitle("睡眠时间\n" + startTime + "~" + endTime);
            renderer.setYTitle("次数");
            renderer.setXTitle("时间");
            renderer.setXLabels(10);
            int textSize = CommonUtil.dip2px(this, 12f);
            renderer.setLabelsTextSize(textSize);
            renderer.setChartTitleTextSize(textSize);
            renderer.setYLabels(10);
            renderer.setShowGrid(true);
            renderer.setShowLegend(false);
            renderer.setZoomButtonsVisible(false);
            renderer.setXLabelsAlign(Paint.Align.CENTER);
            renderer.setYLabelsAlign(Paint.Align.RIGHT);
            // Panning and zooming cover five minutes before the first sample through the last
            // sample in x. Y is bounded to 0 through maxNum + 5.
            renderer.setPanLimits(new double[] { dates.get(0)[0].getTime() - 5*60*1000, new Date((long) x[x.length-1]).getTime(), 0, maxNum + 5 });
            renderer.setZoomLimits(new double[] { dates.get(0)[0].getTime() - 5*60*1000, new Date((long) x[x.length-1]).getTime(), 0, maxNum + 5 });
            
            return ChartFactory.getTimeChartView(this, dataset, renderer, "HH:mm");
        }
        
        return null;
        
    }
    
    /**
     * Builds a per-minute array of sleep states. It spans from the first state's partStartTime to
     * the last state's partEndTime. Each minute covered by a state gets type * 3, so type 2 plots
     * at 6.
     */
    void addCal(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        boolean bflag = false;
        ArrayList<SleepState> list = DBManager.getInStance().querySleepStateAndUpdateDayTable(date);
        
        // The inclusive minute count gives the array length. A first partStartTime of minute 100
        // and a last partEndTime of minute 159 give 60 slots.
        int dataLength = (int) ((list.get(list.size() - 1).partEndTime - list.get(0).partStartTime) / (60 * 1000) + 1);
        int time1 = (int) (list.get(0).partStartTime / (60 * 1000));
        Date[] calDate = new Date[dataLength];
        double[] calValue = new double[dataLength];
        
        for (int i = 0; i < list.size(); i++) {
            
            // 睡眠状态添加到数组中
            int s1 = (int) (list.get(i).startTime / (60 * 1000));
            int e1 = (int) (list.get(i).endTime / (60 * 1000));
            int m1 = e1 - s1 + 1;
            // Each state's startTime is placed at its minute offset from the first partStartTime.
            // Minutes that no state covers stay null.
            int k1 = s1 - time1;
            for (int j = 0; j < m1; j++) {
                calDate[k1 + j] = new Date(list.get(i).startTime + j * 60 * 1000);
                calValue[k1 + j] = list.get(i).type * 3;
            }
            
        }
        
        TimeSeries series = new TimeSeries("testcal");
        // The first null minute of a gap closes the current red series and starts a new one, so
        // gaps split the line. Any further nulls in the same gap add nothing.
        for (int jj = 0; jj < calDate.length; jj++) {
            if (calDate[jj] != null) {
                bflag = false;
                series.add(calDate[jj], calValue[jj]);
            } else {
                if (bflag != true) {
                    bflag = true;
                    XYSeriesRenderer r = new XYSeriesRenderer();
                    r.setColor(Color.RED);
                    r.setPointStyle(PointStyle.POINT);
                    renderer.addSeriesRenderer(r);
                    dataset.addSeries(series);
                    series = new TimeSeries("testcal" + jj);
                }
                
            }
            
        }
        
        // The last series is flushed only if the array did not end in a gap. If it did, the fresh
        // series is empty and is left out.
        if (bflag != true) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(Color.RED);
            r.setPointStyle(PointStyle.POINT);
            renderer.addSeriesRenderer(r);
            dataset.addSeries(series);
        }
        
    }
    
}
