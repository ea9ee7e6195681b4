/*
 * Rearranges one moments response so that each post carries its own ordered comment thread and its
 * like list. The constructor indexes comments by cmtid into username and image-url maps, which
 * stay null when the response has no comments. getTimeLineList splits the comments into likes,
 * replies and top-level comments, threads replies under their parents, and attaches both groups to
 * the SocialListItem entries by sharekey. getTimeLineList empties the response's comment list, so
 * a second call finds no comments, and the maps built earlier remain the only index of them.
 */
package com.huawei.colorband.af500.utils;

import com.huawei.colorband.af500.mode.SocialCmmtInfo;
import com.huawei.colorband.af500.mode.SocialListItem;
import com.huawei.colorband.af500.mode.SocialListJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间轴的评论处理
 *
 */
public class TimeLineDataHelper {
	private SocialListJson result;
	private Map<String,String> usernameMap;
	private Map<String,String> userimgurlMap;
    public TimeLineDataHelper(SocialListJson result){
    	this.result = result;
    	if(result.getComment() != null){
    		List<SocialCmmtInfo> comments = result.getComment();
    		usernameMap = new HashMap<String, String>();
    		userimgurlMap = new HashMap<String, String>();
    		for(SocialCmmtInfo c:comments){
    			usernameMap.put(c.getCmtid(), c.getUsername());
    			userimgurlMap.put(c.getCmtid(), c.getUrl());
    		}
    	}
    }
    
    /**
     * 描述：对数据进行重组，对评论和点赞的信息赋予时间轴的属性，一条动态的评论相对位置按照父级评论从而重新组织的
     * 
     * @return
     */
	public List<SocialListItem> getTimeLineList() {
		List<SocialListItem> resultList = result.getDataset();
		List<SocialCmmtInfo> cmmt = new ArrayList<SocialCmmtInfo>();
		List<SocialCmmtInfo> replay = new ArrayList<SocialCmmtInfo>();
		List<SocialCmmtInfo> praise = new ArrayList<SocialCmmtInfo>();
		if (result.getComment() != null) {
			List<SocialCmmtInfo> comments = result.getComment();
			for (SocialCmmtInfo c : comments) {
				// A flag of "1" marks a like; a non-null comefrom other than "0" after trimming
				// marks a reply; everything else is a top-level comment.
				if (c.getFlag() != null && "1".equals(c.getFlag())) {
					praise.add(c);
					continue;
				}else if (c.getComefrom() != null&& (!"0".equals(c.getComefrom().trim()))) {
					replay.add(c);
				} else {
					cmmt.add(c);
				}
			}
			// Clears the list owned by result, so later readers of result.getComment() see it
			// empty.
			comments.clear();
			List<SocialCmmtInfo> result_cmmt;
			// Each pass rebuilds the order by inserting, right after each entry, the
			// still-unplaced replies whose replayid equals that entry's id, so deeper replies land
			// in later passes. Example: C1, its reply R1, and R2 replying to R1; pass one gives
			// [C1, R1] with R2 left over, and pass two gives [C1, R1, R2] and stops because no
			// replies remain.
			while (true) {
				result_cmmt = new ArrayList<SocialCmmtInfo>();
				List<SocialCmmtInfo> temp = new ArrayList<SocialCmmtInfo>(replay);
				int oldSize =temp.size();
				if(cmmt.size()>0){
					for (SocialCmmtInfo c : cmmt) {
						result_cmmt.add(c);
						for (SocialCmmtInfo r : replay) {
							if (c.getId().equals(r.getReplayid())){
								result_cmmt.add(r);
								temp.remove(r);
							}
						}
					}
					cmmt.clear();
					cmmt = result_cmmt;
					replay.clear();
					replay = temp;
					// A pass that places nothing ends the loop, and replies whose parent never
					// appears are left out of the result.
					if (oldSize == temp.size()) {
						break;
					} else if (temp.size() == 0) {
						break;
					}
				}else break;
			}
			// Posts only get comment lists when at least one comment exists; otherwise each item's
			// existing comments are left as they were.
			if (cmmt.size()>0) {
				for (SocialListItem item : resultList) {
					List<SocialCmmtInfo> cmmtInfos = new ArrayList<SocialCmmtInfo>();
					for (SocialCmmtInfo c : result_cmmt) {
						// Matching by sharekey keeps the threaded order built in result_cmmt.
						if (item.getSharekey().equals(c.getSharekey())) {
							cmmtInfos.add(c);
						}
					}
					item.setComments(cmmtInfos);
				}
			}
			if (praise.size()>0) {
				for (SocialListItem item : resultList) {
					List<SocialCmmtInfo> pras = new ArrayList<SocialCmmtInfo>();
					for (SocialCmmtInfo c : praise) {
						if (item.getSharekey().equals(c.getSharekey())) {
							pras.add(c);
						}
					}
					item.setPraises(pras);
				}
			}
		}
		return resultList;
	}

	public Map<String, String> getUsernameMap() {
		return usernameMap;
	}

	public Map<String, String> getUserimgurlMap() {
		return userimgurlMap;
	}
}
