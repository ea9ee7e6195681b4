/*
 * Extends BaseJson with a dataset of SocialRank entries plus comment and friendrank lists. Dataset
 * and friendrank share an element type but are separate fields, so setting one leaves the other
 * unchanged.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

/**
 * 我的-社交-排行榜
 *
 */
public class SocialRankJson extends BaseJson {
    //排行好友列表
    private List<SocialRank> dataset;
    //评论列表
    private List<SocialCmmtInfo> comment;
    private List<SocialRank> friendrank;


    public List<SocialRank> getDataset() {
        return dataset;
    }

    public void setDataset(List<SocialRank> dataset) {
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
