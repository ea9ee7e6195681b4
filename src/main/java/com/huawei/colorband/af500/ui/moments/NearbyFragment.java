/*
 * Shows a list of nearby users and lets the user follow or unfollow them. onActivityCreated starts
 * NearByAsynTask with the stored location, and its result fills the shared datas list through
 * NearByAdapter and is cached via MomentsToSqlHelp. When the request gives nothing usable, the
 * cached list is shown if present; otherwise a note explains the empty screen. Follow toggles from
 * the adapter go through AddOrDelAsyncTask, and changes made on the detail screen return through
 * onActivityResult; both update flags in datas in place and refresh the adapter. The load task is
 * cancelled in onStop and restarted in onStart.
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
import com.huawei.colorband.af500.adapter.NearByAdapter;
import com.huawei.colorband.af500.biz.SocialDao;
import com.huawei.colorband.af500.mode.SocialJson;
import com.huawei.colorband.af500.mode.SocialUserInfo;
import com.huawei.colorband.af500.utils.MomentsToSqlHelp;
import com.huawei.colorband.af500.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends Fragment implements NearByAdapter.AttentionListener {

	private NearByAdapter adapter;
	/**
	 * Rows shown by the adapter. Load results or cached data replace it wholesale, and follow
	 * updates change it in place. It stays null when no location is stored.
	 */
	private List<SocialUserInfo> datas;
	/**
	 * Identifies the detail screen request when onActivityResult is called.
	 */
	private static final int REQUEST_CODE = 102;
	Activity activity;
	NearByAsynTask nearByAsynTask;
	private CustomProgressDialog progressDialog = null;
	View view;
	TextView netFailNote;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_moments_near_friend, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		view = getView();

		// Created before initData runs it. onStart and cancelAsync rely on it being non-null.
		nearByAsynTask = new NearByAsynTask();
		// initData runs before initControl, so the adapter receives the fresh datas list. The
		// task's onPostExecute runs later on the main thread, after the adapter exists.
		initData();
		initControl();
	}

	private void initData() {
		netFailNote = (TextView) activity.findViewById(R.id.net_fail_note);
		if (XUserManage.getLatitude(activity) != null
				&& XUserManage.getLongitude(activity) != null) {
			datas = new ArrayList<SocialUserInfo>();
			// An AsyncTask can execute only once, so a task cancelled in onStop is replaced before
			// running again.
			if (nearByAsynTask.isCancelled()) {
				nearByAsynTask = new NearByAsynTask();
			}
			// The four values pair by position with the first four names in
			// Urls.SOCIAL_NEAR_TEAM_PARAMS: the fixed "2", the user id, the latitude and the
			// longitude.
			nearByAsynTask.execute("2", XUserManage.getUserId(), XUserManage
					.getLatitude(activity) == null ? "22.677253" : XUserManage
					.getLatitude(activity), XUserManage
					.getLongitude(activity) == null ? "113.905835" : XUserManage
					.getLongitude(activity));
		} else {
			// Without a stored location no request is sent, and the note says so.
			activity.findViewById(R.id.net_fail_layout).setVisibility(
					View.VISIBLE);
			netFailNote.setText(activity.getString(R.string.no_location));
		}
	}

	private void initControl() {
		ListView listView = (ListView) view.findViewById(R.id.listView);

		adapter = new NearByAdapter(activity, datas, listView, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes datas directly, so datas must stay the same list the adapter
				// was last given.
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
	public void handlerMsg(String userid, String flag) {
		// A flag of "1" marks a user already followed, so the request asks to unfollow; any other
		// flag asks to follow.
		String action = "1";// addfriend:1加关注 2 取消关注
		if (flag.equals("1")) {
			action = "2";
		}
		// The task keeps the flag from before the request to choose its message and the new flag
		// value on success.
		AddOrDelAsyncTask asyncTask = new AddOrDelAsyncTask(userid, flag);
		asyncTask.execute("4", XUserManage.getUserId(), userid, action);
	}

	@Override
	public void onDestroy() {
		cancelAsync();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a task cancelled by onStop triggers a reload. After a load that finished, returning
		// to the screen keeps the data already shown.
		if (nearByAsynTask != null && nearByAsynTask.isCancelled()) {
			initData();
		}
	}

	@Override
	public void onStop() {
		cancelAsync();
		super.onStop();
	}

	private void cancelAsync() {
		// A finished task is left alone. A pending or running one is cancelled with interruption
		// and the dialog closed here, because a cancelled AsyncTask never gets the onPostExecute
		// that would close it.
		if (nearByAsynTask != null
				&& nearByAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
			nearByAsynTask.cancel(true);
			closeProgessDialog();
		}
	}

	class NearByAsynTask extends AsyncTask<String, Void, SocialJson> {
		@Override
		protected void onPreExecute() {
			showProgessDialog();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			// A task cancelled before it starts returns null without sending any request.
			if (!this.isCancelled()) {
				StringBuilder param = new StringBuilder();
				// Builds name=value pairs, each followed by '&', e.g. values a and b give
				// n0=a&n1=b&, and the trailing '&' is cut below. This needs at least one value and
				// no more values than names in the array.
				for (int i = 0; i < params.length; i++) {
					param.append(Urls.SOCIAL_NEAR_TEAM_PARAMS[i]).append("=")
							.append(params[i]).append("&");
				}
				SocialDao dao = new SocialDao(activity);
				return dao.mapperJson(param.toString().substring(0,
						param.length() - 1));
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(SocialJson res) {
			// Views are only touched when the task was not cancelled. Every branch closes the
			// dialog first.
			if (!this.isCancelled()) {
				super.onPostExecute(res);
				closeProgessDialog();
				if (res == null) {
					// A null result falls back to the cached list from the last good load; without
					// a cache the network failure note is shown.
					if (MomentsToSqlHelp.getNearFreindDatasFromSql() != null) {
						activity.findViewById(R.id.net_fail_layout)
								.setVisibility(View.GONE);
						datas = MomentsToSqlHelp.getNearFreindDatasFromSql();
						adapter.refresh(datas);
					} else {
						activity.findViewById(R.id.net_fail_layout)
								.setVisibility(View.VISIBLE);
						netFailNote.setText(activity
								.getString(R.string.net_fail_note));
					}

				} else {
					if (Urls.isResultSuccess(res.getRetcode())) {
						if (res.getDataset() != null
								&& res.getDataset().size() > 0) {
							datas = res.getDataset();
							// A list holding only the current user counts as no one nearby, so it
							// is neither shown nor cached.
							if (datas.size() == 1
									&& datas.get(0).getUserid()
											.equals(XUserManage.getUserId())) {
								activity.findViewById(R.id.net_fail_layout)
										.setVisibility(View.VISIBLE);
								netFailNote.setText(activity
										.getString(R.string.no_friend_nearby));
							} else {
								activity.findViewById(R.id.net_fail_layout)
										.setVisibility(View.GONE);
								adapter.refresh(datas);
								// Only a successful, non-empty result that includes someone else
								// is cached.
								MomentsToSqlHelp
										.saveNearFreindDatasToSql(datas);
							}
						} else {
							// A successful but empty result also prefers the cache, and otherwise
							// shows the no-one-nearby note.
							if (MomentsToSqlHelp.getNearFreindDatasFromSql() != null) {
								activity.findViewById(R.id.net_fail_layout)
										.setVisibility(View.GONE);
								datas = MomentsToSqlHelp
										.getNearFreindDatasFromSql();
								adapter.refresh(datas);
							} else {
								activity.findViewById(R.id.net_fail_layout)
										.setVisibility(View.VISIBLE);
								netFailNote.setText(activity
										.getString(R.string.no_friend_nearby));
							}
						}
					} else {
						// A non-success return code prefers the cache, and otherwise shows the
						// network failure note.
						if (MomentsToSqlHelp.getNearFreindDatasFromSql() != null) {
							activity.findViewById(R.id.net_fail_layout)
									.setVisibility(View.GONE);
							datas = MomentsToSqlHelp
									.getNearFreindDatasFromSql();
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

	private void showProgessDialog() {
		// The dialog is created once and reused by both tasks; each show reopens the same
		// instance.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(activity);
			progressDialog.setMessage("正在加载中...", false);
		}
		progressDialog.show();
	}

	private void closeProgessDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private class AddOrDelAsyncTask extends AsyncTask<String, Void, SocialJson> {
		String friendid;
		String flag;

		public AddOrDelAsyncTask(String userid, String flag) {
			this.friendid = userid;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			showProgessDialog();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			StringBuilder param = new StringBuilder();
			for (int i = 0; i < params.length; i++) {
				param.append(Urls.SOCIAL_ADD_PARAMS[i]).append("=")
						.append(params[i]).append("&");
			}
			SocialDao dao = new SocialDao(activity);
			return dao.mapperJson(param.toString().substring(0,
					param.length() - 1));
		}

		@Override
		protected void onPostExecute(SocialJson res) {
			closeProgessDialog();
			super.onPostExecute(res);
			// A null result gives the generic failure toast, while a non-success code adds the
			// server's info text to it.
			if (res != null) {
				if (Urls.isResultSuccess(res.getRetcode())) {
					// flag holds the state before the request: anything but "1" means a follow
					// just succeeded, so matching rows become "1"; otherwise they become "0".
					// Every row with this id is updated, not just the first.
					if (!flag.equals("1")) {
						Toast.makeText(activity,
								activity.getString(R.string.add_success),
								Toast.LENGTH_SHORT).show();
						for (SocialUserInfo mode : datas) {
							if (friendid.equals(mode.getUserid())) {
								mode.setFlag("1");
							}
						}
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.del_success),
								Toast.LENGTH_SHORT).show();
						for (SocialUserInfo mode : datas) {
							if (friendid.equals(mode.getUserid())) {
								mode.setFlag("0");
							}
						}
					}
					adapter.refresh(datas);
				} else {
					Toast.makeText(
							activity,
							activity.getString(R.string.connect_server_fail)
									+ res.getInfo(), Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(activity, R.string.connect_server_fail,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 carries a follow change from the detail screen; the boolean extra
		// maps to "1" for followed and "0" otherwise.
		if (REQUEST_CODE == requestCode) {
			if (resultCode == 2) {
				//如果是加好友/取消好友，返回
				String friendid = data.getStringExtra("friendid");
				boolean flag = data.getBooleanExtra("flag", false);
				// Stops at the first row with the returned id and refreshes only when such a row
				// is found.
				for (SocialUserInfo mode : datas) {
					if (mode.getUserid().equals(friendid)) {
						if (flag) {
							mode.setFlag("1");
						} else {
							mode.setFlag("0");
						}
						adapter.refresh(datas);
						return;
					}
				}
			}
		}
	}

}
