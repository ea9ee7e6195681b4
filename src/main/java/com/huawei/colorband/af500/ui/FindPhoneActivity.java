/*
 * Shows the find-phone alert: onCreate disables the keyguard, acquires a screen-waking wake lock,
 * listens for call-state changes and sets the static starting flag. onResume, when nothing is
 * playing, loops an alarm sound, starts vibrating and arms a timeout message. The alert ends by
 * the button, the timeout or a call-state change, and each of these calls stop() then finish().
 * onDestroy unregisters the listener, stops again, clears the flag and restores the keyguard and
 * wake lock.
 */
package com.huawei.colorband.af500.ui;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.utils.LogUtils;

import java.io.IOException;

/**
 * 查找手机
 */
public class FindPhoneActivity extends BaseActivity {
	/**
	 * 标签
	 */
	private static final String TAG = "FindPhoneActivity";
	/**
	 * enableKiller turns this into a delay of 30 * 1000 = 30000 ms.
	 */
	private static final int ALERT_TIMEOUT_SECONDS = 30;					// 提醒超时时间
	/**
	 * Applied to both channels, so the in-call clip plays at one eighth of the player's full
	 * volume.
	 */
	private static final float VOLUME_IN_CALL = 0.125f;					//通话中提醒音量
	/**
	 * The message code the timeout handler reacts to; disableKiller removes pending messages with
	 * this code.
	 */
	private static final int KILLER = 1000;

	private Vibrator vibrator;
	private MediaPlayer player;
	private TelephonyManager telephonyManager;							//电话状态管理
	private WakeLock mWakeLock;											//手机唤醒锁
	private KeyguardLock mKeyguardLock;									//键盘锁
	/**
	 * Vibrator reads this as 1000 ms off, then 500 ms on, repeated from index 0 until cancel() in
	 * stop().
	 */
	private long[] vibratePattern = { 1000, 500 };
	/**
	 * Static, so it is shared by every instance: onResume starts no new player while it is true.
	 */
	private static boolean mPlaying = false;
	/**
	 * True from onCreate until onDestroy and read through isStarting().
	 */
	private static boolean mStarting = false;
	/**
	 * Captured in onResume after the alert starts; the listener ignores reports of this same
	 * state.
	 */
	private int mInitialCallState = TelephonyManager.CALL_STATE_IDLE;
	private TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_phone);
		// 解除锁屏
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(
				Context.KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock");// 通过KeyguardManager对象来获得一个keyguardLock对象
		mKeyguardLock.disableKeyguard();// 下面语句用于关闭键盘锁

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken; the lock is released in
		// onDestroy.
		mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
		mWakeLock.acquire();
		LogUtils.i(TAG, "onCreate");
		text=(TextView)findViewById(R.id.find_phone_text);
		String braceletName = DBManager.getInStance().getBraceletName();
		// The layout's text stays unless a non-empty bracelet name is stored.
		if(braceletName != null && !braceletName.equals("")){
			text.setText("您的ColorBand正在呼唤您！");
		}
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		mStarting = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i(TAG, "onResume");
		// Keeps a second resume from building another looping player.
		if (!mPlaying) {
			LogUtils.i(TAG, "不会有问题吧.");
			player = new MediaPlayer();
			player.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					LogUtils.i(TAG, "Player Error!");
					mp.stop();
					mp.release();
					player = null;
					return false;
				}

			});
			try {
				int call_state = telephonyManager.getCallState();
				// Any non-idle state, ringing or off-hook, picks the quieter in-call clip.
				if (call_state != TelephonyManager.CALL_STATE_IDLE) {
					LogUtils.i(TAG, "using the in-call alert");
					player.setVolume(VOLUME_IN_CALL, VOLUME_IN_CALL);
					setDataSourceFromResources(getResources(), player,
							R.raw.in_call_alarm);
				} else {
					setDataSourceFromResources(getResources(), player,
							R.raw.carina);
				}
				startPlaying(player);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					setDataSourceFromResources(getResources(), player,
							R.raw.fallbackring);
					startPlaying(player);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
			// Vibration and the timeout start even when no sound could be played.
			vibrator.vibrate(vibratePattern, 0);
			enableKiller();
			mInitialCallState = telephonyManager.getCallState();
		}
	}

	private void setDataSourceFromResources(Resources resources,
			MediaPlayer player, int res) throws IOException {
		AssetFileDescriptor afd = resources.openRawResourceFd(res);
		// When no descriptor is returned, no data source is set.
		if (afd != null) {
			player.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
		}
	}

	private void startPlaying(MediaPlayer player) throws IllegalStateException,
			IOException {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// With the alarm stream muted, nothing is prepared or played and mPlaying stays false.
		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
			player.start();
			mPlaying = true;
			LogUtils.i(TAG, "isPlaying = true");
		}
	}

	@Override
	public void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.find_phone_button:
			LogUtils.w(TAG, "Click find Phone Button");
			stop();
			finish();
			break;
		}
	}
	
	/**
	 * 释放播放器、震动器、禁用超时
	 */
	public void stop() {
		LogUtils.w(TAG, "Stop playing alert");
		// The player is only released while mPlaying is true; vibration and the timeout are
		// cleared on every call.
		if (mPlaying) {
			mPlaying = false;
			LogUtils.e(TAG, "mPlaying == false.");
			if (player == null) {
				LogUtils.e(TAG, "player == null.");
			}
			if (player != null) {
				LogUtils.e(TAG, "停止Playing");
				player.stop();
				player.release();
				player = null;
			}
		}
		vibrator.cancel();
		// Disable the killer
		disableKiller();
	}

	public static boolean isStarting() {
		LogUtils.i(TAG, "mStarting: " + mStarting);
		return mStarting;
	}

	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case KILLER:
				LogUtils.e(TAG, "KILLER");
				stop();
				finish();
				break;
			}
		}
	};

	// 启用超时
	private void enableKiller() {
		// The KILLER message fires after 30000 ms unless stop() removes it first.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(KILLER),
				ALERT_TIMEOUT_SECONDS * 1000);
	}

	// 禁用超时
	private void disableKiller() {
		mHandler.removeMessages(KILLER);
	}

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Example: the alert starts idle and a call rings, so RINGING differs from both checks
			// and the alert closes.
			if ((state == TelephonyManager.CALL_STATE_IDLE)
					|| (state == mInitialCallState)) {

				return;
			}
			LogUtils.e(TAG, "phone calling.");
			stop();
			finish();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.e(TAG, "onStop()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.e(TAG, "onDestroy()");
		// Unregisters first so no late call-state callback triggers another stop() and finish().
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		stop();
		// Reset so isStarting() reports false once the screen is gone.
		mStarting = false;
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();// 重新启用键盘锁
		}
		if (mWakeLock != null) {
			mWakeLock.release();// 释放
		}
	}
}
