/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare. show() hands the title, text and
 * image on to Android's own ACTION_SEND chooser; the settings that only concern ShareSDK's own
 * platforms (address, site, venue, notification, SSO, dialog mode) are kept but not used.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String filePath;
	private String comment;
	private boolean silent;

	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	/**
	 * The value is stored but show never reads it, whereas in ShareSDK silent mode shares without
	 * showing its edit page.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TITLE, title);
		}
		String body = text != null ? text : "";
		if (titleUrl != null) {
			body = body + " " + titleUrl;
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		String image = imagePath != null ? imagePath : filePath;
		if (image != null && new File(image).exists()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
		}
		Intent chooser = Intent.createChooser(send, comment != null ? comment : title);
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (RuntimeException e) {
			// 没有可分享的应用，或文件URI不能外传：只分享文字
			send.removeExtra(Intent.EXTRA_STREAM);
			send.setType("text/plain");
			context.startActivity(Intent.createChooser(send, title));
		}
	}
}
