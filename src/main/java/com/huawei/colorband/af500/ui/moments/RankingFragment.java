/*
 * Shows the friend ranking inside a Fragment, using the same row layout and reRank ordering as
 * RankingActivity, with a locally stored copy as fallback. onActivityCreated starts
 * RankingAsynTask. onStop and onDestroy cancel it while it is unfinished, and onStart starts a
 * fresh one only if the previous one was cancelled. A successful non-empty reply is shown and
 * saved through MomentsToSqlHelp. Otherwise the saved list is shown, and if none exists the host
 * activity's net_fail_layout appears with a message.
 */
package com.huawei.colorband.af500.ui.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.SocialRankDao;
import com.huawei.colorband.af500.mode.SocialRank;
import com.huawei.colorband.af500.mode.SocialRankJson;
import com.huawei.colorband.af500.net.task.ListImgDownLoader;
import com.huawei.colorband.af500.utils.MomentsToSqlHelp;
import com.huawei.colorband.af500.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友排名
 */
public class RankingFragment extends Fragment{
	/**
	 * Host activity, captured in onActivityCreated; also used to reach views that live outside the
	 * fragment's own layout.
	 */
	Activity activity;
	View view;
	private List<SocialRank> datas;
	private LayoutInflater mInflater;
	private MyAdapter adapter;
	private ListView listView;
	private ListImgDownLoader lidl;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Replaced in initData after cancellation, because one AsyncTask instance can be executed only
	 * once.
	 */
	RankingAsynTask rankingAsynTask;
  	/**
  	 * Found in the host activity's layout, not in the fragment's view.
  	 */
  	TextView netFailNote;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent; onActivityCreated reads it back through getView.
		return inflater.inflate(R.layout.act_moments_week_rank, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		view = getView();
		mInflater = activity.getLayoutInflater();
		lidl = new ListImgDownLoader(activity);
		rankingAsynTask = new RankingAsynTask();
		// The task starts before initControl creates the adapter; onPostExecute runs on the main
		// thread after this method returns, so adapter and listView exist by then.
		initData();
		initControl();
	}

	private void initData(){
		datas = new ArrayList<SocialRank>();
		// A task cancelled by onStop cannot run again, so a new instance takes its place.
		if (rankingAsynTask.isCancelled()) {
			rankingAsynTask = new RankingAsynTask();
		}
		rankingAsynTask.execute("9", XUserManage.getUserId(), "2");
	}
	
