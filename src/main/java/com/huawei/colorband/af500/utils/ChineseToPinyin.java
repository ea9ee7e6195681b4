/*
 * Orders SocialUserInfo by username with a Chinese-locale Collator, treating a null username as
 * the empty string so it sorts before any named entry.
 */
package com.huawei.colorband.af500.utils;

import com.huawei.colorband.af500.mode.SocialUserInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 好友列表按昵称的拼音顺序排序
 */
public class ChineseToPinyin implements Comparator<SocialUserInfo> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(SocialUserInfo lhs, SocialUserInfo rhs) {
		String l = lhs.getUsername() == null ? "" : lhs.getUsername();
		String r = rhs.getUsername() == null ? "" : rhs.getUsername();
		return collator.compare(l, r);
	}

}
