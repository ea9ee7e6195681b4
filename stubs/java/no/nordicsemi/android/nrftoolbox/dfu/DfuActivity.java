/*
 * Stand-in for nRF Toolbox's no.nordicsemi.android.nrftoolbox.dfu.DfuActivity, the DFU screen: a
 * plain page that starts the stand-in DfuService for the firmware file its intent names
 * (DfuService.EXTRA_FILE_PATH; otherwise a button lets the user pick one) and shows the progress
 * the service reports.
 */
package no.nordicsemi.android.nrftoolbox.dfu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DfuActivity extends Activity {
	private static final int REQUEST_FILE = 1;
	private TextView status;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int data = intent.getIntExtra(DfuService.EXTRA_DATA, 0);
			if (DfuService.BROADCAST_ERROR.equals(intent.getAction())) {
				status.setText("升级失败: " + GattError.parse(data));
			} else if (data == DfuService.PROGRESS_COMPLETED) {
				status.setText("升级完成");
			} else if (data == DfuService.PROGRESS_ABORTED) {
				status.setText("升级已取消");
			} else if (data >= 0) {
				status.setText("升级中 " + data + "%");
			} else {
				status.setText("正在连接...");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		status.setText("请选择固件文件");
		Button pick = new Button(this);
		pick.setText("选择固件");
		pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent get = new Intent(Intent.ACTION_GET_CONTENT);
				get.setType("*/*");
				get.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(get, REQUEST_FILE);
			}
		});
		root.addView(status);
		root.addView(pick);
		setContentView(root);
		IntentFilter filter = new IntentFilter(DfuService.BROADCAST_PROGRESS);
		filter.addAction(DfuService.BROADCAST_ERROR);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		String path = getIntent().getStringExtra(DfuService.EXTRA_FILE_PATH);
		if (savedInstanceState == null && path != null) {
			startDfu(path);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			startDfu(pathOf(data.getData()));
		}
	}

	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					return c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		return uri.getPath();
	}

	private void startDfu(String path) {
		Intent service = new Intent(this, DfuService.class);
		service.putExtras(getIntent());
		service.putExtra(DfuService.EXTRA_FILE_PATH, path);
		startService(service);
		status.setText("正在连接...");
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
