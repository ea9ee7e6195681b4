package com.huawei.colorband.af500.wheel;

/**
 * 数组滚轮的数据源：按下标显示数组各项的文字。
 *
 * @param <T> 数组元素类型，显示 toString() 的结果
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T items[];

	public ArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		int maxLen = 0;
		for (T item : items) {
			maxLen = Math.max(maxLen, item.toString().length());
		}
		return maxLen;
	}
}
