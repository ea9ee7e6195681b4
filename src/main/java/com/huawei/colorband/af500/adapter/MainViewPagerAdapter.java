/*
 * Serves a ViewPager of day pages ending today by cycling four pull-to-refresh list views and four
 * matching headers built in the constructor. Each time a page is instantiated, its reused list
 * view is attached and set up for that page's date: the header is sized to the screen and given
 * the date, the list gets its adapter, and that day's timeline rows are loaded from the database
 * for click handling. Pulling down asks the shared handler to start a band sync, and
 * notifyDataSetChanged makes the pager rebuild its pages.
 */
package com.huawei.colorband.af500.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.timeline.TimeLine;
import com.huawei.colorband.af500.ui.BaiduPathRouterActivity;
import com.huawei.colorband.af500.ui.GooglePathRouterActivity;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.LogUtils;
import com.huawei.colorband.af500.views.pullrefresh.PullToRefreshBase;
import com.huawei.colorband.af500.views.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {
	protected static final String TAG = "MainViewPagerAdapter";
	/**
	 * Only gates the debug log in the pull-down handler.
	 */
	boolean DEBUG = false;
	Handler handler;
	/**
	 * Formats a tapped timeline entry's start time as the hour:minute string sent to the route
	 * screen.
	 */
	SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	private List<PullToRefreshListView> listViews; // 每个页面要显示的数据
	boolean isStart = false;
	Context mContext;
	private List<MainListHeader> headers;
	/**
	 * Countdown of getItemPosition calls that must still answer POSITION_NONE after
	 * notifyDataSetChanged.
	 */
	private int mChildCount = 0;
	/**
	 * Number of day pages; getDate also counts back from it, so the last page is today.
	 */
	private int size;
	/**
	 * One Intent instance is reused for every route-detail launch from any page.
	 */
	Intent intent = new Intent();
	
	/**
	 * Header i is added to list view i, so the list may hold at most four views; each header is
	 * added before any adapter is set on its list.
	 */
	public MainViewPagerAdapter(Handler handler,List<PullToRefreshListView> listViews,int size,Context context) {
		this.listViews = listViews;
		this.mContext=context;
		this.size=size;
		this.handler=handler;
		headers = new ArrayList<MainListHeader>();
		headers.add(new MainListHeader(mContext,1));
		headers.add(new MainListHeader(mContext,2));
		headers.add(new MainListHeader(mContext,3));
		headers.add(new MainListHeader(mContext,4));
		for (int i = 0; i < listViews.size(); i++) {
			listViews.get(i).getRefreshableView().addHeaderView(headers.get(i).getHeader());
		}
	}
	/**
	 * Changes the page count and shifts every page's date; the pager only sees the new count after
	 * notifyDataSetChanged.
	 */
	public void setSize(int size){
		this.size=size;
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * 从当前container中删除指定位置（position）的View
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(listViews.get(position % 4));
	}

	@Override
	public void finishUpdate(View container) {
	}
	@Override
	public int getItemPosition(Object object) {
		// After notifyDataSetChanged, the next getCount() calls return POSITION_NONE so the
		// ViewPager drops and re-instantiates those pages; after that the default answer applies.
		// Example: with 7 pages, seven calls get POSITION_NONE and the eighth gets the default.
		int index = POSITION_NONE;
		if (mChildCount > 0) {
			mChildCount--;
		} else {
			index = super.getItemPosition(object);
		}
		return index;
	}
	
	public void notifyDataSetChanged() {
		// Set before super so the getItemPosition queries made during the notification see the
		// countdown.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	/**
	 * 当前的View被切换到新的位置(position)时要做的操作
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		// Page n uses list view n % 4, so pages 0 and 4 share one view; it is inserted at child
		// index 0 and then set up for page n's date.
		try{     
			((ViewPager) container).addView(listViews.get(position % 4),0); 
			setPullToRefreshListView(listViews.get(position % 4),position);
		}catch(Exception e){
			// A failure while attaching or setting up is only logged; the view is still returned
			// as the page key.
			LogUtils.e(TAG, "exception"+e.getMessage());
		}
		return listViews.get(position % 4);
	}
	/**
	 * 检测View与key是否是一对，是的话，view显示相应的界面
	 * 
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the list view itself.
		return view == object;
	}
	
	/**
	 * 初始化PullToRefreshListView。
	 */
	private void setPullToRefreshListView(final PullToRefreshListView view,final int currentNumber){
		// Only pull-down refresh is used; pull-up and scroll loading are off.
		view.setPullLoadEnabled(false);
		view.setScrollLoadEnabled(false);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A sync starts only from the main activity and only once the previous one has
				// finished; the finished flag is cleared before BT_SYN is sent, so further pulls
				// do nothing until it is set again.
				if(ActManger.isMainActivity()&&XUserManage.isSynFinish()){
					if(DEBUG){
						LogUtils.e(TAG, "执行下拉同步操作===");
					}
					XUserManage.saveSynFinish(false);
					handler.obtainMessage(BaseActivity.MessageType.BT_SYN.getMessage()).sendToTarget(); 
				}
				// The refresh indicator is closed right away in every case, whether or not a sync
				// was sent.
				view.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}});
		// The list adapter is fetched for slot currentNumber % 4, then given the real page number,
		// page count and date.
		MainListViewAdapter mlistViewAdapter=MainListViewAdapter.getinitMainListViewAdapter(mContext,(LayoutInflater) mContext.getSystemService("layout_inflater"),currentNumber%4);
		view.getRefreshableView().setDivider(null);
		view.getRefreshableView().setVerticalScrollBarEnabled(false);
		mlistViewAdapter.setValue(currentNumber,size,getDate(currentNumber));
		// A fully transparent selector, so tapped rows show no highlight.
		view.getRefreshableView().setSelector(new ColorDrawable(Color.argb(0, 255, 255, 255)));
		setHeadLayout(headers.get(currentNumber % 4), mContext);
		headers.get(currentNumber % 4).refreshHeadDate(getDate(currentNumber));
		view.getRefreshableView().setAdapter(mlistViewAdapter);
		// Timeline rows are read once here for this page's date; clicks use this snapshot until
		// the page is instantiated again.
		final List<TimeLine> tempTimeLines = DBManager.getInStance().queryTimeLineDate(getDate(currentNumber));
		view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,	long id) {
				// List position 2 maps to timeline entry 0 because the first two positions are not
				// timeline rows, and only entries with flag 1 open a route screen. Example:
				// tapping position 5 reads entry 3.
				if(tempTimeLines!=null&&position>1&&tempTimeLines.get(position - 2).getFlag()==1){
					/**
					 * 仅标记为1的条目打开路线详情
					 */
					if(XUserManage.isGoogleMapLastTime()){
						intent.setClass(mContext, GooglePathRouterActivity.class);
					}else{
						intent.setClass(mContext, BaiduPathRouterActivity.class);
					}
					// Extras carry the page date, the entry's info as addrs, its start as HH:mm
					// and its number.
					Bundle bundle = new Bundle();
					bundle.putString("path_time", getDate(currentNumber));
					bundle.putString("addrs",  tempTimeLines.get(position - 2).getInfo());
					bundle.putString("time", format.format(tempTimeLines.get(position - 2).getUtcstart()));
					bundle.putInt("number", tempTimeLines.get(position - 2).getNumber());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				
			}
		});
	}

	private String getDate(int currentNumber){
		SimpleDateFormat fomat=new SimpleDateFormat("yyyyMMdd");
		Calendar calendar=Calendar.getInstance();
		// Page currentNumber lies size-1-currentNumber days before today. Example: with size 7,
		// page 6 is today and page 0 is six days ago, formatted as yyyyMMdd.
		calendar.add(Calendar.DATE, -(size - 1 - currentNumber));
		return fomat.format(calendar.getTime());
	}
	
	public void setHeadLayout(MainListHeader header,Context context){
		LinearLayout ll = (LinearLayout) header.getHeader().findViewById(R.id.listview_sportdata_layout);
		ViewGroup.LayoutParams linearParams = ll.getLayoutParams(); // 取控件ll当前的布局参数
		linearParams.height = getDisplayHeight(context)-CommonUtil.dip2px(context, 95); // 高度设为屏幕高度减去95dp

		linearParams.width = getDisplayWidth(context);// 宽度设为屏幕宽度
		ll.requestLayout();
		
		// The step and sleep wheels are made square, half the screen width plus 10 dp; on a 1080
		// px wide screen where 10 dp is 30 px, each is 570 by 570.
		ViewGroup.LayoutParams step_layout = header.wheel_step.getLayoutParams(); // 取控件wheel_step当前的布局参数
		step_layout.height = getDisplayWidth(context)/2+CommonUtil.dip2px(context, 10); // 高度设为半屏宽加10dp
	    step_layout.width = getDisplayWidth(context)/2+CommonUtil.dip2px(context, 10); // 宽度设为半屏宽加10dp
	    header.wheel_step.requestLayout();
	    
	    ViewGroup.LayoutParams sleep_layout = header.wheel_sleep.getLayoutParams(); // 取控件wheel_sleep当前的布局参数
	    sleep_layout.height = getDisplayWidth(context)/2+CommonUtil.dip2px(context, 10); // 高度设为半屏宽加10dp
	    sleep_layout.width = getDisplayWidth(context)/2+CommonUtil.dip2px(context, 10); // 宽度设为半屏宽加10dp
	    header.wheel_sleep.requestLayout();
	   }
	/**
	 * Pixel height from the context's resource display metrics.
	 */
	public int getDisplayHeight(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	/**
	 * Pixel width from the same metrics, used for the header block and both wheels.
	 */
	public int getDisplayWidth(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}
