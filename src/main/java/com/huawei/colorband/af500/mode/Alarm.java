/*
 * Carries one alarm between screens and storage. It is Parcelable, so it can travel in an Intent
 * or Bundle: writeToParcel writes its eleven fields in a fixed order, and the private Parcel
 * constructor reads them back in that same order. No field is validated.
 */
package com.huawei.colorband.af500.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 闹钟（time 为 "HH:mm"；sun..sta 每天是否重复，1 是 0 否，sta 为星期六；onOff 1 开 0 关）
 */
public class Alarm implements Parcelable {

	private int id;
	private String name;
	private String time;
	private int sun;
	private int mon;
	private int tue;
	private int wed;
	private int thu;
	private int fri;
	private int sta;
	private int onOff;

	public Alarm() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
	 * field in one place but not the other shifts every later value.
	 */
	private Alarm(Parcel in) {
		id = in.readInt();
		name = in.readString();
		time = in.readString();
		sun = in.readInt();
		mon = in.readInt();
		tue = in.readInt();
		wed = in.readInt();
		thu = in.readInt();
		fri = in.readInt();
		sta = in.readInt();
		onOff = in.readInt();
	}

	/**
	 * Required by the Parcelable contract; Android looks up this static field by name to rebuild
	 * Alarm instances and arrays.
	 */
	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel in) {
			return new Alarm(in);
		}

		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor: id, name, time, then Sunday through
		// Saturday, then onOff.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(time);
		dest.writeInt(sun);
		dest.writeInt(mon);
		dest.writeInt(tue);
		dest.writeInt(wed);
		dest.writeInt(thu);
		dest.writeInt(fri);
		dest.writeInt(sta);
		dest.writeInt(onOff);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSun() {
		return sun;
	}

	public void setSun(int sun) {
		this.sun = sun;
	}

	public int getMon() {
		return mon;
	}

	public void setMon(int mon) {
		this.mon = mon;
	}

	public int getTue() {
		return tue;
	}

	public void setTue(int tue) {
		this.tue = tue;
	}

	public int getWed() {
		return wed;
	}

	public void setWed(int wed) {
		this.wed = wed;
	}

	public int getThu() {
		return thu;
	}

	public void setThu(int thu) {
		this.thu = thu;
	}

	public int getFri() {
		return fri;
	}

	public void setFri(int fri) {
		this.fri = fri;
	}

	public int getSta() {
		return sta;
	}

	public void setSta(int sta) {
		this.sta = sta;
	}

	public int getOnOff() {
		return onOff;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

}
