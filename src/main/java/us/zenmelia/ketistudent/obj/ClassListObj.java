/*
 * One class row; name is read through a getter, while the other fields are public and read
 * directly.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 班级列表的一行
 */
public class ClassListObj {
    public String class_id;
    private String name;
    public String school;
    public String is_school;
    public String member;
    public String status;

    public String getName() {
        return name;
    }
}
