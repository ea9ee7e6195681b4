/*
 * Hosts the friends area as four fragment tabs and provides an add button that opens the
 * search-by-account screen. Three parallel arrays supply each tab's fragment class, background
 * image and label, and init builds one tab per index. setFragment lets other code switch tabs by
 * the same index. The activity registers itself with ActManger on create and calls finishAct on
 * destroy.
 */
package com.huawei.colorband.af500.ui.moments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;

public class FriendsAttentionActivity extends FragmentActivity {



	//定义FragmentTabHost对象
	private FragmentTabHost tabHost;
	//定义一个LayoutInflater对象
	private LayoutInflater layoutInflater;
	
	//定义数组来存放Fragment界面
	private Class fragmentArray[] = {RankingFragment.class,MomentsFragment.class,FansFragment.class
			,NearbyFragment.class};

	//定义数组来存放按钮图片
	private int mImageViewArray[] = {R.drawable.tab_my_friends,R.drawable.tab_my_attention
			,R.drawable.tab_my_fans,R.drawable.tab_near_friends};

	//TextView的选项卡名称
	private int mTextviewArray[] = {R.string.week_rank,R.string.my_friends,R.string.my_fans,
			R.string.friend_nearby};

	//onCreate主要进行初始化工作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_moments_friends);
		// Paired with the finishAct call in onDestroy.
		ActManger.getInstance().addAct(this);
		init();
	}
	

	//初始化选项卡
	private void init(){
		
		((TextView)findViewById(R.id.title)).setText(R.string.friends);
		ImageView add = (ImageView) findViewById(R.id.btn_add);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendsAttentionActivity.this,FindByIdActivity.class);
				startActivity(intent);
			}
		});
		
		//实例化布局对象
		layoutInflater = LayoutInflater.from(this);
		//实例化TabHost对象，得到TabHost
		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// setup must run before any addTab, and the fragments are placed in the realtabcontent
		// container.
		tabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);
		//得到fragment的个数
		int count = fragmentArray.length;	
		// The three arrays are read with the same index, so they must stay equal in length and
		// order; index 0 is the ranking tab that the host shows first.
		for(int i = 0; i < count; i++){	
			//为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(mTextviewArray[i])).setIndicator(getTabItemView(i));
			//将Tab按钮添加进Tab选项卡中
			tabHost.addTab(tabSpec, fragmentArray[i],null);
			// The divider is removed again after each tab is added, and only once the tab widget
			// exists.
			if (tabHost.getTabWidget() != null)
			{	//去掉默认的分割线
				tabHost.getTabWidget().setDividerDrawable(null);
			} 

		}
	}
	
	//给Tab按钮设置图标和文字
	private View getTabItemView(int index){
		// Each tab button gets the image and label at the same index, e.g. index 3 gets
		// tab_near_friends and friend_nearby.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		assert view != null;
		Button btn = (Button) view.findViewById(R.id.btn);
		btn.setBackgroundResource(mImageViewArray[index]);
		btn.setText(mTextviewArray[index]);
		return view;
	}
	
	/**
	 * The index follows fragmentArray, so 1 selects MomentsFragment.
	 */
	public void setFragment(int index){
		tabHost.setCurrentTab(index);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActManger.getInstance().finishAct(this);
	}

}
