/*
 * Feeds a wheel the names of TeacherObj entries by index, with a fixed width hint.
 */
package us.zenmelia.ketistudent.adapter;

import java.util.ArrayList;

import us.zenmelia.ketistudent.obj.TeacherObj;

public class TeacherlistWheelAdapter implements WheelAdapter {
	// Default length
	public static final int DEFAULT_LENGTH = -1;

	// Values
	private ArrayList<TeacherObj> list;

	// Length
	private int length;

	/**
	 * Constructor
	 * 
	 * @param list
	 *            the values list
	 * @param length
	 *            the item length
	 */
	public TeacherlistWheelAdapter(ArrayList<TeacherObj> list, int length) {
		this.list = list;
		this.length = length;
	}

	/**
	 * Leaves length at Java's default of 0, not DEFAULT_LENGTH, so getMaximumLength returns 0 for
	 * adapters built here.
	 */
	public TeacherlistWheelAdapter(ArrayList<TeacherObj> list) {
		this.list = list;
	}

	
	

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public String getItem(int index) {

		// Indexes outside the list return null; the wheel sees only getName(), not the whole
		// object.
		if (index >= 0 && index < list.size()) {
			return list.get(index).getName();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
