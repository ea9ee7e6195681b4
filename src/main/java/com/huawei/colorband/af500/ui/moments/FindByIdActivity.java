/*
 * Lets the user search for other users by an entered account and follow or unfollow the results,
 * either directly from the list or through a detail screen. A search runs FindByIdAsynTask, which
 * fills the shared datas list that NearByAdapter shows, and toggles a status panel between
 * searching, not found and hidden. The adapter calls back into handlerMsg for follow changes,
 * which run AddOrDelAsyncTask and rewrite the matching entries' flag. Tapping a row opens
 * FriendDetailActivity for a result, and onActivityResult copies the returned follow state back
 * into datas.
 */
package com.huawei.colorband.af500.ui.moments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.adapter.NearByAdapter;
import com.huawei.colorband.af500.biz.SocialDao;
import com.huawei.colorband.af500.mode.SocialJson;
import com.huawei.colorband.af500.mode.SocialUserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FindByIdActivity extends BaseActivity implements NearByAdapter.AttentionListener {

	/**
	 * Request code for FriendDetailActivity; onActivityResult only reacts when it comes back
	 * together with FriendDetailActivity.RESULT_CODE.
	 */
	private static final int REQUEST_CODE = 100;
	private EditText friendEmail;
	private ListView listView;
	/**
	 * Backing list for the adapter and the row clicks; a successful search replaces this
	 * reference, so clicks and flag updates always work on the latest results.
	 */
	private List<SocialUserInfo> datas;
	private NearByAdapter adapter;
	
	private LinearLayout searchSl;
	private ProgressBar pb;
	private ImageView ivNotFind;
	private TextView searchTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_moments_add_friend);
		setBarTitle(R.string.add_friend_by_account);
		datas = new ArrayList<SocialUserInfo>();
		friendEmail = (EditText) findViewById(R.id.email);
		listView = (ListView) findViewById(R.id.listview);
		// The adapter gets this activity as its AttentionListener, so follow buttons in rows end
		// up in handlerMsg.
		adapter = new NearByAdapter(this,datas,listView,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes datas directly, which matches the adapter only while both
				// hold the same list after each refresh.
				SocialUserInfo data = datas.get(position);
				Intent intent = new Intent(FindByIdActivity.this, FriendDetailActivity.class);
				intent.putExtra("friendid", data.getUserid());
				intent.putExtra("imgurl", datas.get(position).getUrl());
				intent.putExtra("name", datas.get(position).getUsername());
				intent.putExtra("flag", datas.get(position).getFlag());
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		searchSl = (LinearLayout) findViewById(R.id.layout_finding);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		ivNotFind = (ImageView) findViewById(R.id.iv_not_find);
		searchTip = (TextView) findViewById(R.id.search_tip);
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
		
		switch(v.getId()){
		case R.id.btn_find:
			// A blank or whitespace-only entry shows a prompt and sends no request.
			if (friendEmail.getText() == null
					|| "".equals(friendEmail.getText().toString().trim())) {
				
				Toast.makeText(FindByIdActivity.this, 
						R.string.input_friend_account, Toast.LENGTH_SHORT).show();
				return;
			}
			// The raw text is URL-encoded before it becomes a query value, while the trimmed form
			// is used only for the blank check.
			String content = URLEncoder.encode(friendEmail.getText().toString());
			// The four values are matched by position to the keys in Urls.SOCIAL_DETAIL_PARAMS
			// inside the task.
			new FindByIdAsynTask().execute("3",XUserManage.getUserId(),content,"1");
			break;
			
		
		}
	}

	
	/**
	 * Called by the adapter with the row's current flag; a flag of "1" sends "2" as the last
	 * request value and anything else sends "1", and the original flag is kept so the result
	 * handler knows which way the change went.
	 */
	@Override
	public void handlerMsg(String friendid, String flag) {
		String tempFlag = "1";
		if(flag.equals("1")){
			tempFlag = "2";
		}
		
		new AddOrDelAsyncTask(friendid,flag).execute("4",XUserManage.getUserId(),friendid,tempFlag);
	}
	
	class FindByIdAsynTask extends AsyncTask<String, Void, SocialJson>{
		@Override
		protected void onPreExecute() {
			showProgressLayout();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			// Joins each value to the key at the same index, e.g. keys k0..k3 with values 3, uid,
			// text, 1 give k0=3&k1=uid&k2=text&k3=1; there must be no more values than keys.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params.length; i++) {
				sb.append(Urls.SOCIAL_DETAIL_PARAMS[i]);
				sb.append("=");
				sb.append(params[i]);
				sb.append("&");
			}

			SocialDao dao = new SocialDao(FindByIdActivity.this);

			// Cutting the last character drops the trailing ampersand; it needs at least one
			// value, since an empty builder would give an end index of minus one.
			return dao.mapperJson(sb.toString().substring(0, sb.length() - 1));

		}

		@Override
		protected void onPostExecute(SocialJson result) {
			super.onPostExecute(result);

			// A null result is treated as a connection failure and shows the not-found panel
			// rather than leaving the spinner up.
			if (result == null) {
				Toast.makeText(FindByIdActivity.this, R.string.connect_server_fail,
						Toast.LENGTH_SHORT).show();
				notFindProgressLayout();
			} else if (Urls.isResultSuccess(result.getRetcode())) {
				if (result.getDataset() != null && result.getDataset().size()> 0) {
					// Swapping in the server list is what later clicks and flag updates see.
					datas = result.getDataset();
					closeProgressLayout();
					adapter.refresh(datas);
				} else {
					// Clearing instead of replacing keeps the adapter from showing rows from an
					// earlier search.
					datas.clear();
					adapter.refresh(datas);
					notFindProgressLayout();
				}

			}else {
				Toast.makeText(FindByIdActivity.this, result.getInfo(),
						Toast.LENGTH_SHORT).show();
				datas.clear();
				adapter.refresh(datas);
				notFindProgressLayout();
			}

		}
	}
	
	private void showProgressLayout(){
		searchSl.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE);
		ivNotFind.setVisibility(View.GONE);
		searchTip.setText(R.string.finding_your_friend);
	}
	
	/**
	 * Hides the whole status panel so only the result list shows.
	 */
	private void closeProgressLayout(){
		searchSl.setVisibility(View.GONE);
	}
	
	private void notFindProgressLayout(){
		searchSl.setVisibility(View.VISIBLE);
		pb.setVisibility(View.GONE);
		ivNotFind.setVisibility(View.VISIBLE);
		searchTip.setText(R.string.not_find_your_friend);
	}
	/**
	 * Applies the detail screen's follow change to the matching row: true becomes flag "1", false
	 * becomes "0", and only the first match is updated.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_CODE && resultCode == FriendDetailActivity.RESULT_CODE ){
			String resultFriendid = data.getStringExtra("friendid");
			boolean flag = data.getBooleanExtra("flag", false);
			Iterator iterator = datas.iterator();
			while(iterator.hasNext()){
				SocialUserInfo info = (SocialUserInfo)iterator.next();
				if(info.getUserid().equals(resultFriendid)){
					if(flag){
						info.setFlag("1");
					}else{
						info.setFlag("0");
					}
					adapter.refresh(datas);
					break;
				}
			}
		}
	}
	
	private class AddOrDelAsyncTask extends AsyncTask<String, Void, SocialJson>{

		String friendid;
		String flag;
		/**
		 * friendid picks which rows to update and flag is the state before the request, which
		 * decides the direction.
		 */
		public AddOrDelAsyncTask(String friendid,String flag) {
			this.friendid = friendid;
			this.flag = flag;
		}


		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			StringBuilder sb = new StringBuilder();
			for(int i = 0 ; i < params.length; i++){
				sb.append(Urls.SOCIAL_ADD_PARAMS[i]);
				sb.append("=");
				sb.append(params[i]);
				sb.append("&");
			}

			SocialDao dao = new SocialDao(FindByIdActivity.this);

			// Same query building as the search task, but keyed by Urls.SOCIAL_ADD_PARAMS.
			return dao.mapperJson(sb.toString().substring(0, sb.length()-1));

		}

		@Override
		protected void onPostExecute(SocialJson result) {
			closeProgressDialog();
			super.onPostExecute(result);

			if(result != null){
				if(Urls.isResultSuccess(result.getRetcode())){
					// A previous flag other than "1" means the request was a follow, so matches
					// become "1"; otherwise they become "0". Every row with that user id is
					// updated, not just the first.
					if(!flag.equals("1")){
						Toast.makeText(FindByIdActivity.this, 
								getString(R.string.add_success), Toast.LENGTH_SHORT).show();
						Iterator iterator = datas.iterator();
						while(iterator.hasNext()){
							SocialUserInfo info = (SocialUserInfo) iterator.next();
							if(friendid.equals(info.getUserid())){
								info.setFlag("1");
							}
						}
					}else{
						Toast.makeText(FindByIdActivity.this, 
								getString(R.string.del_success), Toast.LENGTH_SHORT).show();
						Iterator iterator = datas.iterator();
						while(iterator.hasNext()){
							SocialUserInfo info = (SocialUserInfo) iterator.next();
							if(friendid.equals(info.getUserid())){
								info.setFlag("0");
							}
						}
					}
					adapter.refresh(datas);
				}else{
					// A failure code leaves datas unchanged and appends the server's message to
					// the failure text.
					Toast.makeText(FindByIdActivity.this, 
							getString(R.string.connect_server_fail) + result.getInfo(),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(FindByIdActivity.this, 
						R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
