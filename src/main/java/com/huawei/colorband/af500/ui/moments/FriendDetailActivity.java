/*
 * Shows one user's profile and stats and lets the current user follow or unfollow them. The image
 * URL, name and follow flag from the launching intent are shown at once, then GetDetailAsynTask
 * loads the full record and refreshData overwrites the follow state and fills the stats. A follow
 * change runs AddOrDelAsyncTask, which flips isAttention and, on success, returns the user id and
 * the new state under RESULT_CODE before closing, so the caller can update its list.
 */
package com.huawei.colorband.af500.ui.moments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.SocialDao;
import com.huawei.colorband.af500.mode.SocialJson;
import com.huawei.colorband.af500.mode.SocialUserInfo;
import com.huawei.colorband.af500.net.task.DownHeadImage;
import com.huawei.colorband.af500.net.task.DownImgAsynTask;

import java.util.List;

public class FriendDetailActivity extends BaseActivity {

	/**
	 * Result code checked by FindByIdActivity to tell a finished follow change apart from other
	 * closes.
	 */
	public static final int RESULT_CODE = 2;
	private String friendid;
	private String imgurl;
	private String name;
	private String flag;
	private ImageView userPic;
	private TextView username, userDay, recode, rank, compliance;
	private Button btnAttention;
	/**
	 * Local follow state; true shows the cancel label and makes the next tap send "2", false sends
	 * "1".
	 */
	private boolean isAttention;
	ColorStateList colorBlue;
	ColorStateList colorGray;
	Resources resource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_moments_userinfo_dialog);
		
		// friendid must be present, since initControl compares it with the current user id.
		friendid = getIntent().getStringExtra("friendid");
		imgurl = getIntent().getStringExtra("imgurl");
		name = getIntent().getStringExtra("name");
		flag = getIntent().getStringExtra("flag");
		
		resource =getBaseContext().getResources(); 
		colorBlue=resource.getColorStateList(R.color.setting_text_1); 
		colorGray=resource.getColorStateList(R.color.setting_text_1); 

		// The views must exist before the task starts, because its result handler writes into
		// them.
		initControl();

		new GetDetailAsynTask().execute("3", XUserManage.getUserId(), friendid,
				"2");

	}

	private void initControl() {
		userPic = (ImageView) findViewById(R.id.user_pic);
		// Null, empty or the literal text null in any case falls back to the bundled head picture;
		// a failed download leaves that view as it is.
		if (imgurl == null || "".equals(imgurl) || "null".equals(imgurl.toLowerCase())) {
			userPic.setImageResource(R.drawable.head_picture);
		} else {
			new DownHeadImage(this, new DownImgAsynTask.DownImageHandler() {

				@Override
				public void handleSuccess(Bitmap bitmap) {
					userPic.setImageBitmap(bitmap);
				}

				@Override
				public void handleError(Bitmap bitmap) {

				}
			}, null).execute(imgurl);
		}

		username = (TextView) findViewById(R.id.user_name);
		if(name != null && !"".equals(name.trim()) && !"null".equals(name.toLowerCase()))
			username.setText(name);
		userDay = (TextView) findViewById(R.id.use_days);
		recode = (TextView) findViewById(R.id.recode);
		rank = (TextView) findViewById(R.id.rank);
		compliance = (TextView) findViewById(R.id.compliance);

		btnAttention = (Button) findViewById(R.id.btn_attention);

		// Viewing one's own profile hides the follow button area entirely.
		if (friendid.equals(XUserManage.getUserId())) {
			findViewById(R.id.btn_attention_layout).setVisibility(View.GONE);
		} else {
			// Only the flag "1" counts as following; null or any other value shows the follow
			// label.
			if("1".equals(flag)){
				btnAttention.setTextColor(colorBlue);
				btnAttention.setText(R.string.cancel_attention);
				isAttention = true;
			}else{
				btnAttention.setTextColor(colorGray);
				btnAttention.setText(R.string.attention);
				isAttention = false;
			}
			
		}

	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);

		switch (v.getId()) {

		case R.id.btn_attention:

			// The value sent depends only on isAttention, which the detail response may already
			// have changed from the intent's flag.
			if (isAttention) {
				new AddOrDelAsyncTask().execute("4",XUserManage.getUserId(),friendid,"2");
			} else {
				new AddOrDelAsyncTask().execute("4",XUserManage.getUserId(),friendid,"1");
			}
			break;
		// These taps close the screen without setting a result, so the caller changes nothing.
		case R.id.click_above:
		case R.id.click_blow:
		case R.id.btn_cancel:
			finish();
			break;

		}

	}

	class GetDetailAsynTask extends
			AsyncTask<String, Void, SocialJson> {

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected SocialJson doInBackground(String... params) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < params.length; i++) {
				sb.append(Urls.SOCIAL_DETAIL_PARAMS[i]);
				sb.append("=");
				sb.append(params[i]);
				sb.append("&");
			}

			SocialDao dao = new SocialDao(FriendDetailActivity.this);

			return dao.mapperJson(sb.toString().substring(0, sb.length() - 1));

		}

		@Override
		protected void onPostExecute(SocialJson result) {
			super.onPostExecute(result);

			closeProgressDialog();
			
			// A null result or a failure code closes the screen; a success with no rows keeps it
			// open with only the intent data and shows a message.
			if (result == null) {
				Toast.makeText(FriendDetailActivity.this, R.string.connect_server_fail,
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (Urls.isResultSuccess(result.getRetcode())) {
				List<SocialUserInfo> list = result.getDataset();
				if(list != null && list.size()>0){
					refreshData(result.getDataset().get(0));
				}else{
					Toast.makeText(FriendDetailActivity.this, "此用户比较懒，没有运动数据",
							Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(FriendDetailActivity.this, result.getInfo(),
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}

	private void refreshData(SocialUserInfo userInfo) {

		// The server flag replaces the one from the intent, so the button shows the fetched state.
		String intFlag = userInfo.getFlag();
		if ("1".equals(intFlag)) {
			btnAttention.setTextColor(colorBlue);
			btnAttention.setText(R.string.cancel_attention);
			isAttention = true;
		} else {
			btnAttention.setTextColor(colorGray);
			btnAttention.setText(R.string.attention);
			isAttention = false;
		}
		
		if(userInfo.getUsername() != null && !"".equals(userInfo.getUsername().trim()) 
				&& !"null".equals(userInfo.getUsername().toLowerCase()))
				username.setText(userInfo.getUsername() + "（"+userInfo.getLevel()+"）");
		userDay.setText("已使用"
				+ (userInfo.getUseddays() == null ? " " : userInfo.getUseddays())
				+ "天");
		// Missing counts show zero with their unit instead of the word null.
		recode.setText(userInfo.getRecord() == null ? "0步" : (userInfo
				.getRecord() + "步"));
		rank.setText(userInfo.getHistoryrank() == null ? "0名" : (userInfo
				.getHistoryrank() + "名"));
		compliance.setText(userInfo.getStandard() == null ? "0次" : (userInfo
				.getStandard() + "次"));

	}

	private class AddOrDelAsyncTask extends AsyncTask<String, Void, SocialJson>{

		@Override
		protected void onPreExecute() {
			showProgressDialog();
			// The button is disabled until the request ends, so a second tap cannot send a change
			// from the same stale state.
			btnAttention.setClickable(false);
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

			SocialDao dao = new SocialDao(FriendDetailActivity.this);

			return dao.mapperJson(sb.toString().substring(0, sb.length()-1));

		}

		@Override
		protected void onPostExecute(SocialJson result) {
			closeProgressDialog();
			btnAttention.setClickable(true);
			super.onPostExecute(result);

			if(result != null){
				if(Urls.isResultSuccess(result.getRetcode())){
					// The state is flipped only after success; a failure leaves the button and
					// isAttention as they were and the screen open.
					isAttention = !isAttention;
					btnAttention.setTextColor(isAttention?colorBlue:colorGray);
					btnAttention.setText(isAttention ? R.string.cancel_attention:R.string.attention);
					Toast.makeText(FriendDetailActivity.this, 
							getString(R.string.do_success), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("friendid", friendid);
					// The boolean extra is what FindByIdActivity maps to flag "1" or "0".
					intent.putExtra("flag", isAttention);
					setResult(RESULT_CODE, intent);
					finish();
				}else{
					Toast.makeText(FriendDetailActivity.this, 
							getString(R.string.connect_server_fail) + result.getInfo(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(FriendDetailActivity.this, 
						R.string.connect_server_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
