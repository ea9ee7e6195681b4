package com.huawei.colorband.af500.utils;

import com.huawei.colorband.af500.mode.SocialUserInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按用户名的拼音排序（粉丝列表）；中文排序规则按拼音比较，空名排在最后
 */
public class ChineseToPinyin implements Comparator<SocialUserInfo> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(SocialUserInfo lhs, SocialUserInfo rhs) {
		String l = lhs.getUsername(), r = rhs.getUsername();
		if (l == null || r == null) {
			return l == null ? (r == null ? 0 : 1) : -1;
		}
		return collator.compare(l, r);
	}
}
