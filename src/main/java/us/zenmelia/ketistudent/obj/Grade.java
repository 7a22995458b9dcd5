/*
 * One grade; SearchActivity shows name in the picker and returns grade_id as gradeId.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 年级
 */
public class Grade {
    private String grade_id;
    private String name;

    public String getGrade_id() {
        return grade_id;
    }

    public String getName() {
        return name;
    }
}
