/*
 * Builds hard-coded release-note records for several versions and converts lists of them to JSON
 * text and back. Each getter creates a fresh VersionUpdateNoteJson filled with fixed strings.
 * CreateUpdateNoteJsonString picks one record by index, puts it in a list and passes it to
 * ChangeListToJson, which serializes it through the shared static BaseDao.mObjectMapper and wraps
 * the array under a "dataset" key. ChangeJsonToList parses text back into a list through the same
 * mapper. Both conversions log and return null on failure rather than throwing.
 */
package com.huawei.colorband.af500.utils;

import com.huawei.colorband.af500.biz.BaseDao;
import com.huawei.colorband.af500.mode.VersionUpdateNoteJson;
import com.huawei.colorband.af500.mode.VersionUpdateNoteListJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.type.TypeReference;

/**
 * Holds no fields, so one instance can serve every call; the only shared state it touches is the
 * static mapper in BaseDao.
 */
public class VersionUpdateNoteFactory {

	private <T> String ChangeListToJson(List<T> dataset) {
    	StringBuilder mbuilder = new StringBuilder();
        String DatasetListJsonString = null;
        try{
        	// configure changes the shared static mapper, so the flag stays on for every later use
        	// of BaseDao.mObjectMapper, not just this call; the flag governs parsing, not writing.
        	BaseDao.mObjectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        	DatasetListJsonString = BaseDao.mObjectMapper.writeValueAsString(dataset);
        }catch(Exception e){
           	LogUtils.e("VersionUpdateNoteFactory-ChangeListToJson", e.toString());
           	// Returning here, before the append, means a failed serialization gives the caller
           	// null itself rather than a wrapper with the word null inside it.
           	return null;
        }
        // The wrapper is built by hand around the serialized array: a one-item list gives {
        // "dataset" : [ {...} ] }, and an empty list gives { "dataset" : [] }.
        mbuilder.append("{ \"dataset\" : ");
        mbuilder.append(DatasetListJsonString);
        mbuilder.append(" }");
        String jsonStr = mbuilder.toString();
        LogUtils.d("VersionUpdateNoteFactory", jsonStr);
        return jsonStr;
    }
	
	public List<VersionUpdateNoteJson> ChangeJsonToList(String jsonString) {
		List<VersionUpdateNoteJson> mdataset=null;
		VersionUpdateNoteListJson jsonMoments = null;
    	// Null, an empty string and the literal text null all count as no stored data: they are
    	// logged and return null. Callers must therefore null-check the result.
    	if(jsonString!=null&&!jsonString.equals("")&&!jsonString.equals("null")){
    		 try{
                 BaseDao.mObjectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
                 // The anonymous TypeReference subclass carries the full target type to the
                 // mapper, which then reads the whole text into one VersionUpdateNoteListJson.
                 jsonMoments = BaseDao.mObjectMapper.readValue(jsonString, new TypeReference<VersionUpdateNoteListJson>() { });
             }catch(Exception e){
             	LogUtils.e("MomentsToSqlHelp-ChangeJsonToList", e.toString());
             	return null;
             }
    		 // readValue can still yield null, so this guard avoids a NullPointerException. The
    		 // returned list is whatever getDataset holds, which may itself be null.
    		 mdataset = jsonMoments == null? null: jsonMoments.getDataset();
    	}else{
    		LogUtils.e("ChangeJsonToList", "数据库无此数据");
    		return null;
    	}
		return mdataset;
	}

	/**
	 * Returns a placeholder record of dashes and a "**MB" size for use when no real notes apply.
	 * Each call builds a new object, so a caller can change it without affecting others.
	 */
	public VersionUpdateNoteJson getDefaulVersionUpdateNoteJson(){
		VersionUpdateNoteJson UpdateNoteJsonV11 = new VersionUpdateNoteJson();
		UpdateNoteJsonV11.setVersionname("------");
		UpdateNoteJsonV11.setDebug("[修复] ------");
		UpdateNoteJsonV11.setNewadd("[新增] ------");
		UpdateNoteJsonV11.setupdate("[优化] ------");
		UpdateNoteJsonV11.setOther("[其它] ------");
		UpdateNoteJsonV11.setSize("**MB");
		return UpdateNoteJsonV11;
	}
	/**
	 * In multi-line fields the entries are joined with \n, one entry per line, and each entry
	 * starts with its bracketed category tag. Display code can split on the newline to get single
	 * entries.
	 */
	public VersionUpdateNoteJson getBtUpdateNoteV21(){
		VersionUpdateNoteJson UpdateNoteJsonV11 = new VersionUpdateNoteJson();
		UpdateNoteJsonV11.setVersionname("V2.1");
		UpdateNoteJsonV11.setDebug("[修复] 庆祝反复出现问题");
		UpdateNoteJsonV11.setNewadd("[新增] 增加IOS功能\n"
    			+ "[新增] 获取ST版本");
		UpdateNoteJsonV11.setupdate("[优化] 显示居中\n"
				+ "[优化] 低电功能维护\n"
    			+ "[优化] 低电功能维护");
		UpdateNoteJsonV11.setOther("[其它] 更改久坐提醒设置及低电提醒功能");
		UpdateNoteJsonV11.setSize("141KB");
		return UpdateNoteJsonV11;
	}
	
