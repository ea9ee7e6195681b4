/*
 * Holds a user's profile as strings and normalizes it for local storage. A new instance starts
 * with preset gender, birthday, height, weight and activity level, which server or local data then
 * overwrite. downToLocation runs those five fields through toLocal: null becomes an empty string,
 * whitespace is trimmed, and decimal numbers in the integer fields are rounded. userid, username,
 * email and url are left untouched.
 */
package com.huawei.colorband.af500.mode;

import java.math.BigDecimal;

/**
 * 我的-个人信息（height 厘米，weight 公斤，gender "0" 男 / "1" 女，steplength 运动类型 "0" 普通 / "1" 轻度 / "2" 重度）
 */
public class UserInfo {

	private String userid;
	private String username;
	private String email;
	// 新建对象即带默认值，服务器或本地没有值时用来补齐
	private String gender = "0";
	private String birthday = "1990-01-01";
	private String height = "170";
	private String weight = "60";
	private String steplength = "0";
	private String url;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSteplength() {
		return steplength;
	}

	public void setSteplength(String steplength) {
		this.steplength = steplength;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 转为本地保存的形式：空值变为 ""（之后由调用者换成默认值），去掉首尾空格，
	 * 身高、体重等带小数的数值取整（本地表中为整数列）
	 */
	public void downToLocation() {
		gender = toLocal(gender, true);
		// Birthday passes false, so the date text is only trimmed and never parsed as a number.
		birthday = toLocal(birthday, false);
		height = toLocal(height, true);
		weight = toLocal(weight, true);
		steplength = toLocal(steplength, true);
	}

	/**
	 * Rounds half up only when integer is true and the text contains a dot. For example "170.5"
	 * becomes "171" and " 60.4 " becomes "60", while "abc.d" fails to parse and comes back only
	 * trimmed.
	 */
	private static String toLocal(String value, boolean integer) {
		if (value == null) {
			return "";
		}
		value = value.trim();
		if (integer && value.contains(".")) {
			try {
				value = String.valueOf(new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			} catch (NumberFormatException e) {
				// 非数字保持原样
			}
		}
		return value;
	}

}
