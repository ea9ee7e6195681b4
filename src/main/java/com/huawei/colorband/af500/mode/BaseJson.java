/*
 * Base for server response classes; subclasses add their payload fields beside the shared result
 * code and message.
 */
package com.huawei.colorband.af500.mode;

/**
 * 服务器返回的基本结构：retcode 结果码，info 说明
 */
public class BaseJson {

	private int retcode;
	private String info;

	public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
