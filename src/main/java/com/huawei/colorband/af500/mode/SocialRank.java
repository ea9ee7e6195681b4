/*
 * Bean for one ranking entry: a user's id, name, url and record text, plus an int rank. It only
 * stores values; ordering the entries is left to whoever builds the list.
 */
package com.huawei.colorband.af500.mode;

/**
 * 我的-社交-排名
 */
public class SocialRank {

	private String userid;
	private String username;
	private String url;
	private String record;
	private int rank;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}
