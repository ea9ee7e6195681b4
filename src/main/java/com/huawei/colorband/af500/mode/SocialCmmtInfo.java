/*
 * Describes one comment on a shared item: when it was made, where it came from, whether it is new
 * or a reply and to which comment, plus the share key, sharer, link and text. Every field is a
 * String that is set and read as given. The class is serializable, and clone makes a shallow copy.
 * Since all fields are immutable Strings, the copy shares no mutable state with the original.
 */
package com.huawei.colorband.af500.mode;

import java.io.Serializable;

/**
 * 我的-社交-分享评论
 * 
 */
public class SocialCmmtInfo implements Cloneable, Serializable {
	/*----------------------社交-分享-分享评论-----------------------------------*/
	// 评论ID；数据库内部使用
	private String id;
	// 评论时间
	private String datecomment;
	private String cmtid;
	// 评论来源；我的/好友
	private String comefrom;
	// 评论是新评论还是回复评论
	private String flag;
	// 回复ID；用于回复哪个评论
	private String replayid;
	// 分享ID
	private String sharekey;
	// 评论内容
	private String comment;
	// 分享者ID
	private String shareuserid;
	// 分享URL
	private String url;
	//分享者名称
	private String username;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getDatecomment() {
		return datecomment;
	}
	
	public void setDatecomment(String datecomment) {
		this.datecomment = datecomment;
	}
	
	public String getCmtid() {
		return cmtid;
	}
	
	public void setCmtid(String cmtid) {
		this.cmtid = cmtid;
	}
	
	public String getComefrom() {
		return comefrom;
	}
	
	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}
	
	public String getFlag() {
		return flag;
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public String getReplayid() {
		return replayid;
	}
	
	public void setReplayid(String replayid) {
		this.replayid = replayid;
	}
	
	public String getSharekey() {
		return sharekey;
	}
	
	public void setSharekey(String sharekey) {
		this.sharekey = sharekey;
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getShareuserid() {
		return shareuserid;
	}
	
	public void setShareuserid(String shareuserid) {
		this.shareuserid = shareuserid;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Narrows the return type to SocialCmmtInfo. Because the class implements Cloneable,
	 * super.clone will not throw, though callers must still handle the declared checked exception.
	 */
	@Override
    public SocialCmmtInfo clone() throws CloneNotSupportedException {
        return (SocialCmmtInfo) super.clone();
    }
}
