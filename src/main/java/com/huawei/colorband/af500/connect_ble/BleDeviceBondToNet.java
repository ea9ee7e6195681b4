/*
 * Binds or unbinds the current user's band MAC address on the server and reports the result to the
 * caller's Handler as a message code. Each public call starts an AsyncTask. Its background step
 * uses the inner DAO to POST form parameters and parse the JSON reply. Its onPostExecute, on the
 * UI thread, maps the reply's retcode to a message code.
 */
package com.huawei.colorband.af500.connect_ble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.XUserManage;
import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.CommitJson;
import com.huawei.colorband.af500.net.HttpUtils;
import com.huawei.colorband.af500.utils.LogUtils;

import java.io.IOException;

import org.codehaus.jackson.type.TypeReference;

/**
 * 绑定与解绑手环
 * 
 */
public class BleDeviceBondToNet{

	private static final String TAG = BleDeviceBondToNet.class.getSimpleName();
	String macString;
	String mDeviceName;
	Context mContext;
	Handler mHandler;

	public BleDeviceBondToNet(Context context, String macString,String name,Handler handler){
		this.mContext = context;
		this.macString = macString;
		this.mDeviceName = name;
		this.mHandler = handler;
	}
	
	/**
	 * With no Handler the result is only logged, so the caller gets no notification.
	 */
	private void postMessage(int what){
		if (mHandler == null) {
			LogUtils.e("mHandler为空", "--------------------");
		}else{
			mHandler.obtainMessage(what).sendToTarget();
		}

	}

	/**
	 * 绑定手环
	 */
	public void bondBracelet() {

		// 上传到服务器绑定
		// 开启子线程
		if (macString == null){
			// No request is made here and no message is posted, so the caller never hears back.
			LogUtils.e(TAG, "mac is null");
		}else{
			// The values' positions must match Urls.BOND_MAC_PARAMS: cmd, user id, MAC, device
			// name.
			new CommitMacAsyncTask().execute("4", //cmd是4:  操作Mac地址
					XUserManage.getUserId(),
					macString,
					mDeviceName);
		}

		
	}

	/**
	 * 解绑ble设备
	 */
	public void unbondBracelet() {
		
		// 上传服务器解绑
		new UnbondAsyncTask().execute("5", //cmd是5: 解绑Mac绑定的手环
				XUserManage.getUserId());
		
	}

	/**
	 * 向服务器提交用户绑定手环Mac地址
	 */
	private class CommitMacAsyncTask extends
			AsyncTask<String, Void, CommitJson> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CommitJson doInBackground(String... params) {
			// A fresh DAO is built for each request on the background thread.
			bondBraceletDao dao = new bondBraceletDao(mContext);
			return dao.mapperJson(params);
		}

		@Override
		protected void onPostExecute(CommitJson result) {
			super.onPostExecute(result);

			if (result != null) {
				// 306 maps to 5, 307 to 6, 308 to 7 and 309 to 8. Any other retcode maps to 9.
				switch (result.getRetcode()) {
				case 306:// 绑定手环成功
					postMessage(5);
					LogUtils.e(TAG, "bond success");
					break;

				case 307:// 该用户已经绑定其他手环
					postMessage(6);
					LogUtils.e(TAG, "BLE_BOND_FAIL_OTHER_DEVICE");
					break;

				case 308:// 设备已经被其他用户绑定
					postMessage(7);
					LogUtils.e(TAG, "BLE_BOND_FAIL_BY_OTHER_USER");
					break;

				case 309:// 设备已经被本人绑定
					postMessage(8);
					LogUtils.e(TAG, "BLE_BOND_BY_ALREDAY_BONDED");
					break;

				default:
					postMessage(9);
					LogUtils.e(TAG, "fail");
					break;

				}
			}else{
				// A null result covers a null HTTP response and any exception while sending or
				// parsing. All of them post the same failure code as an unknown retcode.
				postMessage(9);
				LogUtils.e(TAG, "网络连接失败");
			}
		}
	}

	private class UnbondAsyncTask extends
			AsyncTask<String, Void, CommitJson> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected CommitJson doInBackground(String... params) {
			bondBraceletDao dao = new bondBraceletDao(mContext);
			return dao.mapperJson(params);
		}

		@Override
		protected void onPostExecute(CommitJson result) {
			super.onPostExecute(result);
			if (result != null) {
				switch (result.getRetcode()) {
				// Both 310 and 311 count as unbind success and post 10. Everything else, including
				// a null result, posts 11.
				case 310:
				case 311:// 手环未绑定时可以解绑
					postMessage(10);
					LogUtils.e(TAG, "unbond success");
					break;
				default:
					postMessage(11);
					LogUtils.e(TAG, "fail");
					break;
				}

			} else {
				//与云端通信失败
				postMessage(11);
				LogUtils.e(TAG, "fail");
			}
		}
	}

	/**
	 * 上传手环mac地址
	 */
	private class bondBraceletDao extends BaseDao {

		public bondBraceletDao(Context context) {
			super(context);
		}

		@Override
	    public CommitJson mapperJson(String... params) {
			CommitJson json = null;
			try {
				//直接让服务器绑定
				StringBuilder paramsStr = new StringBuilder();
				// Each value is paired by index with a key from Urls.BOND_MAC_PARAMS. For ("5",
				// id) this builds "k0=5&k1=id&", and the trailing '&' is cut off before posting.
				for (int i = 0; i < params.length; i++) {
					paramsStr.append(Urls.BOND_MAC_PARAMS[i]);
					paramsStr.append("=");
					paramsStr.append(params[i]);
					paramsStr.append("&");
				}
				String jsonString = HttpUtils.postByHttpClient(mContext,
						"https://www.band-server.example:8168/fcgi-bin/personal_info.fcgi",
						paramsStr.toString().substring(0, paramsStr.length()-1));
				
				// A null response returns null, which the tasks treat as a communication failure.
				if (jsonString == null) {
					return null;
				}
				json = mObjectMapper.readValue(jsonString, new TypeReference<CommitJson>() {
						});
			} catch (IOException e) {
				// Exceptions are only printed, leaving json null so the caller sees a failure.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (json == null) ? null : json;
		}
	}

	
}
