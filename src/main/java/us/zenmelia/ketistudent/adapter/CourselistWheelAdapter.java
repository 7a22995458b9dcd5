/*
 * Feeds course names to a wheel picker, reading CourseObj entries by index.
 */
package us.zenmelia.ketistudent.adapter;

import java.util.ArrayList;

import us.zenmelia.ketistudent.obj.CourseObj;

public class CourselistWheelAdapter   implements WheelAdapter {

    /** The default length */
    public static final int DEFAULT_LENGTH = -1;

    private int length;

    private ArrayList<CourseObj> list;

    public CourselistWheelAdapter(ArrayList<CourseObj> list,int length) {
        this.list = list;
        this.length=length;
    }

    /**
     * Leaves length at Java's default of 0 rather than DEFAULT_LENGTH, so getMaximumLength returns
     * 0 for adapters built this way.
     */
    public CourselistWheelAdapter(ArrayList<CourseObj> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index, whether negative or past the end, returns null instead of
        // throwing.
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