	public VersionUpdateNoteJson getUIUpdateNoteV232(){
		VersionUpdateNoteJson UpdateNoteJsonV11 = new VersionUpdateNoteJson();
		UpdateNoteJsonV11.setVersionname("V2.3.2");
		UpdateNoteJsonV11.setDebug("[修复] 修复卡路里显示BUG ");
		UpdateNoteJsonV11.setNewadd("[新增] 增加手势识别\n"
    			+ "[新增] 支持高亮、普通、夜间显示模式");
		UpdateNoteJsonV11.setupdate("[优化] 优化关机识别\n"
				+ "[优化] 优化数据更新协议\n"
    			+ "[优化] 优化电话号码显示时间");
		UpdateNoteJsonV11.setOther("[其它] ");
		UpdateNoteJsonV11.setSize("140KB");
		return UpdateNoteJsonV11;
	}
	
   public VersionUpdateNoteJson getVersionUpdateNoteJsonV0200720140823(){
	   	VersionUpdateNoteJson UpdateNoteJsonV11 = new VersionUpdateNoteJson();
    	UpdateNoteJsonV11.setVersionname("V0.2.001.20140823");
    	UpdateNoteJsonV11.setDebug("[修复] 修复卡路里/步数显示异常\n"
    			+ "[修复] 修复GPS提示逻辑错误,纠正关闭“地图轨迹”时显示\n"
    			+ "[修复] 修复多次拍照死机问题\n" 
    			+ "[修复] 修复地图轨迹定位混乱及偏差较大问题");
    	UpdateNoteJsonV11.setNewadd("[新增] 增加手环关机功能\n"
    			+ "[新增] 增加手环省电模式\n"
    			+ "[新增] 增加闹钟同步服务器接口\n"
    			+ "[新增] 增加版本匹配监测，防止旧版本不配套使用\n"
    			+ "[新增] 导入新的同步机制,增加appkey认证");
    	UpdateNoteJsonV11.setupdate("[优化] 优化后置摄像头拍照预览及其效果\n"
    			+ "[优化] 优化后置摄像头拍照预览及其效果\n"
    			+ "[优化] 优化后置摄像头拍照预览及其效果\n");
    	UpdateNoteJsonV11.setOther("[其它] 降低蓝牙黑屏重连功耗 ，修改防丢需求，去除铃声及震动");
    	UpdateNoteJsonV11.setSize("8.6MB");
    	return UpdateNoteJsonV11;
   }  
   
   public VersionUpdateNoteJson getVersionUpdateNoteJsonV0100820140726(){
    	VersionUpdateNoteJson UpdateNoteJsonV11 = new VersionUpdateNoteJson();
    	UpdateNoteJsonV11.setVersionname("V0.1.008.20140726");
    	UpdateNoteJsonV11.setDebug("[修复]  修复照相卡两声问题\n"
    			+ "[修复] 修复登录不成功问题\n"
    			+ "[修复]");
    	UpdateNoteJsonV11.setNewadd("[新增] 新增手环显示高亮功能\n"
    			+ "[新增] 新增手环手势控制功能\n"
    			+ "[新增] 新增寻找手机引导页面\n"
    			+ "[新增] 新增主界面退出确认");
    	UpdateNoteJsonV11.setupdate("[优化] 优化整体UI\n"
    			+ "[优化] 优化数据同步机制\n"
    			+ "[优化] 优化地图轨迹记录");
    	UpdateNoteJsonV11.setOther("[其它] ");
    	UpdateNoteJsonV11.setSize("7.2MB");
    	return UpdateNoteJsonV11;
   }
    
