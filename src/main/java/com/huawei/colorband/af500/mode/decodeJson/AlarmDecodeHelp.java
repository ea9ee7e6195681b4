/*
 * Converts alarms between Alarm objects, AlarmJson carriers and one JSON string shaped as
 * {"dataset": [...], "settingadd": [...]}, all through one shared Jackson ObjectMapper. On the
 * save path, getAlarmJsonString reads the alarms from DBManager and copies each into an AlarmJson
 * with clone. It then hands the list to AlarmToString along with a one-element SettingAdd list. On
 * the load path, getAlarms calls StringJsonToAlarms, which maps the text onto AlarmListJson, and
 * then turns each entry back into an Alarm with changeToAlarm. Parse and write failures are logged
 * and come back as null rather than as exceptions.
 */
package com.huawei.colorband.af500.mode.decodeJson;

import com.huawei.colorband.af500.db.DBManager;
import com.huawei.colorband.af500.mode.Alarm;
import com.huawei.colorband.af500.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 闹钟数据json解析帮助类
 */
public class AlarmDecodeHelp {
    /**
     * When true, AlarmToString logs every JSON string it builds.
     */
    static boolean DEBUG = false;
    /**
     * Shared by every method here; ALLOW_UNQUOTED_CONTROL_CHARS lets parsing accept raw control
     * characters such as a newline inside string values instead of failing.
     */
    public static ObjectMapper mObjectMapper = null;

    static {
        // The field starts null, so this check always passes when the class loads and the mapper
        // is built once.
        if (mObjectMapper == null) {
            mObjectMapper = new ObjectMapper();
            mObjectMapper.configure(
                    JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        }
    }


    /**
     * 把集合数据转化为Json格式的数据
     */
    public static String AlarmToString(List<AlarmJson> dataset, List<SettingAdd> settingadd) {
        String json0 = null;
        String json1 = null;
        try {
            // The two lists are written separately and spliced together by hand below; if either
            // write throws, null is returned and no partial text escapes.
            json0 = mObjectMapper.writeValueAsString(dataset);
            json1 = mObjectMapper.writeValueAsString(settingadd);
        } catch (Exception e) {
            LogUtils.e("VersionUpdateNoteFactory-ChangeListToJson", e.toString());
            return null;
        }
        // For one alarm and one SettingAdd this yields { "dataset" : [{...}], "settingadd" :
        // [{...}] }, with keys matching the AlarmListJson properties that StringJsonToAlarms reads
        // back.
        StringBuilder bulider = new StringBuilder();
        bulider.append("{ \"dataset\" : ");
        bulider.append(json0);
        bulider.append(", \"settingadd\" : ");
        bulider.append(json1);
        bulider.append(" }");

        if (DEBUG) {
            LogUtils.d("AlarmDecodeHelp", bulider.toString());
        }
        return bulider.toString();
    }

    /**
     * 把json字符串数据装载成闹钟实体类列表
     */
    public static List<AlarmJson> StringJsonToAlarms(String json) {
        List<AlarmJson> datas = null;
        // Null, empty and the literal text null all count as no stored data and return null
        // without parsing.
        if (json == null || json.equals("") || json.equals("null")) {
            LogUtils.e("StringJsonToAlarms", "数据库无此数据");
            return null;
        }
        AlarmListJson alarmJson = null;
        try {
            // The whole text is mapped onto AlarmListJson; its settingadd part is parsed as well,
            // but only dataset is returned.
            alarmJson = mObjectMapper.readValue(json,
                    new TypeReference<AlarmListJson>() {
                    });
        } catch (Exception e) {
            LogUtils.e("StringJsonToAlarms-ChangeJsonToList", e.toString());
            return null;
        }
        // Guards against the mapper yielding a null root object, so callers get null instead of a
        // NullPointerException here.
        datas = alarmJson == null ? null : alarmJson.getDataset();
        return datas;
    }

    /**
     * 把json字符串解析成闹钟列表，无数据时返回null
     */
    public static List<Alarm> getAlarms(String json) {
        // Null from StringJsonToAlarms and an empty dataset both leave this list empty.
        List<Alarm> datas = new ArrayList<Alarm>();
        List<AlarmJson> listAlarm = AlarmDecodeHelp.StringJsonToAlarms(json);
        if (null != listAlarm && listAlarm.size() > 0) {
            for (AlarmJson obj : listAlarm) {
                Alarm temp = obj.changeToAlarm();
                datas.add(temp);
            }
        }
        // Callers never receive an empty list: no data, a parse failure and zero alarms all return
        // null.
        return datas.size() <= 0 ? null : datas;
    }

    /**
     * 从数据库读取出来的list保存的数据信息然后生成存储到数据库的json字符串
     */
    public static String getAlarmJsonString() {
        // The loop below iterates this result directly, with no null check.
        List<Alarm> alarms = DBManager.getInStance().queryListAlarm();
        List<AlarmJson> datas = new ArrayList<AlarmJson>();
        List<SettingAdd> settingadd = new ArrayList<SettingAdd>();
        // A freshly built SettingAdd, with all ints 0 and all strings null, so settingadd always
        // holds exactly this one default entry.
        SettingAdd add = new SettingAdd();
        settingadd.add(add);
        for (Alarm obj : alarms) {
            AlarmJson temp = new AlarmJson();
            temp.clone(obj);
            datas.add(temp);
        }
        // Used when there are no alarms: both keys then hold empty strings instead of arrays.
        String mString = "{ \"dataset\" :\"\",\"settingadd\" :\"\"}";
        if (datas.size() > 0) {
            // AlarmToString returns null if writing fails, so this method can return null too.
            mString = AlarmDecodeHelp.AlarmToString(datas, settingadd);
        }
        return mString;
    }
}
