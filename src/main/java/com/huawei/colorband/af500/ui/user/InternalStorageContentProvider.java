/*
 * Serves one fixed file, temp_photo.jpg in the app's files directory, for any URI passed to
 * openFile, opened with the caller's mode, so a camera app can write a photo into private storage.
 * The reported type is always image/jpeg; query, insert, delete and update change nothing and
 * return null or 0.
 */
package com.huawei.colorband.af500.ui.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 没有SD卡时，相机通过这个Provider把照片写到应用私有目录的临时头像文件
 * (UserInforActivity.TEMP_PHOTO_FILE_NAME)。
 */
public class InternalStorageContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.huawei.colorband.af500.ui.user.InternalStorageContentProvider");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), "temp_photo.jpg");// UserInforActivity.TEMP_PHOTO_FILE_NAME
		// parseMode turns strings such as "r", "w" or "rw" into flags and throws
		// IllegalArgumentException on an unknown mode; a missing file opened for reading throws
		// FileNotFoundException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