   public VersionUpdateNoteJson getVersionUpdateNoteJsonV0100520140712(){
    	VersionUpdateNoteJson UpdateNoteJsonV11 = new VersionUpdateNoteJson();
    	UpdateNoteJsonV11.setVersionname("V0.1.005.20140712");
    	UpdateNoteJsonV11.setDebug("[修复] 修复新用户注册闪退问题\n"
    			+ "[修复] 修复出厂设置不成功问题\n"
    			+ "[修复] 修复照相相片图库不可见等问题\n"
    			+ "[修复] 修复升级成功后仍显示new标志");
    	UpdateNoteJsonV11.setNewadd("[新增] 增加蓝牙升级校验功能\n"
    			+ "[新增] 增加华为安全策略");
    	UpdateNoteJsonV11.setupdate("[优化] 全面优化UI风格\n"
    			+ "[优化] 优化照相预览显示\n"
    			+ "[优化] 更新手环升级官方最新代码");
    	UpdateNoteJsonV11.setOther("[其它] 帮助页面按钮未优化");
    	UpdateNoteJsonV11.setSize("9MB");
    	return UpdateNoteJsonV11;
   }  
   
  public VersionUpdateNoteJson getVersionUpdateNoteJsonV0100220140625(){
    	VersionUpdateNoteJson UpdateNoteJsonV11 = new VersionUpdateNoteJson();
    	UpdateNoteJsonV11.setVersionname("V0.1.002.20140625");
    	UpdateNoteJsonV11.setDebug("[修复] 修复升级固件需重复下载问题\n"
    			+ "[修复] 修复微信客户端分享不正常显示\n"
    			+ "[修复] 修复朋友圈数据与主界面不一致");
    	UpdateNoteJsonV11.setNewadd("[新增] 运动轨迹增加屏蔽按钮\n"
    			+ "[新增] 地图增加轨迹删除及分享功能\n" 
    			+ "[新增] 手环软件升级功能 ");
    	UpdateNoteJsonV11.setupdate("[优化] 跑友圈“关注”跑友动态与“粉丝”进行重新排序\n"
    			+ "[优化] 运动提醒时间分两段进行设置");
    	UpdateNoteJsonV11.setOther("[其它] 为校准统计数据，此版本需删除app本地缓存数据，更新后可下拉主页面从云端重新获取");
    	UpdateNoteJsonV11.setSize("8.53MB");
    	return UpdateNoteJsonV11;
    }
   
   public VersionUpdateNoteJson getVersionUpdateNoteJsonV0100320140630(){
	   	VersionUpdateNoteJson UpdateNoteJsonV11 = new VersionUpdateNoteJson();
   		UpdateNoteJsonV11.setVersionname("V0.1.003.20140630");
   		UpdateNoteJsonV11.setDebug("[修复]");
   		UpdateNoteJsonV11.setNewadd("[新增]");
   		UpdateNoteJsonV11.setupdate("[优化] 修改电量分级\n"
    			+ "[优化] 版本号修改\n" 
    			+ "[优化] 蓝牙稳定性修改");
    	UpdateNoteJsonV11.setOther("[其它] ");
   		UpdateNoteJsonV11.setSize("8.53MB");
   		return UpdateNoteJsonV11;
   }        

	/**
	 * Only indexes 0, 1 and 2 select a record, and the checks are mutually exclusive, so the list
	 * holds at most one note. Any other index, such as 5, leaves the list empty and yields {
	 * "dataset" : [] }.
	 */
	public String CreateUpdateNoteJsonString(int index) {
		VersionUpdateNoteJson json1= null;
		VersionUpdateNoteJson json2= null;
		VersionUpdateNoteJson json3= null;
		List<VersionUpdateNoteJson> dataList = new ArrayList<VersionUpdateNoteJson>();
		if(index==0){
    	   json1 = getBtUpdateNoteV21();
    	   dataList.add(json1);
		}
		if(index==1){
			json2 = getUIUpdateNoteV232();
			dataList.add(json2);
		}
		if(index==2){
		   json3 = getVersionUpdateNoteJsonV0200720140823();
		   dataList.add(json3);
		}	
		// The result is null if serialization fails inside ChangeListToJson.
		String jsonString = ChangeListToJson(dataList);
		return jsonString;
	}


}
