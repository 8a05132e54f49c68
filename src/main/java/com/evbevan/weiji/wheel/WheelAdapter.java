package com.evbevan.weiji.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	/**
	 * 获取当前的显示的内容String，根据下标index返回
	 */
	public String getItem(int index);

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 获取当前wheel中包含字体的最大长度
	 */
	public int getMaximumLength();
}
