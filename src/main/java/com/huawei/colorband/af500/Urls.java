/*
 * Constants for the client's server requests. Each address is the shared base address plus a
 * script name. Each string array gives a request's field names in order. Most arrays start with
 * "options", whose value is one of the operation codes below. Several addresses point at the same
 * script, so that code tells the server which action to run. The class also holds numeric result
 * codes and a check for whether a result code means success.
 */
package com.huawei.colorband.af500;

/**
 * Holds only static constants plus one static method, so its members are never reached through an
 * instance.
 */
public class Urls {
	/** 服务器基本地址，没有必要不需要变更 */
	public static final String BASIC_URL = "https://www.backend.example:8168/fcgi-bin/";
	/** 获取头像根地址 */
	public static final String BASIC_GET_FILE_URL = "https://www.backend.example:8168/";

	/** 注册 */
	public static final String USER_REGIST = BASIC_URL + "register.fcgi";

	/** 登录 */
	public static final String USER_LOGIN = BASIC_URL + "login.fcgi";

	/** 注册所包含的参数 */
	public static final String[] REG_PARAMS = { "username", "password",
			"email", "mobil_imei", "mobil_os" };

	/** 第三方登录所包含的参数 */
	public static final String[] THIRD_PART_LOGIN_PARAMS = { "options", "userid", "mobil_imei",
			"mobil_os", "latitude", "longitude" };
	/**
	 * Position update fields: the login fields minus password and device details, keeping only the
	 * user id and coordinates. UPDATEPOS_OPTIONS holds its code "3".
	 */
	public static final String[] UPDATEPOS_PARAMS = { "options", "userid",
			"latitude", "longitude" };
	
	/**
	 * The trailing comma is legal in a Java array initializer, so this array still has exactly two
	 * elements. The logout code is USER_LOGINOUT_OPTIONS "2", while login uses "1".
	 */
	public static final String[] LOGINOUT_PARAMS = { "options", "userid", };

	/** 登录所包含的参数 */
	public static final String[] LOGIN_PARAMS = { "options", "userid",
			"password", "mobil_imei", "mobil_os", "latitude", "longitude" };

	/** 找回密码地址 */
	public static final String FGT_PASSWORD = BASIC_URL + "fpassword.fcgi";
	/** 设置信息地址 */
	public static final String SETTING_INFO = BASIC_URL + "personal_info.fcgi";
	/**
	 * Same script as POSITION_TRACE_POST and POSITION_TRACE_GET, so the "options" value alone
	 * tells the GPS operations apart.
	 */
	public static final String GPS_INFO = BASIC_URL + "position_trace.fcgi";
	/**
	 * Same script as SETTING_INFO, TARGET_POST and TARGET_GET. Code "1" is user info, "2" is
	 * settings and "3" is targets.
	 */
	public static final String USER_INFO = BASIC_URL + "personal_info.fcgi";

	/** 用户设置信息的参数 */
	public static final String[] SETTING_INFO_PARAMS = { "options", "userid",
			"sportremindstatus", "sptremindtime", "sptremindstarttime",
			"sptremindendtime", "sptremindday", "sleepremindstatus",
			"sleepremindstarttime", "sleepremindendtime", "alarmstatus",
			"callstatus", "callremindstarttime", "callremindendtime",
			"antiloststatus", "lostdistance", "takephonestatus",
			"findphonestatus", "synstatus", "targetstep", "targetcalorie",
			"targetsleep", "lastsyntime", "stealth" };

	/** 获取用户全部信息的参数 */
	public static final String[] USER_INFO_PARAMS = { "options", "userid",
			"username", "mobil_number", "gender", "birthday", "interest",
			"height", "weight", "step_length", "location" };

	/**
	 * Same contents as GET_SETTING_INFO_PARAMS and TARGET_GET1_PARAMS. Those requests differ only
	 * in address and "options" value, not in fields.
	 */
	public static final String[] GET_USER_INFO_PARAMS = { "options", "userid" };
	 /**
	  * Used for band binding with BOND_MAC_OPTIONS "4". Operation codes repeat across scripts: "4"
	  * is also the third password-recovery step. So a code only has meaning together with its
	  * address.
	  */
	 public static final String[] BOND_MAC_PARAMS = { "options", "userid", "mac", "devname"};
	/** 获取用户设置信息的参数 */
	public static final String[] GET_SETTING_INFO_PARAMS = { "options",
			"userid" };

