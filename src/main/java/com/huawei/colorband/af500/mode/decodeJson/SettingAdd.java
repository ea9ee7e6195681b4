/*
 * Bean for the extra settings stored next to the alarms under the settingadd key. Jackson writes
 * and reads it through these getters and setters, so the JSON keys follow the method names.
 */
package com.huawei.colorband.af500.mode.decodeJson;

/**
 * 附加设置存储data对象
 */
public class SettingAdd {
	/**
	 * The int fields default to 0 and the strings to null; AlarmDecodeHelp always stores a freshly
	 * built instance, so exactly these defaults are written.
	 */
	private int displaystate;
	private int gueststate;
	private int pathstate;
	private int lowpowerstate;
	private int stealth;
	private String add;
    /**
     * sptpmstart and sptpmend are free-form strings with no format check here.
     */
    private String sptpmstart;
    private String sptpmend;

    public void setSptpmstart(String sptpmstart){
    	this.sptpmstart = sptpmstart;
    }

    public String getSptpmstart(){
    	return this.sptpmstart;
    }
    public void setSptpmend(String sptpmend){
    	this.sptpmend = sptpmend;
    }

    public String getSptpmend(){
    	return this.sptpmend;
    }

	public void setDisplaystate(int displaystate){
		this.displaystate = displaystate;
	}

	public int getDisplaystate(){
		return this.displaystate;
	}
	
	public void setGueststate(int gueststate){
		this.gueststate = gueststate;
	}

	public int getGueststate(){
		return this.gueststate;
	}
	
	public void setPathstate(int pathstate){
		this.pathstate = pathstate;
	}

	public int getPathstate(){
		return this.pathstate;
	}
	
	public void setLowpowerstate(int lowpowerstate){
		this.lowpowerstate = lowpowerstate;
	}

	public int getLowpowerstate(){
		return this.lowpowerstate;
	}

	public void setStealth(int stealth){
		this.stealth = stealth;
	}

	public int getStealth(){
		return this.stealth;
	}

	public void setAdd(String add){
		this.add = add;
	}

	public String getAdd(){
		return this.add;
	}

}
