/*
 * Shows a pageable sport-history chart by day, week or month for a date passed in the launching
 * Intent as a yyyyMMdd string, with a date header above it and a screenshot share action. onCreate
 * reads the date and mode, then initViewPager sizes the pager through initPagerNumber from the
 * first-sync time kept in DBManager and installs a fresh fragment adapter whose page count is the
 * static mPagerNumber. Page changes and the day/week/month buttons call drawDayDate, drawWeekDate
 * or drawMonthDate, which turn a page index into a date and pass header text to
 * SportChartDateView. The selected dates and per-mode pages live in static fields, so they outlive
 * a single instance. The share button saves a JPEG of the layout and then opens the share dialog
 * through myHandler.
 */
package com.huawei.colorband.af500.ui.sportdetail;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.ui.MainActivity;
import com.huawei.colorband.af500.ui.testSleepActivity;
import com.huawei.colorband.af500.utils.FileUtils;
import com.huawei.colorband.af500.utils.SharedPreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SportChartActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    private static final String TAG = "SportChartActivity";
    /**
     * Page count read by the adapter's getCount; initPagerNumber rewrites it for the mode being
     * shown and leaves it unchanged when no first-sync time is stored.
     */
    public static int mPagerNumber = 0;

    public static String curDateForDetailInit = null; // 这是传过来的数值
    public static String curWeekForDetailInit = null;
    public static String curMonthForDetailInit = null;

    /**
     * yyyyMMdd date of the page last shown in each mode, written by the draw helpers; the day
     * value is what the long press on the day button passes on.
     */
    public static String curDateForDetail = null;
    public static String curWeekForDetail = null;
    public static String curMonthForDetail = null;

    /**
     * Last selected page for day, week and month, indexed by the mode constants; -1 means not
     * positioned yet, so initPagerNumber picks the start page on the first visit to a mode and
     * keeps the saved page afterwards.
     */
    public static int[] curPage = {-1, -1, -1};

    public static final int CHART_TYPE_SPORT = 0;
    public static final int CHART_TYPE_SLEEP = 1;

    public static final int CHART_TYPE_SPORT_DAY = 0;
    public static final int CHART_TYPE_SPORT_WEEK = 1;
    public static final int CHART_TYPE_SPORT_MONTH = 2;

    /**
     * Current pager mode, compared with the day/week/month constants; initViewPager overwrites it,
     * so this starting value only matters before the first call.
     */
    public static int chart_type = CHART_TYPE_SLEEP;

    public static String REQUEST_CHART_DETAIL = "request_chart_detail"; // 用来存放一个时间数字。
    
    public static String REQUEST_CHART_DETAIL_TYPE = "request_chart_detail_type"; // 0运动数据 1睡眠数据
   
    private ViewPager viewPager;
    /**
     * Index of the newest page per mode, i.e. mPagerNumber - 1; the today button and a tap on the
     * header label jump here.
     */
    public int[] maxPager = new int[3];           // 最后一个
    ScreenSlidePagerAdapter screenSlidePagerAdapter;

    SportChartDateView dateView;
    ImageView toTodayImageView;

    Button bnt_dayButton, bnt_weekButton, bnt_monthButton;
    ImageButton bnt_shareButton;

    /**
     * Data kind from the Intent, handed only to the first fragment built; see getItem.
     */
    int pagerType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_chart_main);
        // On API 19 and up the status bar is made translucent and the placeholder view that makes
        // room under it is shown.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.kitket).setVisibility(View.VISIBLE);
        }
        // initBg must run before initViewPager because initPagerNumber toggles toTodayImageView,
        // which initBg looks up.
        initBg();
        // The static array keeps values from earlier instances, so it is reset here; otherwise a
        // new launch would reopen old pages instead of the passed date.
        curPage[0] = -1;                             //日周月
        curPage[1] = -1;
        curPage[2] = -1;
        dateView = (SportChartDateView) findViewById(R.id.sport_chart_date_view);

        Intent intent = getIntent();

        curDateForDetailInit = intent.getStringExtra(REQUEST_CHART_DETAIL);

        // Without the extra a fixed fallback date is used, so the substring and parse calls later
        // always get an eight-digit value.
        if (curDateForDetailInit == null) curDateForDetailInit = "20140321";
        pagerType = intent.getIntExtra(REQUEST_CHART_DETAIL_TYPE, 0); // 0运动数据 1睡眠数据
        SharedPreferencesUtils.setSharedIntData(this, "com.fenda.hwbracelet.sportui.type", pagerType);
        curWeekForDetailInit = curDateForDetailInit;
        curMonthForDetailInit = curDateForDetailInit;
        curDateForDetail = curDateForDetailInit;
        curWeekForDetail = curDateForDetailInit;
        curMonthForDetail = curDateForDetailInit;

        // CHART_TYPE_SPORT has the same value as CHART_TYPE_SPORT_DAY, so the chart opens in day
        // mode.
        initViewPager(CHART_TYPE_SPORT);
        drawDateString(curDateForDetailInit);
    }

    /**
     * 计算从指定日期到当前时间的天数。
     */
    private int calPreDayNum(String firstDate) {
        // Parses the value as local midnight and returns whole days from then until now,
        // truncated: yesterday's date read at 15:00 is 39 hours, so 1, and today's date gives 0.
        // If parsing fails firstDay stays 0 and the result is the day count since the epoch.
        SimpleDateFormat dfDateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        long firstDay = 0;
        // 设置日期
        try {
            Date now = dfDateFormat.parse(firstDate);
            firstDay = now.getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        int dayNum = (int) ((System.currentTimeMillis() - firstDay) / 1000 / 60 / 60 / 24);
        return dayNum;
    }

    /**
     * The yyyyMMdd value becomes MM.dd.yyyy, or the localized today label when it equals the
     * current date. A two-entry first row selects the date view's layout with a centered date and
     * a blank right label; tapping that label area jumps to the newest page.
     */
    private void drawDateString(String dateValue) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = sDateFormat.format(new Date());

        String yearString = dateValue.substring(0, 4);
        String monthString = dateValue.substring(4, 6);
        String dayString = dateValue.substring(6, 8);
        String dateString = monthString + "." + dayString + "." + yearString;
        if (date.equals(dateValue)) {
            dateString = getString(R.string.ranking_cur_today);
        }
        String[] textLine1 = {dateString, " "};
        String[] textLine2 = {"", ""};
        dateView.setText(textLine1, textLine2);
        dateView.setOnClickListerUser(new SportChartDateView.IDateTableOnClickCallback() {
            @Override
            public void onExect() {
                viewPager.setCurrentItem(maxPager[chart_type]);
            }
        });
        dateView.invalidate();
    }

    /**
     * Works out the page count for one mode from the first-sync time, then sets the start page and
     * the newest page index, showing the today button only when they differ.
     */
    private void initPagerNumber(int type) {
        /**
         * 首次使用时位置。
         * 如果失败（即时间值为0），则不设置任何数据。
         * 设置失败，其他界面都无法显示任何值。
         */
        long startDayTime = DBManager.getInStance().getSportStartDayTime();
        if (startDayTime != 0) {
            mPagerNumber = 0;
            /**
             * 计算方式统一为：开始时间与当前时间相减后算出所占天数。
             * 使用的有内部存储好的首次同步的数据时间信息
             */
            int dayNum = (int) ((System.currentTimeMillis() - startDayTime) / 1000 / 60 / 60 / 24) + 1; //一些误差，返回来+1

            // dayNum is elapsed whole days plus one, so less than 24 hours since the first sync
            // still gives one day page.
            switch (type) {
                case CHART_TYPE_SPORT_DAY:
                    mPagerNumber = dayNum;
                    break;
                case CHART_TYPE_SPORT_WEEK:
                    // A partial current week and a partial first week each count as one page, then
                    // the full Sunday-to-Saturday weeks between them are added. Example: first
                    // sync on a Wednesday (DAY_OF_WEEK 4) gives firstWeekDay 4, today a Tuesday
                    // (3) gives endWeekDay 3, and with dayNum 14 the count is 1 + 1 + (14 - 4 - 3)
                    // / 7 = 3 pages.
                    int endWeekDay = 0;  // 末尾多算出来的一周的天数。
                    int firstWeekDay = 0;  // 首次算少的一周的天数。
                    Calendar calendar = Calendar.getInstance();// 取当前日期。
                    int endNum = calendar.get(Calendar.DAY_OF_WEEK);
                    if (endNum != Calendar.SATURDAY) {
                        //注意Calendar周日是第一天
                        endWeekDay = endNum - 1 + 1;
                        mPagerNumber = mPagerNumber + 1;
                    }

                    calendar.setTimeInMillis(startDayTime);                  // 取开始的时间
                    int startNum = calendar.get(Calendar.DAY_OF_WEEK);
                    if (startNum != Calendar.SUNDAY) {
                        firstWeekDay = 7 - startNum + 1;
                        mPagerNumber += 1;
                    }

                    mPagerNumber += (dayNum - firstWeekDay - endWeekDay) / 7;
                    break;
                case CHART_TYPE_SPORT_MONTH:
                    calendar = Calendar.getInstance();
                    int curMonth = calendar.get(Calendar.MONTH);    //0-11
                    int curYear = calendar.get(Calendar.YEAR);

                    calendar.setTimeInMillis(startDayTime);                  // 取开始的时间
                    int oldMonth = calendar.get(Calendar.MONTH);
                    int oldYear = calendar.get(Calendar.YEAR);

                    // Months are counted inclusively: a first sync in November (MONTH 10) seen the
                    // following February (MONTH 1) gives 12 + 1 - 10 + 1 = 4 pages.
                    mPagerNumber = (curYear - oldYear) * 12 + curMonth - oldMonth + 1;
                    break;
                default:
                    break;
            }

            // Only the first visit to a mode picks the start page; in day mode it steps back from
            // the newest page by the days between the chosen date and today, so a date three days
            // old opens three pages before the end.
            if (curPage[type] == -1) {
                curPage[type] = mPagerNumber - 1;
                if (type == CHART_TYPE_SPORT_DAY) {
                    curPage[type] -= calPreDayNum(curDateForDetailInit);
                }

            }
            maxPager[type] = mPagerNumber - 1;
            if (maxPager[type] == curPage[type]) {
                toTodayImageView.setVisibility(View.GONE);
            } else {
                toTodayImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViewPager(int type) {
        // 初始化viewpager控件，并设置适配器和监听器
        chart_type = type;
        initPagerNumber(type);
        // The adapter is built after initPagerNumber because getCount reads mPagerNumber; a new
        // adapter is made on every mode change so the pages are recreated for that mode.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(
                getFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        // Jumps without animation to the page kept for this mode.
        viewPager.setCurrentItem(curPage[type], false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saving the position per mode lets switching back to that mode restore it.
                curPage[chart_type] = position;
                if (maxPager[chart_type] == curPage[chart_type]) { // 隐藏
                    toTodayImageView.setVisibility(View.GONE);
                } else {
                    toTodayImageView.setVisibility(View.VISIBLE);
                }
                // chart_type 1 and 2 are the week and month modes; any other value draws the day
                // header.
                if (chart_type == 1)
                    drawWeekDate(position);
                else if (chart_type == 2)
                    drawMonthDate(position);
                else
                    drawDayDate(position);
            }
        });
    }

    private void initBg() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.main_chart);
        MainActivity.changeBgImg(ll, SharedPreferencesUtils.getSharedStringData(this, "background"), getAssets());
        bnt_dayButton = (Button) findViewById(R.id.bnt_day);
        bnt_dayButton.setOnClickListener(this);
        // Long press opens testSleepActivity for the day last shown in day mode.
        bnt_dayButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SportChartActivity.this,testSleepActivity.class);
                intent.putExtra(REQUEST_CHART_DETAIL,curDateForDetail);
                startActivity(intent);
                return false;
            }
        });
        bnt_weekButton = (Button) findViewById(R.id.bnt_week);
        bnt_weekButton.setOnClickListener(this);
        bnt_monthButton = (Button) findViewById(R.id.bnt_month);
        bnt_monthButton.setOnClickListener(this);
        bnt_shareButton = (ImageButton) findViewById(R.id.share_sport);
        bnt_shareButton.setOnClickListener(this);
        toTodayImageView = (ImageView) findViewById(R.id.chartToday);
        toTodayImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_day:
                if (chart_type == CHART_TYPE_SPORT_DAY)
                    break;
                // Copies the last shown day into the start date, which calPreDayNum uses only
                // while the day page is still unset.
                curDateForDetailInit = curDateForDetail; //将当前选择值传到初始值中去
                initViewPager(0); // 将第一个设置成单独的一个天
                // The "_s" background marks the selected button; the other two are reset to their
                // plain look.
                bnt_dayButton.setBackgroundResource(R.drawable.text_view_border_left_s);
                bnt_weekButton.setBackgroundResource(R.drawable.text_view_border_normal);
                bnt_monthButton.setBackgroundResource(R.drawable.text_view_border_right);
                // initViewPager does not draw the header, so it is drawn here for the restored
                // page.
                drawDayDate(curPage[0]);

                break;
            case R.id.bnt_week:
                if (CHART_TYPE_SPORT_WEEK == chart_type) {
                    break;
                }
                bnt_weekButton.setBackgroundResource(R.drawable.text_view_border_normal_s);
                bnt_monthButton.setBackgroundResource(R.drawable.text_view_border_right);
                bnt_dayButton.setBackgroundResource(R.drawable.text_view_border_left);

                curWeekForDetailInit = curWeekForDetail;
                initViewPager(CHART_TYPE_SPORT_WEEK);
                drawWeekDate(curPage[1]);
                break;
            case R.id.bnt_month:
                if (CHART_TYPE_SPORT_MONTH == chart_type) {
                    break;
                }
                bnt_monthButton.setBackgroundResource(R.drawable.text_view_border_right_s);
                bnt_weekButton.setBackgroundResource(R.drawable.text_view_border_normal);
                bnt_dayButton.setBackgroundResource(R.drawable.text_view_border_left);

                curMonthForDetailInit = curMonthForDetail;
                initViewPager(CHART_TYPE_SPORT_MONTH);
                drawMonthDate(curPage[2]);
                break;
            case R.id.share_sport:
                shared("分享数据");
                break;
            case R.id.chartToday:
                viewPager.setCurrentItem(maxPager[chart_type]);
                break;
            default:
                break;
        }
    }

    private void drawMonthDate(int position) {
        // getSelectCalendar turns the page into a yyyyMMdd string; a value that fails to parse
        // leaves 0. The first row gets one entry, MM from that number plus the month label (MM 03
        // shows 3), which selects the date view's one-entry layout.
        String chartDateString = SportUtils.getSelectCalendar(position, chart_type);
        curMonthForDetail = chartDateString;
        int chartDateNumber = 0;
        try {
            chartDateNumber = Integer.parseInt(chartDateString);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Each section shows the last two digits of its start and end, the day of month, as
        // "start-end"; the list must not be empty because its first item is read.
        ArrayList<DataSyncUtil> dateList = DataSyncUtil.getTimeSectionOfMonth(chartDateNumber);
        int limit = dateList.size();
        String[] textLine1 = new String[1];
        String[] textLine2 = new String[limit + 1];
        int curMonth = dateList.get(0).mStartTime / 100 % 100;
        for (int i = 0; i < limit; i++) {
            textLine2[i] = (dateList.get(i).mStartTime % 100) + "-" + dateList.get(i).mEndTime % 100;
            int nextMonth = dateList.get(i).mStartTime / 100 % 100;
            if (curMonth == nextMonth) {
            } else {
                curMonth = nextMonth;
            }
        }
        textLine1[0] = (chartDateNumber / 100) % 100
                + getString(R.string.sport_view_month);

        // This blank fills the right-aligned slot that the one-entry layout draws from the last
        // second-row entry.
        textLine2[limit] = " ";
        dateView.setText(textLine1, textLine2);
        dateView.invalidate();
    }


    private void drawWeekDate(int position) {
        // The week holding the chosen date supplies start and end values whose last two digits are
        // days of month. Filling backwards from the end day, a value of zero or less means the
        // week crossed into the previous month, so that column counts up from the start day
        // instead: end day 3 and start day 28 give 28, 29, 30, 31, 1, 2, 3.
        String chartDateString = SportUtils.getSelectCalendar(position, chart_type);
        curWeekForDetail = chartDateString;
        String[] textLine1;
        DataSyncUtil datesDataSyncUtil = DataSyncUtil.getTimeSectionOfWeek(DataSyncUtil.convertUserToUTCMill(chartDateString, "yyyyMMdd"));
        // Eight entries pick the view's column layout; the eighth, blank, is the right-aligned
        // label, and the weekday names, Sunday first, form the second row.
        textLine1 = new String[8];
        final String[] WEEK_DAYS = {getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday), ""};

        for (int i = 6; i >= 0; i--) {
            int dataValue = datesDataSyncUtil.mEndTime % 100 - (6 - i);
            if (dataValue > 0) {
                textLine1[i] = dataValue + "";
            } else {
                textLine1[i] = datesDataSyncUtil.mStartTime % 100 + i + "";
            }
        }
        textLine1[7] = " ";
        dateView.setText(textLine1, WEEK_DAYS);
        dateView.invalidate();
    }

    private void drawDayDate(int position) {
        // Stores the day page's date so the long press on the day button and a later return to day
        // mode use it.
        String dateValue = SportUtils.getSelectCalendar(position, chart_type);
        curDateForDetail = dateValue;
        drawDateString(dateValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Captures the view through its drawing cache and writes a JPEG named FILE_NAME; the bitmap is
     * copied before the cache is turned off again, and a failure is only logged.
     */
    private void printScreen(View c) {
        if (c == null)
            return;
        c.setDrawingCacheEnabled(true);
        try {
            // 保存的照片使用JPEG格式
            Bitmap share = Bitmap.createBitmap(c.getDrawingCache());
            FileUtils.saveJPGImageToSDCard(share, FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.setDrawingCacheEnabled(false);
    }


    private static final String FILE_NAME = "shared_bitmap.jpg";
    /**
     * Full path read by share, built from FileUtils.getImgFolderPath() when the class is first
     * loaded.
     */
    public static String TEST_IMAGE = FileUtils.getImgFolderPath() + FILE_NAME;

    public void shared(final String content) {
        showProgressDialog();
        // The capture draws the views, so it is posted to the main thread after the dialog is
        // shown; the share UI is started from myHandler.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                printScreen(findViewById(R.id.main_chart));//执行截屏
                // what 1 is the code myHandler answers by closing the progress dialog and opening
                // the share UI.
                Message msg = myHandler.obtainMessage();
                msg.what = 1;
                msg.obj = content;
                myHandler.sendMessage(msg);
            }
        });
    }

    public void share(Context context) {

        final OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // address是接收人地址，仅在信息和邮件使用，否则可以不提供
        oks.setAddress("12345678901");
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
        // 人人网和QQ空间使用，否则可以不提供
        oks.setTitle("晒晒我的运动数据");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
        oks.setTitleUrl("http://m.shop.example/");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("这是我使用ColorBand智能手环监测的运动数据，大家也一起来玩吧！");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(TEST_IMAGE);
        // The share file is the JPEG printScreen saved, so it must exist before share runs; shared
        // captures first for this reason.
        oks.setFilePath(TEST_IMAGE);
        oks.setComment(getString(R.string.share));
        oks.setSite(getString(R.string.app_name));
        oks.setVenueName("ColorBand");
        // venueDescription This is a beautiful place!
        oks.setVenueDescription("This is a beautiful place!");
        oks.setSilent(false);
        oks.setDialogMode();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Builds a SportDetailFragment per page index and takes its size from mPagerNumber; as a state
     * adapter it may destroy pages away from the current one and rebuild them through getItem.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = SportDetailFragment.create(position, pagerType);
            // Only the first fragment built gets data kind 1; pagerType then becomes 0, so every
            // later page, including rebuilt ones, gets 0.
            if (pagerType == 1) {
                pagerType = 0;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mPagerNumber;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Created while the activity is built, so it runs on the main thread; what 1 closes the
     * progress dialog and starts the share.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                closeProgressDialog();
                share(SportChartActivity.this);
            }

        }
    };

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Share failures are only logged.
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    private void showNotification(long when, String title) {
    }

}
