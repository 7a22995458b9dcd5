package us.zenmelia.ketistudent.adapter;

import us.zenmelia.ketistudent.widget.DateWheelView;

/**
 * Receives the old and new current item of a DateWheelView after a change.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(DateWheelView wheel, int oldValue, int newValue);
}
