/*
 * Maps index i to min + i, so min 1 and max 12 give twelve items "1".."12"; an index outside that
 * range gives null.
 */
package com.evbevan.weiji.wheel;

/**
 * Wheel adapter for the whole numbers min..max; index 0 is min.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(mMinValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// The digits of the larger magnitude, plus one for a minus sign when min is negative; e.g.
		// -5..10 gives 2 + 1 = 3.
		int max = Math.max(Math.abs(mMaxValue), Math.abs(mMinValue));
		int len = String.valueOf(max).length();
		if (mMinValue < 0) {
			len++;
		}
		return len;
	}
}
