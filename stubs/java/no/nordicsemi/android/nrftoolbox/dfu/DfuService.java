/*
 * Stand-in for nRF Toolbox's no.nordicsemi.android.nrftoolbox.dfu.DfuService (not on any registry
 * here). The band side of a Nordic DFU is a device and is not rebuilt, so this service does the
 * phone side only: it reads the firmware file that EXTRA_FILE_PATH names and reports, through the
 * LocalBroadcast actions and extras the app listens for, connecting (-1), starting (-2), the
 * percent sent (0..100, one step a chunk), validating (-4), disconnecting (-5) and completed (-6);
 * a missing or unreadable file ends in BROADCAST_ERROR with ERROR_FILE_NOT_FOUND. Steps are spaced
 * STEP_MS apart on the main thread. BROADCAST_ACTION with EXTRA_ACTION 0 pauses, 1 resumes and 2
 * aborts (then -7, aborted, is reported). PREFS_DFU_IN_PROGRESS is true while it runs.
 */
package no.nordicsemi.android.nrftoolbox.dfu;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class DfuService extends Service {
	/** The Nordic legacy DFU GATT service. */
	public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");

	public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
	public static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
	public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
	public static final String EXTRA_FILE_URI = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI";
	public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
	public static final String EXTRA_ACTION = "no.nordicsemi.android.dfu.extra.EXTRA_ACTION";
	public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
	public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";
	public static final String BROADCAST_LOG = "no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG";
	public static final String BROADCAST_ACTION = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION";
	public static final String PREFS_DFU_IN_PROGRESS = "no.nordicsemi.android.dfu.PREFS_DFU_IN_PROGRESS";

	public static final int PROGRESS_CONNECTING = -1;
	public static final int PROGRESS_STARTING = -2;
	public static final int PROGRESS_VALIDATING = -4;
	public static final int PROGRESS_DISCONNECTING = -5;
	public static final int PROGRESS_COMPLETED = -6;
	public static final int PROGRESS_ABORTED = -7;
	public static final int ACTION_PAUSE = 0;
	public static final int ACTION_RESUME = 1;
	public static final int ACTION_ABORT = 2;
	public static final int ERROR_FILE_NOT_FOUND = 0x1001;
	public static final int ERROR_FILE_IO_EXCEPTION = 0x1003;

	static final int CHUNK = 20 * 1024;
	static final long STEP_MS = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	private boolean paused;
	private long size;
	private long sent;
	private int stage;
	private LocalBroadcastManager broadcasts;

	private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getIntExtra(EXTRA_ACTION, -1);
			if (action == ACTION_PAUSE) {
				paused = true;
			} else if (action == ACTION_RESUME && paused) {
				paused = false;
				next();
			} else if (action == ACTION_ABORT && running) {
				paused = false;
				progress(PROGRESS_ABORTED);
				finishRun();
			}
		}
	};

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (!running || paused) {
				return;
			}
			switch (stage) {
			case 0:
				progress(PROGRESS_CONNECTING);
				stage = 1;
				break;
			case 1:
				progress(PROGRESS_STARTING);
				stage = 2;
				break;
			case 2:
				sent = Math.min(size, sent + CHUNK);
				progress(size == 0 ? 100 : (int) (sent * 100 / size));
				if (sent >= size) {
					stage = 3;
				}
				break;
			case 3:
				progress(PROGRESS_VALIDATING);
				stage = 4;
				break;
			case 4:
				progress(PROGRESS_DISCONNECTING);
				stage = 5;
				break;
			default:
				progress(PROGRESS_COMPLETED);
				finishRun();
				return;
			}
			next();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		broadcasts = LocalBroadcastManager.getInstance(this);
		broadcasts.registerReceiver(actionReceiver, new IntentFilter(BROADCAST_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (running || intent == null) {
			return START_NOT_STICKY;
		}
		// Only EXTRA_FILE_PATH is read, so an intent that names the file by EXTRA_FILE_URI alone
		// ends in ERROR_FILE_NOT_FOUND here, whereas the nRF DfuService opens such a URI.
		String path = intent.getStringExtra(EXTRA_FILE_PATH);
		File file = path != null ? new File(path) : null;
		if (file == null || !file.isFile()) {
			error(ERROR_FILE_NOT_FOUND);
			stopSelf();
			return START_NOT_STICKY;
		}
		try {
			size = readAll(file);
		} catch (IOException e) {
			error(ERROR_FILE_IO_EXCEPTION);
			stopSelf();
			return START_NOT_STICKY;
		}
		running = true;
		paused = false;
		sent = 0;
		stage = 0;
		setInProgress(true);
		next();
		return START_NOT_STICKY;
	}

	private long readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[CHUNK];
			long total = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				total += n;
			}
			return total;
		} finally {
			in.close();
		}
	}

	private void next() {
		handler.postDelayed(step, STEP_MS);
	}

	private void progress(int value) {
		Intent intent = new Intent(BROADCAST_PROGRESS);
		intent.putExtra(EXTRA_DATA, value);
		broadcasts.sendBroadcast(intent);
	}

	private void error(int code) {
		Intent intent = new Intent(BROADCAST_ERROR);
		intent.putExtra(EXTRA_DATA, code);
		broadcasts.sendBroadcast(intent);
	}

	private void finishRun() {
		running = false;
		handler.removeCallbacks(step);
		setInProgress(false);
		stopSelf();
	}

	private void setInProgress(boolean inProgress) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREFS_DFU_IN_PROGRESS, inProgress).commit();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(step);
		broadcasts.unregisterReceiver(actionReceiver);
		if (running) {
			running = false;
			setInProgress(false);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
