package com.huawei.colorband.af500.utils;

import android.content.Context;

/**
 * 
 * Toast提示框
 */
public class ToastUtils {
	/**
	 * 描述：目前不做任何提示
	 * @param context
	 * @param content
	 * @param time
	 */
	public static void makeTextShow(Context context,String content,int time){
		
	}
}
