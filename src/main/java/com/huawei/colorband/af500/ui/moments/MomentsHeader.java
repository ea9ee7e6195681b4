/*
 * Builds the header view for the friends moments list: it inflates a layout, shows the signed-in
 * user's avatar, name and today's rank, and fills up to three top-ranking slots from a list of
 * SocialRank entries. Avatars load through DownHeadImage tasks whose success callback sets the
 * bitmap on the matching ImageView, while a failed download leaves the view unchanged. The
 * constructor builds everything once, getHeader returns the view to the caller, and refresh
 * rewrites the rank text and slots from a new list.
 */
package com.huawei.colorband.af500.ui.moments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.mode.SocialRank;
import com.huawei.colorband.af500.net.task.DownHeadImage;
import com.huawei.colorband.af500.net.task.DownImgAsynTask;

import java.util.List;

public class MomentsHeader {

	Context context;
	private View view;
	private ImageView userPic;
	private TextView userName;
	private TextView userRank;
	
	
	/**
	 * Podium views for list positions 0, 1 and 2. They are looked up in initView before
	 * setRankingLayout first uses them. This class only ever sets their layouts to VISIBLE, never
	 * hides them.
	 */
	private ImageView rankFst;
	private ImageView rankSce;
	private ImageView rankThd;
	private TextView nameFst;
	private TextView nameSec;
	private TextView nameThd;
	private RelativeLayout rankLayoutFst;
	private RelativeLayout rankLayoutSec;
	private RelativeLayout rankLayoutThd;
	
	public MomentsHeader(Context context,List<SocialRank> socialRanks){
		this.context = context;
		initView(socialRanks);
	}

	private void initView(List<SocialRank> socialRanks) {
		// Inflated with a null parent, so the view has no container until the caller adds the one
		// returned by getHeader.
		view = LayoutInflater.from(context).inflate(R.layout.friends_dynamic_list_head, null);
		assert view != null;
		userPic = (ImageView)view.findViewById(R.id.user_pic);
		userName = (TextView)view.findViewById(R.id.user_name);
		userRank = (TextView)view.findViewById(R.id.rank);
		
		String url = XUserManage.getUserImgUrl();
		// No download starts when the URL is null, empty or the literal text null in any letter
		// case, e.g. "NULL".
		if(url!=null&&!"".equals(url)&&!"null".equals(url.toLowerCase())){
			DownHeadImage task = new DownHeadImage(context, new DownImgAsynTask.DownImageHandler() {
				
				@Override
				public void handleSuccess(Bitmap bitmap) {
					userPic.setImageBitmap(bitmap);
				}
				
				@Override
				public void handleError(Bitmap bitmap) {				
				}
			}, null);
			task.execute(url);
		}
		
		//如果未登录，就不显示名字
		if(XUserManage.getUserName()!=null){
			userName.setText(XUserManage.getUserName());
		}
	
		// initMyRanks needs only userRank, which was found above. The podium views below must be
		// found before setRankingLayout runs.
		initMyRanks(socialRanks);
		rankLayoutFst = (RelativeLayout) view.findViewById(R.id.rank_layout_fst);
		rankLayoutSec = (RelativeLayout) view.findViewById(R.id.rank_layout_sec);
		rankLayoutThd = (RelativeLayout) view.findViewById(R.id.rank_layout_thd);
		rankFst = (ImageView) view.findViewById(R.id.user_pic_fst);
		rankSce = (ImageView) view.findViewById(R.id.user_pic_sec);
		rankThd = (ImageView) view.findViewById(R.id.user_pic_thd);
		nameFst = (TextView) view.findViewById(R.id.name_fst);
		nameSec = (TextView) view.findViewById(R.id.name_sec);
		nameThd = (TextView) view.findViewById(R.id.name_thd);
		
		setRankingLayout(socialRanks);
	}

	/**
	 * Finds the current user's entry by user id and writes the today label, the rank prefix, the
	 * rank number, a space and the suffix, e.g. rank 5 gives label + prefix + "5 " + suffix. A
	 * non-empty list without the user leaves the previous text in place. A null or empty list
	 * shows no_rank.
	 */
	private void initMyRanks(List<SocialRank> socialRanks) {
		if(socialRanks!=null&&socialRanks.size()>0){
			for(SocialRank mode: socialRanks){
						if(mode.getUserid().equals(XUserManage.getUserId())){
							userRank.setText(context.getString(R.string.today_rank)+context.getString(R.string.ranking_di)+mode.getRank()+" "+context.getString(R.string.ranking_ming));
							return;
						}
				
			}
		}else{
			userRank.setText(R.string.no_rank);
		}
			
	}
	
	public View getHeader() {
		return view;
		
	}

	/**
	 * Re-applies both rank views to the existing header for a new list. Slots made visible earlier
	 * stay visible, because nothing here hides them.
	 */
	public void refresh(List<SocialRank> socialRanks) {
		initMyRanks(socialRanks);
		setRankingLayout(socialRanks);
	}
	/**
	 * Fills the slots from list positions 0, 1 and 2 in that order, so the caller's ordering
	 * decides who appears where. A list of two entries fills only the first two slots. Every slot
	 * uses the same test on the first entry: it must belong to another user or have a rank of 3 or
	 * less.
	 */
	private void setRankingLayout(List<SocialRank> socialRanks) {
			if (socialRanks != null && socialRanks.size() > 0) {
				if (!XUserManage.getUserId().equals(socialRanks.get(0).getUserid()) ||socialRanks.get(0).getRank()<=3) {
					DownHeadImage task = new DownHeadImage(context,new DownImgAsynTask.DownImageHandler() {
						@Override
						public void handleSuccess(Bitmap bitmap) {
							rankFst.setImageBitmap(bitmap);
						}
						@Override
						public void handleError(Bitmap bitmap) {
						}
					}, null);
					// The name and visibility are set at once. The picture appears only later,
					// when the download succeeds.
					task.execute(socialRanks.get(0).getUrl());
					nameFst.setText(socialRanks.get(0).getUsername());
					rankLayoutFst.setVisibility(View.VISIBLE);
				}
				if (socialRanks.size() > 1) {
					if (!XUserManage.getUserId().equals(socialRanks.get(0).getUserid()) ||socialRanks.get(0).getRank()<=3) {
						DownHeadImage task = new DownHeadImage(context,new DownImgAsynTask.DownImageHandler() {
							@Override
							public void handleSuccess(Bitmap bitmap) {
								rankSce.setImageBitmap(bitmap);
							}
							@Override
							public void handleError(Bitmap bitmap) {
							}
						}, null);
						task.execute(socialRanks.get(1).getUrl());
						nameSec.setText(socialRanks.get(1).getUsername());
						rankLayoutSec.setVisibility(View.VISIBLE);
					}
				}
				if (socialRanks.size() >2) {
					if (!XUserManage.getUserId().equals(socialRanks.get(0).getUserid()) ||socialRanks.get(0).getRank()<=3) {
						DownHeadImage task = new DownHeadImage(context,new DownImgAsynTask.DownImageHandler() {
							@Override
							public void handleSuccess(Bitmap bitmap) {
								rankThd.setImageBitmap(bitmap);
							}
							@Override
							public void handleError(Bitmap bitmap) {
							}
						}, null);
						task.execute(socialRanks.get(2).getUrl());
						nameThd.setText(socialRanks.get(2).getUsername());
						rankLayoutThd.setVisibility(View.VISIBLE);
					}
				}
			}
		}
}
