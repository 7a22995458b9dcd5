/*
 * Wraps the list of School entries for one district; the list is null when absent.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 区县下的学校
 */
public class SchoolObj {
    private ArrayList<School> school;

    public ArrayList<School> getSchool() {
        return school;
    }
}
