/*
 * Extends BaseJson with three lists for the social share view: friends, comments and friend
 * ranking. Each list is stored by reference as given and stays null until set.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

public class SocialJson extends BaseJson {
	//---------社交-分享------------
	// 朋友
	private List<SocialUserInfo> dataset;
	//评论列表
	private List<SocialCmmtInfo> comment;
	//分享排名
	private List<SocialRank> friendrank;
	
	/**
	 * Returns the stored list itself, so a caller's changes to it show here.
	 */
	public List<SocialUserInfo> getDataset() {
		return dataset;
	}
	
	public void setDataset(List<SocialUserInfo> dataset) {
		this.dataset = dataset;
	}
	
	public List<SocialCmmtInfo> getComment() {
		return comment;
	}
	
	public void setComment(List<SocialCmmtInfo> comment) {
		this.comment = comment;
	}
	
	public List<SocialRank> getFriendrank() {
		return friendrank;
	}
	
	public void setFriendrank(List<SocialRank> friendrank) {
		this.friendrank = friendrank;
	}
}
