/*
 * Read-only teacher record that carries only a name.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 老师
 */
public class TeacherObj {
    private String name;

    public String getName() {
        return name;
    }
}
