package com.huawei.colorband.af500.wheel;

/**
 * Source of the items a WheelView shows. Items are addressed by index from 0 to getItemsCount() -
 * 1, and getItem may return null.
 */
public interface WheelAdapter {
	/**
	 * Gets items count 获取数据项总数 即用式样字符串组装完毕后传给setAdapter方法的数据源中
	 * String数组的长度
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 获取数据项 即用式样字符串组装完毕后传给setAdapter方法的数据源中 String数组中的对应索引中的值作为WheelView加载的item项
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);

	/**
	 * 利用第一个字符，获取最大的显示宽度 Gets maximum item length. It is used to determine the wheel
	 * width. If -1 is returned there will be used the default wheel width.
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}
