package us.zenmelia.ketistudent.adapter;

import us.zenmelia.ketistudent.widget.DateWheelView;

/**
 * Receives the start and the end of a scroll on a DateWheelView.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(DateWheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(DateWheelView wheel);
}
