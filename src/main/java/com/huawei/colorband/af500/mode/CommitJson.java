/*
 * Adds the returned url to the shared result code and message of BaseJson.
 */
package com.huawei.colorband.af500.mode;

/**
 * 提交类接口的返回（上传头像时带回图片的相对地址 url）
 */
public class CommitJson extends BaseJson {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
