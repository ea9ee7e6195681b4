/*
 * Binds nearby users into rows with avatar, name, gender, rounded distance and a follow button,
 * recycling rows through a holder. It uses the same avatar, name, gender and follow-button rules
 * and colours as MyFansAdapter and declares the AttentionListener both adapters use to report
 * follow taps. refresh drops the signed-in user from the incoming list before redrawing, and
 * renameDistance turns a distance into an upper-bound label.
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
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.mode.SocialUserInfo;
import com.huawei.colorband.af500.net.task.ListImgDownLoader;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.List;

/**
 * 附近运动达人列表适配器
 *
 */
public class NearByAdapter extends BaseAdapter {
	ListView listView;
	Context context;
	List<SocialUserInfo> datas;
	Resources resource;
	ColorStateList colorBlue;
	ColorStateList colorGray;
	AttentionListener listener;
	private ListImgDownLoader lidl;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param datas
	 */
	public NearByAdapter(Context context, List<SocialUserInfo> datas, ListView listView, AttentionListener listener) {
		super();
		this.context = context;
		this.datas = datas;
		this.listView = listView;
		this.listener = listener;
		lidl = new ListImgDownLoader(context);
		// Resources are read from the activity ActManger reports as current, so one must exist at
		// construction.
		resource = ActManger.getInstance().getCurAct().getBaseContext().getResources();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is recycled; recycled rows get their holder back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_near_list_item, null);
			holder = new ViewHolder();
			assert convertView != null;
			holder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.step = (TextView) convertView.findViewById(R.id.step);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.friendFlag = (Button) convertView.findViewById(R.id.friend_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SocialUserInfo data = datas.get(position);

		// The placeholder goes in first so a recycled row does not show the previous user's
		// picture.
		holder.userPic.setImageResource(R.drawable.head_picture);
		// Here "null" is rejected in any letter case, not only NULL as in the fans list.
		if (data.getUrl() != null && !"".equals(data.getUrl()) && !"null".equals(data.getUrl().toLowerCase())) {
			holder.userPic.setTag(data.getUrl());
			downloadUserPic(data.getUrl() , data.getUrl() , holder.userPic);
		}
		
		// A null or blank user name falls back to the email.
		if(data.getUsername() == null || "".equals(data.getUsername().trim())){
			holder.userName.setText(data.getEmail());
		} else {
			holder.userName.setText(data.getUsername());
		}
		
		// Gender "1" shows 女; every other value, null included, shows 男.
		if (data.getGender() != null && "1".equals(data.getGender())) {
			holder.step.setText("女");
		} else {
			holder.step.setText("男");
		}
		
		// Distance is shown as a rounded-up limit; see renameDistance.
		holder.distance.setText(renameDistance(data.getDistance()));
		
		// Flag "1" means already followed and gives blue text with the cancel label; otherwise
		// gray with the attention label.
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
				// Passes the flag as bound; deciding and applying the follow change is up to the
				// listener.
				listener.handlerMsg(data.getUserid(), data.getFlag());
			}
		});
		
		return convertView;
	}
	
	public void refresh(List<SocialUserInfo> datas){
		// The passed list is kept and edited in place, with entries whose user id equals the
		// signed-in user's id removed.
		this.datas = datas;
		for (int i = 0 ; i < this.datas.size() ; i++) {
			SocialUserInfo temp = this.datas.get(i);
			// getUserId() is the receiver of equals, so it must not be null here.
			if (XUserManage.getUserId().equals(temp.getUserid())) {
				this.datas.remove(i);
				LogUtils.d("remove id " , "剔除自己");
			}
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		
		ImageView userPic; // 用户头像
		TextView userName; // 用户名
		TextView step; // 用户性别
		TextView distance; // 距离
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
	
	/**
	 * Callback for follow-button taps; attention is the row's current flag, "1" meaning already
	 * followed.
	 */
	public interface AttentionListener {
		public void handlerMsg(String userId , String attention);
	}
	
	private String renameDistance(int distance) {
		String reDistance ="";
		// Integer division rounds down and then one step is added, so the label is always above
		// the distance: 250 gives 300 米以内, 300 gives 400, 999 gives 1000, 0 gives 100.
		if (distance < 1000) {
			reDistance = (distance / 100 + 1) * 100 + " 米以内";
		} else {
			// From 1000 up the same rule uses whole kilometres: 1000 gives 2 公里以内, 2500 gives 3.
			reDistance = (distance / 1000 + 1) + " 公里以内";
		}
		return reDistance;
	}
}
