/*
 * Downloads one file at a time into the app folder, showing a progress bar and a title of the form
 * "file (index/total)"; refresh reuses the same dialog for the next file. Each start replaces the
 * listener and the task field, and the cancel button cancels the current task and dismisses the
 * dialog. Data streams into a ".tmp" file, which is renamed over the target only when complete and
 * not cancelled, so a failed download leaves any earlier target untouched. Success calls the
 * listener without dismissing; failure shows a toast and dismisses.
 */
package com.huawei.colorband.af500.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.colorband.af500.R;
import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.utils.CommonUtil;
import com.huawei.colorband.af500.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本下载对话框：把服务器给出的文件下载到 CommonUtil.getFolderPath() 下，显示进度；
 * total/index 表示本次共需下载几个文件、当前是第几个。下载成功后回调 DownloadListener。
 */
public class UpdateVersionDialog extends Dialog {
	private static final String TAG = "UpdateVersionDialog";

	public interface DownloadListener {
		void downloadSuccess();
	}

	private final Context context;
	private DownloadListener listener;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView title;
	private DownloadTask task;

	public UpdateVersionDialog(Context context, String url, String file, DownloadListener listener,
			int total, int index) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_update_version);
		// Outside touches do not dismiss the dialog.
		setCanceledOnTouchOutside(false);
		title = (TextView) findViewById(R.id.update_title);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		progressText = (TextView) findViewById(R.id.update_progress_text);
		findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (task != null) {
					// cancel(true) interrupts the worker, and the read loop also checks
					// isCancelled; a cancelled AsyncTask skips onPostExecute, so the listener is
					// not called.
					task.cancel(true);
				}
				dismiss();
			}
		});
		// The download begins at construction, before show is called.
		start(url, file, listener, total, index);
	}

	/**
	 * 在同一个对话框里接着下载下一个文件
	 */
	public void refresh(String url, String file, DownloadListener listener, int total, int index) {
		start(url, file, listener, total, index);
	}

	private void start(String url, String file, DownloadListener listener, int total, int index) {
		this.listener = listener;
		title.setText(context.getString(R.string.downloading) + " " + file + " (" + index + "/" + total + ")");
		progressBar.setProgress(0);
		progressText.setText(context.getString(R.string.progress, 0));
		// Replacing task means the cancel button acts on the latest download; the progress display
		// was reset to 0 for it just above.
		task = new DownloadTask();
		task.execute(url, file);
	}

	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			File folder = new File(CommonUtil.getFolderPath());
			folder.mkdirs();
			File target = new File(folder, params[1]);
			// Writing to a sibling ".tmp" file keeps a partial download from appearing under the
			// final name.
			File part = new File(folder, params[1] + ".tmp");
			HttpURLConnection conn = null;
			try {
				// 服务器给出的相对路径在文件服务地址下
				String url = params[0].startsWith("http") ? params[0] : Urls.BASIC_GET_FILE_URL + params[0];
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Any status other than 200 fails before the ".tmp" file is created.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				// getContentLength returns -1 when the server sends no length; then no progress is
				// published and the bar stays at 0 until success sets it to 100.
				long length = conn.getContentLength();
				long done = 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[4096];
					int n;
					// The loop ends at end of stream or on cancel; e.g. with 1,000,000 bytes
					// expected and 250,000 read, it publishes 25.
					while ((n = in.read(buf)) > 0 && !isCancelled()) {
						out.write(buf, 0, n);
						done += n;
						if (length > 0) {
							publishProgress((int) (done * 100 / length));
						}
					}
				} finally {
					// Both streams are closed even when the loop throws; the outer catch then
					// deletes the ".tmp" file.
					out.close();
					in.close();
				}
				if (isCancelled()) {
					part.delete();
					return false;
				}
				// The old target is removed first because File.renameTo can fail when the
				// destination exists; the rename result becomes the task result.
				target.delete();
				return part.renameTo(target);
			} catch (Exception e) {
				LogUtils.e(TAG, "download fail: " + e);
				part.delete();
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			progressText.setText(context.getString(R.string.progress, values[0]));
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				progressBar.setProgress(100);
				progressText.setText(context.getString(R.string.progress, 100));
				// The dialog stays open so the caller can refresh it with the next file or dismiss
				// it.
				listener.downloadSuccess();
			} else {
				Toast.makeText(context, R.string.download_fail, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		}
	}
}
