/*
 * Bean for a friend or nearby user in the social section, with getters and setters only. Every
 * field except distance is a String, so values that look numeric, such as level, used days or
 * history rank, arrive as text and have to be parsed by whoever uses them.
 */
package com.huawei.colorband.af500.mode;

/**
 * 我的-社交-好友（gender "1" 为女；flag "1" 为已关注；distance 为附近的人的距离）
 */
public class SocialUserInfo {

	private String userid;
	private String username;
	private String email;
	/**
	 * Gender and flag are strings rather than ints, so they must be compared with equals, not ==.
	 */
	private String gender;
	private String url;
	private String flag;
	private String level;
	private String useddays;
	private String record;
	private String historyrank;
	private String standard;
	/**
	 * Unlike the other fields this is an int; it stays 0 when never set, which can't be told apart
	 * from a user at zero distance.
	 */
	private int distance;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getUseddays() {
		return useddays;
	}

	public void setUseddays(String useddays) {
		this.useddays = useddays;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getHistoryrank() {
		return historyrank;
	}

	public void setHistoryrank(String historyrank) {
		this.historyrank = historyrank;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

}
