/*
 * Binds a list of fans into rows showing avatar, name, gender and a follow button, reusing row
 * views through a holder. Button colours are loaded once at construction from the current
 * activity's resources. Avatars are fetched through the image loader with the list view passed
 * along, and a tap on the button hands the user's id and follow flag to the AttentionListener
 * declared in NearByAdapter. refresh swaps in a new list and redraws.
 */
package com.huawei.colorband.af500.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.colorband.af500.ActManger;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.mode.SocialUserInfo;
import com.huawei.colorband.af500.net.task.ListImgDownLoader;

import java.util.List;

public class MyFansAdapter extends BaseAdapter {
	ListView listView;
	Context context;
	List<SocialUserInfo> datas;
	Resources resource;
	ColorStateList colorBlue;
	ColorStateList colorGray;
	NearByAdapter.AttentionListener listener;
	private ListImgDownLoader lidl;

	/**
	 * 构造方法
	 * @param context
	 * @param datas
	 */
	public MyFansAdapter(Context context, List<SocialUserInfo> datas, ListView listView,
			NearByAdapter.AttentionListener listener) {
		super();
		this.context = context;
		this.datas = datas;
		this.listView = listView;
		this.listener = listener;
		lidl = new ListImgDownLoader(context);
		// Resources come from whichever activity ActManger reports as current, so one must exist
		// when the adapter is built.
		resource = ActManger.getInstance().getCurAct().getBaseContext().getResources();
		// Blue marks users already followed, gray the rest.
		colorBlue = resource.getColorStateList(R.color.setting_text_2);
		colorGray = resource.getColorStateList(R.color.setting_text_1);
		
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views cached in a holder tag only when no recycled view is
		// given; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_myfans_list_item, null);
			holder = new ViewHolder();
			assert convertView != null;
			holder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.step = (TextView) convertView.findViewById(R.id.step);
			holder.friendFlag = (Button) convertView.findViewById(R.id.friend_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SocialUserInfo data = datas.get(position);

		// The placeholder is set first so a recycled row never keeps the previous user's avatar
		// while loading or when there is no URL.
		holder.userPic.setImageResource(R.drawable.head_picture);
		// Null, empty or the exact text NULL count as no picture; the URL is both the view's tag
		// and the tag passed to the loader.
		if (data.getUrl() != null && !"".equals(data.getUrl()) && !"NULL".equals(data.getUrl())) {
			holder.userPic.setTag(data.getUrl());
			downloadUserPic(data.getUrl() , data.getUrl() , holder.userPic);
		}
		
		// A null, empty or whitespace-only user name falls back to the email.
		if(data.getUsername() == null || "".equals(data.getUsername().trim())){
			holder.userName.setText(data.getEmail());
		} else {
			holder.userName.setText(data.getUsername());
		}
		
		// Gender "1" shows 女; any other value, null included, shows 男.
		if (data.getGender() != null && "1".equals(data.getGender())) {
			holder.step.setText("女");
		} else {
			holder.step.setText("男");
		}

		// Flag "1" means followed: blue text with the cancel-attention label; anything else shows
		// attention in gray.
		if(data.getFlag() != null && data.getFlag().equals("1")) {
			holder.friendFlag.setTextColor(colorBlue);
			holder.friendFlag.setText(R.string.cancel_attention);
		} else {
			holder.friendFlag.setTextColor(colorGray);
			holder.friendFlag.setText(R.string.attention);
		}
		
		holder.friendFlag.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener gets the flag as it was when the row was bound; this adapter never
				// changes it.
				listener.handlerMsg(data.getUserid(), data.getFlag());
			}
		});
		return convertView;
	}
	
	public void refresh(List<SocialUserInfo> datas){
		// The given list is kept as is, not copied, and the rows redraw from it.
		this.datas = datas;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		
		ImageView userPic; // 用户头像
		TextView userName; // 用户名
		TextView step; // 用户性别
		Button friendFlag; // 是否加关注

	}
		/**
	 * 加载页面图片
	 * @param url
	 * @param tag
	 * @param iv
	 */
	private void downloadUserPic(String url , String tag , ImageView iv) {
		lidl.imageLoader(url, tag, iv, listView);
	}
}
