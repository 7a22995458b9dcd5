/*
 * Read-only school entry that pairs a school_id with its name, both kept as strings.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 学校
 */
public class School {
    private String school_id;
    private String name;

    public String getSchool_id() {
        return school_id;
    }

    public String getName() {
        return name;
    }
}
