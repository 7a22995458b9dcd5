/*
 * Supplies subject names to a wheel picker, reading SubjectObj entries by index.
 */
package us.zenmelia.ketistudent.adapter;

import java.util.ArrayList;

import us.zenmelia.ketistudent.obj.SubjectObj;

/**
 * The simple list wheel adapter
 */
public class ListWheelAdapter implements WheelAdapter {

	/** The default length */
	public static final int DEFAULT_LENGTH = -1;

	private int length;
	
	private ArrayList<SubjectObj> list;

	public ListWheelAdapter(ArrayList<SubjectObj> list, int length) {
		this.list = list;
		this.length = length;
	}

	/**
	 * Leaves length at the int default of 0, not DEFAULT_LENGTH, so getMaximumLength returns 0 for
	 * adapters built this way.
	 */
	public ListWheelAdapter(ArrayList<SubjectObj> list) {
		this.list = list;
	}

	@Override
	public String getItem(int index) {
		// A negative index or one past the end returns null instead of throwing.
		if (index >= 0 && index < list.size()) {
			return list.get(index).getName();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
