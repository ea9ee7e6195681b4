/*
 * Shows the user's fans in a list backed by the shared datas list. When the activity is created,
 * GetMyFriendTask fetches the list through SocialDao, sorts it with ChineseToPinyin and caches it
 * via MomentsToSqlHelp. If the fetch fails or returns nothing, it falls back to the cached copy or
 * an error note. The adapter calls handlerMsg to follow or unfollow a fan, and AddOrDelAsyncTask
 * then flips that fan's flag; FriendDetailActivity can report the same change through
 * onActivityResult. onStop and onDestroy cancel an unfinished fetch, and onStart restarts it if it
 * was cancelled.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.adapter.MyFansAdapter;
import com.huawei.colorband.af500.adapter.NearByAdapter;
import com.huawei.colorband.af500.biz.SocialDao;
import com.huawei.colorband.af500.mode.SocialJson;
import com.huawei.colorband.af500.mode.SocialUserInfo;
import com.huawei.colorband.af500.utils.ChineseToPinyin;
import com.huawei.colorband.af500.utils.MomentsToSqlHelp;
import com.huawei.colorband.af500.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * (我的粉丝)
 */
public class FansFragment extends Fragment implements NearByAdapter.AttentionListener {

	/**
	 * Matched in onActivityResult to pick out results coming back from FriendDetailActivity.
	 */
	private static final int REQUEST_CODE = 101;

	Activity activity;
	View view;

	private MyFansAdapter adapter;
	/**
	 * Replaced as a whole when data loads. The click listener, the follow task and
	 * onActivityResult all read this field, and each change is pushed to the list with
	 * adapter.refresh.
	 */
	private List<SocialUserInfo> datas;

	// 获取我的粉丝的Asynctask
	GetMyFriendTask getMyFriendTask;

	TextView netFailNote;

	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root element are not
		// applied.
		return inflater.inflate(R.layout.act_moments_near_friend, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached here for the tasks and the listener. initData must run before initControl because
		// the adapter is built around the list that initData creates. The task's onPostExecute
		// runs later on the main thread, after the adapter exists.
		activity = getActivity();
		view = getView();
		getMyFriendTask = new GetMyFriendTask();
		initData();
		initControl();
	}

	private void initData() {
		datas = new ArrayList<SocialUserInfo>();
		// An AsyncTask can run only once, so a cancelled instance is swapped for a fresh one
		// before execute.
		if (getMyFriendTask.isCancelled()) {
			getMyFriendTask = new GetMyFriendTask();
		}
		// Each argument is paired by position with the names in Urls.SOCIAL_MYFRIENDS_PARAMS.
		getMyFriendTask.execute("0", XUserManage.getUserId(), "2");
	}

