/*
 * Caches social-feature lists in the local database as JSON text and reads them back. Each public
 * save method serializes its list through ChangeListToJson into a { "dataset" : [...] } wrapper
 * and passes the string to one DBManager.getInStance() update method. Each public load method
 * fetches the string from the matching query method and parses it with the ChangeJsonTo* helper
 * for that element type: SocialRank for ranks, SocialUserInfo for fans and nearby friends, and
 * SocialListItem for friend moments. All conversion goes through the shared BaseDao.mObjectMapper,
 * and every helper failure is logged and turned into null instead of being thrown.
 */
package com.huawei.colorband.af500.utils;

import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.SocialListItem;
import com.huawei.colorband.af500.mode.SocialListItemListJson;
import com.huawei.colorband.af500.mode.SocialRank;
import com.huawei.colorband.af500.mode.SocialRankListJson;
import com.huawei.colorband.af500.mode.SocialUserInfo;
import com.huawei.colorband.af500.mode.SocialUserInfoListJson;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class MomentsToSqlHelp {

	/**
	 * 存储前三名数据
	 * @param dataset
	 */
	public static <T> void save3RankDataToSql(List<T> dataset){
		// Nothing here ties T to the SocialRank type that get3RankDataFromSql parses the stored
		// text back into.
		String data = ChangeListToJson(dataset);
		// If serialization failed, data is null, and that null is what reaches the database
		// update.
		DBManager.getInStance().update3RankDatas(data);
	}

	/**
	 * 从本地读出前三名数据
	 * @return
	 */
	public static List<SocialRank> get3RankDataFromSql() {
		String data = DBManager.getInStance().query3RankData();
		// Returns null, not an empty list, when nothing is stored or parsing fails, so callers
		// must null-check.
		return ChangeJsonToRankList(data);
	}

	/**
	 * 存储周排行列表
	 * @param dataset
	 */
	public static <T> void saveWeekRankDatasToSql(List<T> dataset){
		String data = ChangeListToJson(dataset);
		DBManager.getInStance().updateWeekRankDatas(data);
	}

	/**
	 * 从本地读出周排行列表
	 * @return
	 */
	public static List<SocialRank> getWeekRankDatasFromSql() {
		String data = DBManager.getInStance().queryWeekRankData();
		return ChangeJsonToRankList(data);
	}
	
	/**
	 * 存储我的粉丝列表
	 */
	public static <T> void saveMyFansDatasToSql(List<T> dataset){
		String data = ChangeListToJson(dataset);
		DBManager.getInStance().updateMyFansDatas(data);
	}

	/**
	 * 从本地读出我的粉丝列表
	 * @return
	 */
	public static List<SocialUserInfo> getMyFansDatasFromSql() {
		String data = DBManager.getInStance().queryMyFansData();
		return ChangeJsonToList(data);
	}
	
	/**
	 * 存储附近朋友列表
	 */
	public static <T> void saveNearFreindDatasToSql(List<T> dataset){
		String data = ChangeListToJson(dataset);
		DBManager.getInStance().updateNearFreindDatas(data);
	}
	
	/**
	 * 从本地读出附近朋友列表
	 * @return
	 */
	public static List<SocialUserInfo> getNearFreindDatasFromSql() {
		String data = DBManager.getInStance().queryNearFreindData();
		return ChangeJsonToList(data);
	}

	/**
	 * 存储好友动态列表
	 * @param dataset
	 */
	public static <T> void saveMyMomentsFreindDatasToSql(List<T> dataset){
		String data = ChangeListToJson(dataset);
		DBManager.getInStance().updateMyFreindDatas(data);
	}

	/**
	 * 从本地读出好友动态列表
	 * @return
	 */
	public static List<SocialListItem> getMyMomentsFreindDatasFromSql() {
		String data = DBManager.getInStance().queryMyFreindData();
		return ChangeJsonToMyFreindList(data);
	}

	/**
	 * 返回的列表转换为Json字符串
	 * @param dataset
	 * @return
	 */
	private static <T> String ChangeListToJson(List<T> dataset){
		// The list is wrapped under a dataset key so the stored text has the object shape that the
		// *ListJson classes expose through getDataset(). For example, a two-item list becomes {
		// "dataset" : [{...},{...}] }.
		StringBuilder sb = new StringBuilder();
		String jsonString = null;
		try {
			jsonString = BaseDao.mObjectMapper.writeValueAsString(dataset);
		} catch (Exception e) {
			LogUtils.e("MomentsToSqlHelp-ChangeListToJson", e.toString());
			// Returns null on any serialization exception, and the save methods still forward that
			// null to DBManager.
			return null;
		}
		sb.append("{ \"dataset\" : ");
		sb.append(jsonString);
		sb.append(" }");
    	return sb.toString();
	}

	/**
	 * 转换Json返回一个SocialUserInfo列表<br>
	 * @param json
	 * @return
	 */
	private static List<SocialUserInfo> ChangeJsonToList(String json) {
		List<SocialUserInfo> listInfo = null;
		// Null, the empty string and the literal text null are all treated as no stored data, and
		// null is returned.
		if(json == null || json.equals("") || json.equals("null")){
			LogUtils.e("ChangeJsonToList", "数据库无此数据");
			return listInfo;
		}
		SocialUserInfoListJson socialUserInfoListJson = null;
		try {
			socialUserInfoListJson = BaseDao.mObjectMapper.readValue(json, new TypeReference<SocialUserInfoListJson>(){});
		} catch (Exception e) {
			LogUtils.e("MomentsToSqlHelp-ChangeJsonToList", e.toString());
			return null;
		}
		// Guards against readValue producing no object before the dataset list is unwrapped.
		return (socialUserInfoListJson == null) ? null : socialUserInfoListJson.getDataset();
	}

	/**
	 * 转换Json返回一个SocialRankList列表<br>
	 * @param json
	 * @return
	 */
	private static List<SocialRank> ChangeJsonToRankList(String json) {
		List<SocialRank> listInfo = null;
		if(json == null || json.equals("") || json.equals("null")){
			LogUtils.e("ChangeJsonToList", "数据库无此数据");
			return listInfo;
		}
		// Same flow as ChangeJsonToList, but the text is bound to SocialRankListJson.
		SocialRankListJson socialRankListJson = null;
		try {
			socialRankListJson = BaseDao.mObjectMapper.readValue(json, new TypeReference<SocialRankListJson>(){});
		} catch (Exception e) {
			LogUtils.e("MomentsToSqlHelp-ChangeJsonToList", e.toString());
			return null;
		}
		return (socialRankListJson == null) ? null : socialRankListJson.getDataset();
	}

	/**
	 * 转换Json返回一个SocialListItem列表<br>
	 * @param json
	 * @return
	 */
	private static List<SocialListItem> ChangeJsonToMyFreindList(String json) {
		List<SocialListItem> listInfo = null;
		if(json == null || json.equals("") || json.equals("null")){
			LogUtils.e("ChangeJsonToList", "数据库无此数据");
			return listInfo;
		}
		SocialListItemListJson itemListJson = null;
		try {
			// Same flow again, bound to SocialListItemListJson for the friend-moments list.
			itemListJson = BaseDao.mObjectMapper.readValue(json, new TypeReference<SocialListItemListJson>(){});
		} catch (Exception e) {
			LogUtils.e("MomentsToSqlHelp-ChangeJsonToList", e.toString());
			return null;
		}

		return (itemListJson == null) ? null : itemListJson.getDataset();
	}
}
