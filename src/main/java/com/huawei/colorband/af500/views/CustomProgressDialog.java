package com.huawei.colorband.af500.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.huawei.colorband.af500.R;

/**
 * 等待框：居中的转圈进度条，下面可带一行文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置文字；showMessage 为 false 时只转圈，不显示文字。显示中也可调用以更新文字。
	 */
	public void setMessage(String strMessage, boolean showMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.progress_dialog_message);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
			tvMsg.setVisibility(showMessage ? View.VISIBLE : View.GONE);
		}
	}
}