	private void initControl() {

		// Looked up through the activity rather than the fragment view, like net_fail_layout in
		// the fetch task.
		netFailNote = (TextView) activity.findViewById(R.id.net_fail_note);

		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new MyFansAdapter(activity, datas, listView, this);
		listView.setAdapter(adapter);
		// 设置listview的OnItemClickListener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, FriendDetailActivity.class);
				intent.putExtra("friendid", datas.get(position).getUserid());
				intent.putExtra("imgurl", datas.get(position).getUrl());
				intent.putExtra("name", datas.get(position).getUsername());
				intent.putExtra("flag", datas.get(position).getFlag());
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	@Override
	public void onDestroy() {
		cancelAsync();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a task cancelled by onStop is restarted. On the first start, the task from
		// onActivityCreated is already running and not cancelled, and a finished task is not
		// rerun.
		if (getMyFriendTask != null && getMyFriendTask.isCancelled()) {
			getMyFriendTask = new GetMyFriendTask();
			getMyFriendTask.execute("0", XUserManage.getUserId(), "2");
		}
	}

	@Override
	public void onStop() {
		cancelAsync();
		super.onStop();
	}

	private void cancelAsync() {
		// The dialog is closed here because a cancelled AsyncTask calls onCancelled instead of
		// onPostExecute, which would otherwise dismiss it.
		if (getMyFriendTask != null && getMyFriendTask.getStatus() != AsyncTask.Status.FINISHED) {
			getMyFriendTask.cancel(true);
			closeProgessDialog();
		}
	}

	/**
	 * 添加或者删除好友
	 * 
	 * @param friendid
	 *            请求的用户id
	 * @param flag
	 *            标志位
	 */
	@Override
	public void handlerMsg(String friendid, String flag) {
		// Flag "1" sends "2", and any other flag sends "1". The old flag goes to the task so it
		// knows whether it added or removed the follow.
		String newFlag = "1";
		if (flag.equals("1")) {
			newFlag = "2";
		}
		new AddOrDelAsyncTask(friendid, flag).execute("4",
				XUserManage.getUserId(), friendid, newFlag);
	}

	/**
	 * 显示加载框
	 */
	private void showProgessDialog() {
		// Created once and reused by both tasks, so the message is set only on first use.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity);
			progressDialog.setMessage("正在加载中...", false);
		}
		progressDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	private void closeProgessDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取我的粉丝的asynctask
	 */
	class GetMyFriendTask extends AsyncTask<String, Void, SocialJson> {

		@Override
		protected void onPreExecute() {
			showProgessDialog();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			if (!isCancelled()) {

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < params.length; i++) {
					// Builds name=value& pairs, and the trailing & is cut off below; for example,
					// names a and b with values 0 and 7 give "a=0&b=7". The params must not
					// outnumber the names array, or the index overruns it.
					sb.append(Urls.SOCIAL_MYFRIENDS_PARAMS[i]);
					sb.append("=");
					sb.append(params[i]);
					sb.append("&");
				}
				SocialDao dao = new SocialDao(activity);
				return dao.mapperJson(sb.toString()
						.substring(0, sb.length() - 1));
			}
			return null;
		}

		@Override
		protected void onPostExecute(SocialJson result) {
			if (!isCancelled()) {
				super.onPostExecute(result);
				closeProgessDialog();
				// A failed fetch, a non-success retcode and an empty success all fall back to the
				// cached list. Without a cache, the error layout shows net_fail_note, or no_fans
				// for the empty success.
				if (result == null) {
					// 获取数据失败,
					if (MomentsToSqlHelp.getMyFansDatasFromSql() != null) {
						activity.findViewById(R.id.net_fail_layout)
								.setVisibility(View.GONE);
						datas = MomentsToSqlHelp.getMyFansDatasFromSql();
						Collections.sort(datas, new ChineseToPinyin());
						adapter.refresh(datas);
					} else {
						activity.findViewById(R.id.net_fail_layout)
								.setVisibility(View.VISIBLE);
						netFailNote.setText(activity
								.getString(R.string.net_fail_note));
					}
				} else {
					// 判断请求服务器数据是否成功.
					if (Urls.isResultSuccess(result.getRetcode())) {

						activity.findViewById(R.id.net_fail_layout)
								.setVisibility(View.GONE);
						if (result.getDataset() != null
								&& result.getDataset().size() > 0) {
							datas = result.getDataset();
							Collections.sort(datas, new ChineseToPinyin());
							adapter.refresh(datas);
							// Only a non-empty server list is cached, so an empty reply never
							// overwrites earlier saved fans.
							MomentsToSqlHelp.saveMyFansDatasToSql(datas);
						} else {
							if (MomentsToSqlHelp.getMyFansDatasFromSql() != null) {
								activity.findViewById(R.id.net_fail_layout)
										.setVisibility(View.GONE);
								datas = MomentsToSqlHelp
										.getMyFansDatasFromSql();
								Collections.sort(datas, new ChineseToPinyin());
								adapter.refresh(datas);
							} else {
								activity.findViewById(R.id.net_fail_layout)
										.setVisibility(View.VISIBLE);
								netFailNote.setText(activity
										.getString(R.string.no_fans));

							}
						}
					} else {
						if (MomentsToSqlHelp.getMyFansDatasFromSql() != null) {
							activity.findViewById(R.id.net_fail_layout)
									.setVisibility(View.GONE);
							datas = MomentsToSqlHelp.getMyFansDatasFromSql();
							Collections.sort(datas, new ChineseToPinyin());
							adapter.refresh(datas);

						} else {
							activity.findViewById(R.id.net_fail_layout)
									.setVisibility(View.VISIBLE);
							netFailNote.setText(activity
									.getString(R.string.net_fail_note));
						}
					}
				}
			}
		}
	}

	/**
	 * 添加好友和删除关注的asynctask<br>
	 * 参数0:操作<br>
	 * 参数1:请求好友用户id<br>
	 * 参数2:被请求好友用户id<br>
	 * 参数3:关注标志
	 * 
	 */
	private class AddOrDelAsyncTask extends AsyncTask<String, Void, SocialJson> {
		String friendid;
		String flag;

		public AddOrDelAsyncTask(String friendid, String flag) {
			this.friendid = friendid;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			showProgessDialog();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params.length; i++) {
				sb.append(Urls.SOCIAL_ADD_PARAMS[i]);
				sb.append("=");
				sb.append(params[i]);
				sb.append("&");
			}
			SocialDao dao = new SocialDao(activity);
			return dao.mapperJson(sb.toString()
					.substring(0, sb.length() - 1));
		}

		@Override
		protected void onPostExecute(SocialJson result) {
			closeProgessDialog();
			super.onPostExecute(result);
			if (result != null) {
				// 判断请求服务器数据是否成功.
				if (Urls.isResultSuccess(result.getRetcode())) {
					// 更新列表
					if (!flag.equals("1")) {
						Toast.makeText(activity,
								activity.getString(R.string.add_success),
								Toast.LENGTH_SHORT).show();
						for (SocialUserInfo user : datas) {
							if (friendid.equals(user.getUserid())) {
								user.setFlag("1");
							}
						}
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.del_success),
								Toast.LENGTH_SHORT).show();
						for (SocialUserInfo user : datas) {
							if (friendid.equals(user.getUserid())) {
								user.setFlag("0");
							}
						}
					}
					adapter.refresh(datas);
				} else {
					// 添加好友失败,服务器处理异常
					Toast.makeText(
							activity,
							activity.getString(R.string.connect_server_fail)
									+ result.getInfo(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// 添加好友失败,服务器处理异常
				Toast.makeText(activity, R.string.connect_server_fail,
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 carries the friend id and a boolean follow state, which maps to "1" or
		// "0", and a missing extra reads as false. Only the first matching entry is updated.
		if (requestCode == REQUEST_CODE && resultCode == 2) {
			String friendid = data.getStringExtra("friendid");
			boolean flag = data.getBooleanExtra("flag", false);
			for (SocialUserInfo user : datas) {
				if (user.getUserid().equals(friendid)) {
					if (flag) {
						user.setFlag("1");
					} else {
						user.setFlag("0");
					}
					adapter.refresh(datas);
					break;
				}
			}
		}
	}
}
