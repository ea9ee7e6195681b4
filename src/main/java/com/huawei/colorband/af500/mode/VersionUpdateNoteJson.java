/*
 * Plain data holder for one version-update note with six string properties: version name, size,
 * and the new-additions, update, debug and other texts. Each value is set and read only through
 * the matching setter and getter, with no checks or conversion, so any of them may be null.
 */
package com.huawei.colorband.af500.mode;

public class VersionUpdateNoteJson {

	private String versionname;
	private String size;
	private String newadd;
	private String update;
	private String debug;
	private String other;

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getVersionname() {
		return this.versionname;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return this.size;
	}

	public void setNewadd(String newadd) {
		this.newadd = newadd;
	}

	public String getNewadd() {
		return this.newadd;
	}

	public void setupdate(String update) {
		this.update = update;
	}

	public String getUpdate() {
		return this.update;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public String getDebug() {
		return this.debug;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getOther() {
		return this.other;
	}

}
