/*
 * One student in a class with photo, name, gender and sort, all kept as strings and read through
 * getters.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 班级学生
 */
public class GradeStudentListObj {
    private String photo;
    private String truename;
    private String gender;
    private String sort;

    public String getPhoto() {
        return photo;
    }

    public String getTruename() {
        return truename;
    }

    public String getGender() {
        return gender;
    }

    public String getSort() {
        return sort;
    }
}
