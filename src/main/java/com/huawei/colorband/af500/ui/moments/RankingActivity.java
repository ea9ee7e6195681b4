/*
 * Shows the current user's friend ranking in a list. onCreate starts RankingAsynTask, whose
 * background step builds a query string and hands it to SocialRankDao. Its result either ends in a
 * toast and the screen closing, or goes to reRank, which fills datas for MyAdapter. reRank always
 * puts a current-user entry first, so the list holds one more row than the server returned, or two
 * more when the user is absent. Tapping a row opens FriendDetailActivity for that entry.
 */
package com.huawei.colorband.af500.ui.moments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.SocialRankDao;
import com.huawei.colorband.af500.mode.SocialRank;
import com.huawei.colorband.af500.mode.SocialRankJson;
import com.huawei.colorband.af500.net.task.ListImgDownLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友排名
 */
public class RankingActivity extends BaseActivity{
	
	/**
	 * Rows shown by MyAdapter, filled only by reRank; reRank appends without clearing, so initData
	 * creates a fresh list before the request.
	 */
	private List<SocialRank> datas;
	private LayoutInflater mInflater;
	private MyAdapter adapter;
	private ListView listView;
	private ListImgDownLoader lidl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_moments_ranking);
		setBarTitle(R.string.friend_ranking);
		mInflater = getLayoutInflater();
		lidl = new ListImgDownLoader(this);
		// initData starts the task before initControl builds the adapter; this works because
		// onPostExecute runs on the main thread only after onCreate has returned, by which time
		// adapter exists.
		initData();
		initControl();
	}

	private void initData(){
		datas = new ArrayList<SocialRank>();
		// Three positional values, matched by index to the keys in Urls.SOCIAL_RANKING_PARAMS
		// inside doInBackground.
		new RankingAsynTask().execute("9", XUserManage.getUserId(), "2");
	}
	
	private void initControl(){
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(RankingActivity.this,FriendDetailActivity.class);
				// Row positions index datas directly, so the top row opens the current user's own
				// entry.
				intent.putExtra("friendid", datas.get(position).getUserid());
				intent.putExtra("imgurl", datas.get(position).getUrl());
				intent.putExtra("name", datas.get(position).getUsername());
				intent.putExtra("flag", "0");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * When the current user appears in the server list, their entry is copied to the front, e.g.
	 * [A, B, Me, C] becomes [Me, A, B, Me, C]. When absent, one placeholder object goes both first
	 * and last, e.g. [A, B] becomes [P, A, B, P].
	 */
	private void reRank(List<SocialRank> tempdatas){
		
		int myRankNumber = 0;
		boolean isMyRankInside = false;
		// myRankNumber counts the entries before the match, so it holds the user's index when the
		// loop breaks.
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
			// Rank 101 marks the placeholder; getView prints it as 100+ instead of the number.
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
			// Inflates and looks up the child views once per new row; recycled rows reuse the
			// holder stored in their tag.
			if(convertView==null){

				convertView = mInflater.inflate(R.layout.friends_ranking_item, null);
				holder = new ViewHolder();
				assert convertView != null;
				holder.userPic =(ImageView) convertView.findViewById(R.id.user_pic);
				holder.userName = (TextView) convertView.findViewById(R.id.user_name);
				holder.step = (TextView) convertView.findViewById(R.id.step);
				holder.rank = (TextView)convertView.findViewById(R.id.rank);
				holder.ico_me = (ImageView)convertView.findViewById(R.id.ico_me);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			SocialRank data = datas.get(position);
			// ico_me shows on every row of the current user, including the copies added by reRank.
			if (XUserManage.getUserId().equals(data.getUserid())) {
                holder.ico_me.setVisibility(View.VISIBLE);
            } else {
                holder.ico_me.setVisibility(View.GONE);
            }
			// Reset to the default picture first, so a recycled row does not keep the previous
			// user's image while the new one loads.
			holder.userPic.setImageResource(R.drawable.head_picture);
			// Skips null, empty and the literal text null in any letter case; the URL serves as
			// both the view tag and the loader tag.
			if(data.getUrl() != null && !"".equals(data.getUrl()) && !"null".equals(data.getUrl().toLowerCase())){
				holder.userPic.setTag(data.getUrl());
				downloadUserPic(data.getUrl(),data.getUrl(),holder.userPic);
			}
			if(data.getUsername() != null)
				holder.userName.setText(data.getUsername());
			if(data.getRecord() != null)
				holder.step.setText(data.getRecord()+getString(R.string.steps));
			if(data.getRank() == 101){
				holder.rank.setText(getString(R.string.ranking_di)+"100+"+getString(R.string.ranking_unit));
			}else{
				holder.rank.setText(getString(R.string.ranking_di)+data.getRank()+getString(R.string.ranking_unit));
			}
			return convertView;
		}
	}
	static class ViewHolder{
		ImageView userPic,ico_me;
		TextView userName,step,rank;
	}
	
	class RankingAsynTask extends AsyncTask<String, Void, SocialRankJson>{
		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}
		
		@Override
		protected SocialRankJson doInBackground(String... params) {
			StringBuilder sb = new StringBuilder();
			// Builds key=value pairs joined by &, e.g. keys k0, k1, k2 with "9", id, "2" give
			// k0=9&k1=id&k2=2&, whose trailing & the substring drops; Urls.SOCIAL_RANKING_PARAMS
			// must hold at least params.length keys.
			for(int i=0; i<params.length; i++){
				sb.append(Urls.SOCIAL_RANKING_PARAMS[i]);
				sb.append("=");
				sb.append(params[i]);
				sb.append("&");
			}
			SocialRankDao dao = new SocialRankDao(RankingActivity.this);
			return dao.mapperJson(sb.toString().substring(0, sb.length()-1));
		}
		
		@Override
		protected void onPostExecute(SocialRankJson result) {
			super.onPostExecute(result);
			closeProgressDialog();
			// A null result, an empty dataset and a failure code each end with a toast and finish,
			// so the screen stays open only when there are rows to show.
			if(result == null){
				Toast.makeText(RankingActivity.this, R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
				finish();
			}else if(Urls.isResultSuccess(result.getRetcode())){
					if(result.getDataset()!=null && result.getDataset().size()>0){
						reRank(result.getDataset());
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(RankingActivity.this, R.string.no_rank_tip, Toast.LENGTH_SHORT).show();
						finish();
					}
			}else{
				Toast.makeText(RankingActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}
	}

}
