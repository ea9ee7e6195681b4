/*
 * Base for data-access classes: holds an optional Android context and one static Jackson mapper,
 * set at class load to accept unquoted field names, for subclasses mapping string parameters to
 * BaseJson.
 */
package com.huawei.colorband.af500.biz;

import android.content.Context;

import com.huawei.colorband.af500.mode.BaseJson;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class BaseDao {


	/**
	 * Stays null when the no-argument constructor is used.
	 */
	protected Context mContext;
	// 对象解析
	public static ObjectMapper mObjectMapper = new ObjectMapper();
	static {
		// 允许字段名不带引号
		mObjectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
	}

	public BaseDao() {
		super();
	}

	public BaseDao(Context context) {
		super();
		this.mContext = context;
	}

	protected abstract BaseJson mapperJson(String... params);
}