	/** 上传图片的参数 */
	public static final String[] USER_FACE_IMAGE_PARAMS = { "options",
			"userid", "filename", "file" };

	/** 找回第一步的参数 */
	public static final String[] FGT_PASSWORD1_PARAMS = { "options", "email" };

	/** 找回第二步的参数 */
	public static final String[] FGT_PASSWORD2_PARAMS = { "options", "email",
			"identifycode" };

	/** 找回第三步的参数 */
	public static final String[] FGT_PASSWORD3_PARAMS = { "options", "email",
			"identifycode", "newpassword" };

	/** 修改密码的参数 */
	public static final String[] MODIFY_PASSWORD_PARAMS = { "options",
			"userid", "oldpassword", "newpassword" };

	/** 上传运动健康数据的地址 */
	public static final String SPORT_HEALTH_POST = BASIC_URL + "sport_health.fcgi";
	/** 用户GPS地址信息 */
	public static final String POSITION_TRACE_POST = BASIC_URL + "position_trace.fcgi";

	/** 上传运动健康数据的参数 */
	public static final String[] SPORT_HEALTH_POST_PARAMS = { "options",
			"userid", "data" };
	
	/** 上传GPS参数 */
	public static final String[] GPS_POST_PARAMS = { "options",
		"userid", "data" };
	/** 上传用户GPS信息 */
	public static final String[] POSITION_TRACE_POST_PARAMS = { "options",
		"userid", "data" };

	/** 上传GPS*/
	public static final String GPS_OPTIONS = "3";
	/** 获取运动健康数据的地址 */
	public static final String SPORT_HEALTH_GET = BASIC_URL + "sport_health.fcgi";

	/** 获取运动健康数据的第一个参数 */
	public static final String SPORT_HEALTH_GET1_PARAMS[] = { "options",
			"userid", "StartTime", "StopTime", "page" };

	/** 获取运动健康数据的第二个参数 */
	public static final String SPORT_HEALTH_GET2_PARAMS[] = { "options",
			"userid", "page" };

	/** 获取GPS数据的参数 */
	public static final String GPS_GET1_PARAMS[] = { "options",
		"userid", "StartTime", "StopTime", "page" };
	/** 获取GPS数据的参数 */
	public static final String GPS_GET2_PARAMS[] = { "options",
		"userid", "page" };
	/** 上传运动健康数据 */
	public static final String SPORT_HEALTH_OPTIONS = "1";

	/** 获取运动健康相加数据 */
	public static final String SPORT_TOTAL_OPTIONS = "2";

	/** 上传睡眠健康 */
	public static final String SLEEP_HEALTH_POST = BASIC_URL + "sleep_quality.fcgi";
	/** 用户个人GPS轨迹数据 */
	public static final String POSITION_TRACE_OPTIONS = "2";

	/** 上传睡眠健康的参数 */
	public static final String[] SLEEP_HEALTH_POST_PARAMS = { "options",
			"userid", "data" };

	/** 获取睡眠健康数据的地址 */
	public static final String SLEEP_HEALTH_GET = BASIC_URL + "sleep_quality.fcgi";
	/** 获取用户个人GPS轨迹的地址 */
	public static final String POSITION_TRACE_GET = BASIC_URL + "position_trace.fcgi";
	/** 获取睡眠健康数据的第一个参数 */
	public static final String SLEEP_HEALTH_GET1_PARAMS[] = { "options",
			"userid", "StartTime", "StopTime", "page" };
	/** 获取用户个人GPS轨迹数据的第一个参数 */
	public static final String POSITION_TRACE_GET1_PARAMS[] = { "options",
		"userid", "StartTime", "StopTime", "page" };
	/** 获取睡眠健康数据的第二个参数 */
	public static final String SLEEP_HEALTH_GET2_PARAMS[] = { "options",
			"userid", "page" };
	/** 获取用户个人GPS轨迹数据的第二个参数 */
	public static final String POSITION_TRACE_GET2_PARAMS[] = { "options",
		"userid", "page" };
	/** 上传睡眠健康数据 */
	public static final String SLEEP_HEALTH_OPTIONS = "1";

