/*
 * Base receiver that passes each onReceive to the subclass's handleReceive and offers a contact
 * lookup used by the phone and SMS receivers.
 */
package com.huawei.colorband.af500.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Extend the Android default BroadcastReceiver
 */
public abstract class XwReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.handleReceive(context, intent);
	}

	public abstract void handleReceive(Context context, Intent intent);

	public void startXwService(Context context) {

	}

	/**
	 * Queries the contacts phone lookup for the number and returns the display name from the first
	 * row. It returns "unkown" when no row matches or the query returns null, and the cursor is
	 * closed in finally even if reading throws.
	 */
	protected String getContactDisplayName(Context context, String number) {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String name = "unkown";
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);

		try {
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return name;
	}
}
