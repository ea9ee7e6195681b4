/*
 * Shows the find-phone guide page, inflating its layout and setting the bar title from a string
 * resource.
 */
package com.huawei.colorband.af500.ui;

import android.os.Bundle;

import com.huawei.colorband.af500.BaseActivity;
import com.huawei.colorband.af500.R;

/**
 * 查找手机引导页
 */
public class FindPhoneGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_findphone_guide);
		setBarTitle(R.string.act_findphone_guide);
		
	}
}
