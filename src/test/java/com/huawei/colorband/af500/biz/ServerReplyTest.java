/*
 * Parses canned server replies with the Jackson ObjectMapper the data layer shares
 * (BaseDao.mObjectMapper). A login reply must fill UserJson's personal and setting lists, and a
 * sport download reply must fill SptGetJson minute rows whose datetime text converts to epoch
 * milliseconds. Runs as plain JUnit, without Robolectric.
 */
package com.huawei.colorband.af500.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.colorband.af500.Urls;
import com.huawei.colorband.af500.db.DataSyncUtil;
import com.huawei.colorband.af500.db.sport.SptGetData;
import com.huawei.colorband.af500.db.sport.SptGetJson;
import com.huawei.colorband.af500.mode.UserInfo;
import com.huawei.colorband.af500.mode.UserJson;
import com.huawei.colorband.af500.mode.decodeJson.AlarmDecodeHelp;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

public class ServerReplyTest {

	@Test
	public void loginReplyWithPersonalAndSetting() throws Exception {
		// The alarm list is JSON text embedded as a string value, so its quotes are escaped one
		// level deeper than the reply's. The Java literal yields backslash-quote, which the outer
		// parse turns back into plain quotes inside lastsyntime.
		String alarms = "{ \\\"dataset\\\" : [{\\\"id\\\":1,\\\"name\\\":\\\"起床\\\",\\\"time\\\":\\\"07:30\\\",\\\"onoff\\\":1,\\\"repeat\\\":32}], \\\"settingadd\\\" : [] }";
		String reply = "{\"retcode\":101,\"info\":\"ok\",\"userid\":\"u1\","
				+ "\"personal\":[{\"userid\":\"u1\",\"username\":\"小明\",\"email\":\"\",\"gender\":\"1\",\"birthday\":\"1990-05-01\","
				+ "\"height\":\"175\",\"weight\":\"65\",\"steplength\":\"0\",\"url\":\"img/u1.png\"}],"
				+ "\"setting\":[{\"userid\":\"u1\",\"targetstep\":8000,\"mac\":\"\",\"stealth\":1,\"lastsyntime\":\"" + alarms + "\"}]}";
		UserJson json = BaseDao.mObjectMapper.readValue(reply, new TypeReference<UserJson>() {});
		// Retcode 101 must count as success for a login reply; Urls.isResultSuccess decides which
		// codes pass.
		assertTrue(Urls.isResultSuccess(json.getRetcode()));
		UserInfo user = json.getPersonal().get(0);
		assertEquals("小明", user.getUsername());
		assertEquals("img/u1.png", user.getUrl());
		assertEquals(8000, json.getSetting().get(0).getTargetstep());
		// 登录时 setting[0].lastsyntime 当作闹钟列表解析（repeat 第 5 位为星期一）
		assertEquals(1, AlarmDecodeHelp.getAlarms(json.getSetting().get(0).getLastsyntime()).get(0).getMon());
	}

	@Test
	public void sportDownloadReply() throws Exception {
		String reply = "{\"retcode\":1,\"info\":\"\",\"dataset\":[{\"step\":\"12\",\"calories\":\"0.5\",\"distance\":\"8.1\","
				+ "\"datetime\":\"2015-03-10 00:01:00\",\"userid\":\"u1\"}]}";
		SptGetJson json = BaseDao.mObjectMapper.readValue(reply, new TypeReference<SptGetJson>() {});
		SptGetData minute = json.getDataset().get(0);
		assertEquals("12", minute.getStep());
		// The server datetime is read as UTC, so one minute past midnight gives 1425945600000 +
		// 60000 = 1425945660000, the same instant DataSyncUtilTest derives.
		assertEquals(1425945660000L, DataSyncUtil.convertServiceTypeToMill(minute.getDatetime()));
	}
}
