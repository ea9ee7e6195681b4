/*
 * Handles a download-completed broadcast by looking up the finished download by its id. When its
 * MIME type is an Android package, it opens the system installer for its content URI.
 */
package com.huawei.colorband.af500.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 下载完成的是安装包时，打开安装界面
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A missing id extra gives the default -1, so both that case and a missing DownloadManager
        // end here.
        if (id < 0 || dm == null) {
            return;
        }
        Uri uri = dm.getUriForDownloadedFile(id);
        if (uri != null && APK_TYPE.equals(dm.getMimeTypeForDownloadedFile(id))) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, APK_TYPE);
            // NEW_TASK is needed because a receiver context has no activity task, and the read-URI
            // grant lets the installer open the file.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }

}