	/** 更新位置操作ID */
	public static final String UPDATEPOS_OPTIONS = "3";
	/** 上传个人目标 */
	public static final String TARGET_POST = BASIC_URL + "personal_info.fcgi";
	/** 获取个人目标信息 */
	public static final String TARGET_GET = BASIC_URL + "personal_info.fcgi";
	/** 获取个人目标数据的参数数据 */
	public static final String TARGET_GET1_PARAMS[] = { "options", "userid" };

	/** 获取个人目标数据的参数数据 */
	public static final String TARGET_GET2_PARAMS[] = { "options", "userid",
			"page" };

	/** 上传个人目标数据的参数数据 */
	public static final String TARGET_POST_PARAMS[] = { "options", "userid",
			"data" };

	/**
	 * Code "3" is also UPDATEPOS_OPTIONS and GPS_OPTIONS. That is allowed because codes only need
	 * to be unique within one script.
	 */
	public static final String TARGET_OPTIONS = "3";

	/** 社交团队 */
	public static final String SOCIAL_URL = BASIC_URL + "social_team.fcgi";

	/**
	 * The name differs from SOCIAL_MY_FRIENDS_PARAMS only by an underscore. This three-field array
	 * goes with SOCIAL_MYFRIENDS_OPTION "0". The five-field one, which adds specifyid and page,
	 * goes with SOCIAL_MY_FRIENDS_OPTION "5". Mixing them up sends the wrong field list.
	 */
	public static final String[] SOCIAL_MYFRIENDS_PARAMS = { "options",
			"userid", "select" };

	/** 社交团队:我的好友请求的参数数据 */
	public static final String[] SOCIAL_MY_FRIENDS_PARAMS = { "options",
			"userid", "specifyid", "page", "select" };
	/**
	 * Friend detail request, sent with SOCIAL_DETAIL_OPTION "3" to SOCIAL_URL. It names the friend
	 * by friendid.
	 */
	public static final String[] SOCIAL_DETAIL_PARAMS = { "options", "userid",
			"friendid", "select" };
	/**
	 * Friend add request with SOCIAL_ADD_OPTION "4". The "action" field carries the chosen action
	 * on the friend named by friendid.
	 */
	public static final String[] SOCIAL_ADD_PARAMS = { "options", "userid",
			"friendid", "action" };
	/**
	 * Comment request with SOCIAL_COMMENT_OPTION "6". At nine fields it is the longest social
	 * list, so values must stay in this order.
	 */
	public static final String[] SOCIAL_COMMENT_PARAMS = { "options", "userid",
			"recordid", "shareuserid", "commentid", "symbol", "comment",
			"comefrom", "replayid" };
	/**
	 * Comment deletion with SOCIAL_DELCOMMENT_OPTION "7". The target is named only by recordid.
	 */
	public static final String[] SOCIAL_DELCOMMENT_PARAMS = { "options",
			"userid", "recordid" };
	/**
	 * Share detail request with SOCIAL_SHAREDETAIL_OPTION "8".
	 */
	public static final String[] SOCIAL_SHAREDETAIL_PARAMS = { "options",
			"userid", "specifyid", "sharekey" };
	/**
	 * Ranking query with SOCIAL_RANKING_OPTION "9".
	 */
	public static final String[] SOCIAL_RANKING_PARAMS = { "options", "userid",
			"select" };
	/**
	 * Nearby team lookup with SOCIAL_NEAR_TEAM_OPTION "2". It sends coordinates in the same order
	 * as the login fields.
	 */
	public static final String[] SOCIAL_NEAR_TEAM_PARAMS = { "options",
			"userid", "latitude", "longitude" };

