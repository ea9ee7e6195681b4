/*
 * Static helpers for the chart screen: two-digit padding, the date string shown on a chart page,
 * and the eight-slot icon array laid out for SportChartTableView's slots.
 */
package com.huawei.colorband.af500.ui.sportdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DataSyncUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SportUtils {
    
    public final static int CHART_TABLE_TEXT_SIZE = 8;
    public final static int CHART_TABLE_IMAGE_SIZE = 8;
    
    /**
     * Pads to at least two digits: 5 gives "05" and 123 stays "123".
     */
    public static String LeftPad_Tow_Zero(int str) {
        DecimalFormat mFormat = new DecimalFormat("00");
        return mFormat.format(str);
    }
    
    /**
     * Takes today as a yyyyMMdd integer and steps back by the number of pages between curPager and
     * the last page. If mPagerNumber is 10 and curPager is 7, the offset is 2: two days back for
     * type 0, 14 days back for type 1, and 2 passed to getPreMonth for type 2. Any other type
     * returns null.
     */
    public static String getSelectCalendar(int curPager,int type){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        String date = sDateFormat.format(calendar.getTime());
        int curdate = 0;
        try{
            curdate = Integer.parseInt(date);
        }catch(Exception e){
            e.printStackTrace();
        }
        String strdate = null;
        switch(type){
        case 0:
            strdate = DataSyncUtil.getNextOrPreDay(curdate,-(SportChartActivity.mPagerNumber-1-curPager))+"";
            break;
        case 1:
            strdate = DataSyncUtil.getNextOrPreDay(curdate,-(SportChartActivity.mPagerNumber-1-curPager)*7)+"";
            break;
        case 2:
            strdate = DataSyncUtil.getPreMonth(curdate,(SportChartActivity.mPagerNumber-1-curPager))+"";
            break;
        }
        return strdate;
    }
    
    /**
     * Type 0 fills only the main-icon slots 0, 1, 4 and 5. Any other type also fills the
     * after-text slots 2, 3 and 6. Slot 7 stays null in both cases.
     */
    public static Bitmap[] getTableBitmap(Context context,int type){
        Bitmap[] bitmaps = new Bitmap[CHART_TABLE_IMAGE_SIZE];
        if(type == 0){
            bitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_distance);
            bitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_cal);
            bitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_time);
            bitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.sport_detail_goal);
        }else{
            bitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.sport_detail_sleep);
            bitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_sleep);
            bitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.sport_detail_light_color);
            bitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.sport_detail_deep_color);
            bitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_wake);
            bitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.sport_detail_goal);
            bitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.sport_detail_sleep_act);
        }
        return (bitmaps);
    }
    
}
