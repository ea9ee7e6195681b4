/*
 * Shows one static help page: it only inflates the help layout and sets the bar title, and keeps
 * no state.
 */
package com.huawei.colorband.af500.ui;

import android.os.Bundle;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;

/**
 * 帮助页面：一页帮助文字，由设置页打开
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		setBarTitle(R.string.help);
	}
}