	private void initControl(){
		netFailNote = (TextView) activity.findViewById(R.id.net_fail_note);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(activity,FriendDetailActivity.class);
				intent.putExtra("friendid", datas.get(position).getUserid());
				intent.putExtra("imgurl", datas.get(position).getUrl());
				intent.putExtra("name", datas.get(position).getUsername());
				intent.putExtra("flag", "0");
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Cancels a load still in progress and closes its dialog; a finished task is left alone.
		cancelAsync();
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		// Only an unfinished load is cancelled here, so a finished list is not reloaded by the
		// next onStart.
		cancelAsync();
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reruns only a load interrupted by cancelAsync; initData swaps in an empty datas list,
		// and notifying right away clears the rows shown so far.
		if (rankingAsynTask != null && rankingAsynTask.isCancelled()) {
			initData();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Also dismisses the dialog, because a cancelled AsyncTask does not reach the onPostExecute
	 * that would normally close it.
	 */
	private void cancelAsync() {
		if (rankingAsynTask != null
				&& rankingAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
			rankingAsynTask.cancel(true);
			closeProgessDialog();
		}
	}
	
	private void showProgessDialog(){
		// Created on first use and reused by every later load.
		if (progressDialog==null) {
            progressDialog=CustomProgressDialog.createDialog(activity);
            progressDialog.setMessage("正在加载中...",false);
        }
        progressDialog.show();
	}
	
	private void closeProgessDialog(){
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Same ordering as the activity: when the current user appears, [A, B, Me, C] becomes [Me, A,
	 * B, Me, C]; when absent, [A, B] becomes [P, A, B, P], where P is one placeholder object.
	 */
	private void reRank(List<SocialRank> tempdatas){
		
		int myRankNumber = 0;
		boolean isMyRankInside = false;
		for(SocialRank tempRank : tempdatas){
			if(XUserManage.getUserId().equals(tempRank.getUserid())){
				isMyRankInside = true;
				break;
			}
			myRankNumber++;
		}
		if(isMyRankInside){
			SocialRank myRank = tempdatas.get(myRankNumber);
			datas.add(myRank);
			for(int i=0;i<tempdatas.size();i++){
				datas.add(tempdatas.get(i));
			}
		}else{
			SocialRank myRank = new SocialRank();
			// Rank 101 marks the placeholder for a user absent from the list; getView shows it as
			// 10000+.
			myRank.setRank(101);
			myRank.setRecord("----");
			myRank.setUserid(XUserManage.getUserId());
			myRank.setUrl(XUserManage.getUserImgUrl());
			myRank.setUsername(XUserManage.getUserName());
			datas.add(myRank);
			for(int i=0;i<tempdatas.size();i++){
				datas.add(tempdatas.get(i));
			}
			datas.add(myRank);
		}
	}
	
	private void downloadUserPic(final String urlstring,String tag,final ImageView iv){
		
		lidl.imageLoader(urlstring, tag, iv, listView);
		
	}
	
	class MyAdapter extends BaseAdapter{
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
			// Views are looked up once per new row and kept in the tag for recycled rows.
			if(convertView==null){

				convertView = mInflater.inflate(R.layout.friends_ranking_item, null);
				holder = new ViewHolder();
				assert convertView != null;
				holder.userPic =(ImageView) convertView.findViewById(R.id.user_pic);
				holder.userName = (TextView) convertView.findViewById(R.id.user_name);
				holder.step = (TextView) convertView.findViewById(R.id.step);
				holder.rank = (TextView)convertView.findViewById(R.id.rank);
				holder.ico_me = (ImageView)convertView.findViewById(R.id.ico_me);
				holder.my_first_line = (TextView) convertView.findViewById(R.id.my_first_line);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			SocialRank data = datas.get(position);
			if (XUserManage.getUserId().equals(data.getUserid())) {
                holder.ico_me.setVisibility(View.VISIBLE);
                // my_first_line shows only on the current user's row at position 0, which reRank
                // always fills with that user, so the copy further down shows just ico_me.
                if (position==0) {
					holder.my_first_line.setVisibility(View.VISIBLE);
				}else{
					holder.my_first_line.setVisibility(View.GONE);
				}
                
            } else {
                holder.ico_me.setVisibility(View.GONE);
                holder.my_first_line.setVisibility(View.GONE);
            }
			// Reset to the default picture first, so a recycled row does not keep the previous
			// user's image while the new one loads.
			holder.userPic.setImageResource(R.drawable.head_picture);
			// Skips null, empty and the literal text null in any letter case before handing the
			// URL to the loader.
			if(data.getUrl() != null && !"".equals(data.getUrl()) && !"null".equals(data.getUrl().toLowerCase())){
				holder.userPic.setTag(data.getUrl());
				downloadUserPic(data.getUrl(),data.getUrl(),holder.userPic);
			}
			if(data.getUsername() != null)
				holder.userName.setText(data.getUsername());
			if(data.getRecord() != null)
				holder.step.setText(data.getRecord()+getString(R.string.steps));
			if(data.getRank() == 101){
				holder.rank.setText(getString(R.string.ranking_di)+"10000+"+getString(R.string.ranking_unit));
			}else{
				holder.rank.setText(getString(R.string.ranking_di)+data.getRank()+getString(R.string.ranking_unit));
			}
			return convertView;
		}
	}
	
	static class ViewHolder{
		ImageView userPic,ico_me;
		TextView userName,step,rank,my_first_line;
	}
	
	class RankingAsynTask extends AsyncTask<String, Void, SocialRankJson>{
		@Override
		protected void onPreExecute() {
			showProgessDialog();
			super.onPreExecute();
		}
		
		@Override
		protected SocialRankJson doInBackground(String... params) {
			// A task cancelled before the background step begins returns null without building the
			// request.
			if (!isCancelled()) {
				StringBuilder sb = new StringBuilder();
				// Builds key=value pairs joined by &, e.g. "9", id, "2" become k0=9&k1=id&k2=2&
				// for keys k0 to k2, and the substring drops the trailing &.
				for(int i=0; i<params.length; i++){
					sb.append(Urls.SOCIAL_RANKING_PARAMS[i]);
					sb.append("=");
					sb.append(params[i]);
					sb.append("&");
				}
				SocialRankDao dao = new SocialRankDao(activity);
				return dao.mapperJson(sb.toString().substring(0, sb.length()-1));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(SocialRankJson result) {
			// A cancelled task skips all UI work, including closing the dialog, which cancelAsync
			// handles.
			if (!isCancelled()) {
				super.onPostExecute(result);
				closeProgessDialog();
				if(result == null){
					// No reply: the stored list is shown if there is one; only when nothing is
					// stored does the failure panel appear.
					if (MomentsToSqlHelp.getWeekRankDatasFromSql()!=null) {
						activity.findViewById(R.id.net_fail_layout).setVisibility(View.GONE);
						reRank(MomentsToSqlHelp.getWeekRankDatasFromSql());
						adapter.notifyDataSetChanged();
					}else {
						activity.findViewById(R.id.net_fail_layout).setVisibility(View.VISIBLE);
						netFailNote.setText(activity.getString(R.string.net_fail_note));
					}
				}else if(Urls.isResultSuccess(result.getRetcode())){
						activity.findViewById(R.id.net_fail_layout).setVisibility(View.GONE);
						if(result.getDataset()!=null && result.getDataset().size()>0){
							reRank(result.getDataset());
							adapter.notifyDataSetChanged();
							// This reply path stores only non-empty lists, so an empty reply
							// leaves the saved copy in place.
							MomentsToSqlHelp.saveWeekRankDatasToSql(result.getDataset());
						}else{
							//网络请求到了信息，但是没有数据，是否需要保存至本地？
							if (MomentsToSqlHelp.getWeekRankDatasFromSql()!=null) {
								// Empty reply: the stored list is shown; without one, the panel
								// shows no_rank rather than the network message.
								activity.findViewById(R.id.net_fail_layout).setVisibility(View.GONE);
								reRank(MomentsToSqlHelp.getWeekRankDatasFromSql());
								adapter.notifyDataSetChanged();
							}else {
								activity.findViewById(R.id.net_fail_layout).setVisibility(View.VISIBLE);
								netFailNote.setText(activity.getString(R.string.no_rank));
							}
						}
				}else{
					// Failure code: same fallback as a null reply, with the network-failure
					// message when nothing is stored.
					if (MomentsToSqlHelp.getWeekRankDatasFromSql()!=null) {
						activity.findViewById(R.id.net_fail_layout).setVisibility(View.GONE);
						reRank(MomentsToSqlHelp.getWeekRankDatasFromSql());
						adapter.notifyDataSetChanged();
					}else {
						activity.findViewById(R.id.net_fail_layout).setVisibility(View.VISIBLE);
						netFailNote.setText(activity.getString(R.string.net_fail_note));
					}
				}
			}
		}
	}

}