	/** 我的好友操作ID */
	public static final String SOCIAL_MYFRIENDS_OPTION = "0";
	/** 附近团队操作ID */
	public static final String SOCIAL_NEAR_TEAM_OPTION = "2";
	/** 好友详情请求操作ID */
	public static final String SOCIAL_DETAIL_OPTION = "3";
	/** 加入好友操作ID */
	public static final String SOCIAL_ADD_OPTION = "4";
	/** 好友列表请求操作ID */
	public static final String SOCIAL_MY_FRIENDS_OPTION = "5";
	/** 详情评论操作ID */
	public static final String SOCIAL_COMMENT_OPTION = "6";
	/** 删除评论操作ID */
	public static final String SOCIAL_DELCOMMENT_OPTION = "7";
	/** 分享详情操作ID */
	public static final String SOCIAL_SHAREDETAIL_OPTION = "8";
	/** 排名查询操作ID */
	public static final String SOCIAL_RANKING_OPTION = "9";
	/** 分享信息查询操作ID */
	public static final String SHARED_INFO_OPTION = "10";
	/** 隐藏自己操作ID */
	public static final String HIDE_MYSELF_OPTION = "11";

	/**
	 * Shared info query with SHARED_INFO_OPTION "10". The filter goes in the "where" field.
	 */
	public static final String SHARED_INFO_PARAMS[] = { "options", "userid",
			"where" };
	/**
	 * Hide-myself request with HIDE_MYSELF_OPTION "11". The "flag" field carries the setting.
	 */
	public static final String HIDE_MYSELF_PARAMS[] = { "options", "userid",
			"flag" };

	/** 第三方登录 */
	public static final String THIRD_PART_LOGIN = BASIC_URL + "login.fcgi";

	/** 用户头像获取和上传URL */
	public static final String USER_FACE_IMAGE = BASIC_URL + "fupload.fcgi";

	/** 用户头像文件名 */
	public static final String USER_FACE_IMAGE_NAME = "head.png";

	/** 用户头像操作ID */
	public static final String USER_FACE_IMAGE_OPTIONS = "1";

	/** 用户登录操作ID */
	public static final String USER_LOGIN_OPTIONS = "1";

	/** 用户退出操作ID */
	public static final String USER_LOGINOUT_OPTIONS = "2";

	/** 版本检测的URL */
	public static final String VERSION_UPDATE_URL = BASIC_URL + "versioncheck.fcgi";

	/** 版本检测的操作ID为1 */
	public static final String VERSION_OPTION = "1";

	/** 版本检测的参数 */
	public static final String[] VERSION_PARAMS = { "options", "version",
			"select", "userid" };

	/** 当前版本不需要更新 */
	public static final int VERSION_NOT_UPDATE = 901;

	/** 当前版本需要强制更新 */
	public static final int VERSION_UPDATE = 903;

	/** 找回的邮箱不存在 */
	public static final int ERROR_USER_NOT_EXIT = 103;
	/** 密码错误 */
	public static final int ERROR_PASSWORD = 104;

	/** 获取个人信息的操作ID */
	public static final String GET_USER_INFO_OPTIONS = "1";

	/** 用户信息的操作ID */
	public static final String USER_INFO_OPTIONS = "1";

	/** 修改用户信息的操作ID */
	public static final String SETTING_INFO_OPTIONS = "2";

	/** 绑定手环操作ID */
	public static final String BOND_MAC_OPTIONS = "4";
	/** 解绑手环操作ID */
	public static final String UNBOND_MAC_OPTIONS = "5";
	
	/** 获取用户设置信息的操作ID */
	public static final String GET_SETTING_INFO_OPTIONS = "2";

	/** 修改密码的操作ID */
	public static final String MODIFY_PASSWORD_OPTIONS = "1";

	/** 找回密码第一步的操作ID */
	public static final String FGT_PASSWORD1_OPTIONS = "2";

	/** 找回密码第二步的操作ID */
	public static final String FGT_PASSWORD2_OPTIONS = "3";

	/** 找回密码第三步的操作ID */
	public static final String FGT_PASSWORD3_OPTIONS = "4";

	/** 返回码的后两位为1时表示成功 */
	public static boolean isResultSuccess(int retcode) {
		// True exactly when the last two digits are 01. When retcode % 100 equals 1 it cannot
		// equal 10, so the result comes down to the second test. For example, 101 and 901
		// (VERSION_NOT_UPDATE) give 1, so both are success. 903, 103 and 104 give 3, 3 and 4, so
		// all fail. In Java, % on a negative number gives a negative remainder: -101 gives -1,
		// which counts as failure.
		return retcode % 100 != 10 && retcode % 100 == 1;
	}
}
