/*
 * Bean for one feed post in the social section, with getters and setters only and no logic. Each
 * post carries its author's id, name and url, a share key, a date and a record string. It also
 * holds two lists of SocialCmmtInfo, one for comments and one for praises, stored exactly as the
 * setters receive them.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

/**
 * 我的-社交-动态
 */
public class SocialListItem {

	private String userid;
	private String username;
	private String url;
	private String sharekey;
	private String daterecord;
	private String record;
	private List<SocialCmmtInfo> comments;
	private List<SocialCmmtInfo> praises;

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

	public String getSharekey() {
		return sharekey;
	}

	public void setSharekey(String sharekey) {
		this.sharekey = sharekey;
	}

	public String getDaterecord() {
		return daterecord;
	}

	public void setDaterecord(String daterecord) {
		this.daterecord = daterecord;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public List<SocialCmmtInfo> getComments() {
		return comments;
	}

	public void setComments(List<SocialCmmtInfo> comments) {
		this.comments = comments;
	}

	public List<SocialCmmtInfo> getPraises() {
		return praises;
	}

	public void setPraises(List<SocialCmmtInfo> praises) {
		this.praises = praises;
	}

}
