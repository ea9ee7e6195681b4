/*
 * Stand-in for ShareSDK's Yixin (易信) cn.sharesdk.yixin.utils.YixinHandlerActivity: the activity
 * the Yixin app calls back after a share. There is no Yixin app here, so it hands no message on
 * and closes at once.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
