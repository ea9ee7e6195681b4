/*
 * Has the same shape as SocialJson, except that its dataset holds SocialListItem entries instead
 * of SocialUserInfo. It extends BaseJson with comment and friend-rank lists, and every list is
 * null until set.
 */
package com.huawei.colorband.af500.mode;

import java.util.List;

/**
 * 我的-社交-列表
 *
 */
public class SocialListJson extends BaseJson {
    private List<SocialListItem> dataset;
    //评论列表
    private List<SocialCmmtInfo> comment;
    //分享排名
    private List<SocialRank> friendrank;

    public List<SocialListItem> getDataset() {
        return dataset;
    }

    public void setDataset(List<SocialListItem> dataset) {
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
