/*
 * Wheel items for a contiguous integer range, computed from the index on demand instead of stored.
 */
package us.zenmelia.ketistudent.adapter;

/**
 * Numbers from min to max as wheel items. Index i shows min + i.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Example: min 1, max 12 gives 12 items; index 0 is "1", index 11 is "12", and index 12 gives
	 * null.
	 */
	@Override
	public String getItem(int index) {
		// Indexes outside the range give null, like the other adapters.
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// The widest of the two ends, counting a minus sign.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
