/*
 * One subject, holding only its name.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 科目
 */
public class CourseObj {
    private String name;

    public String getName() {
        return name;
    }
}
