/*
 * One district, the lowest area level; SearchActivity returns its id as quId.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 区县
 */
public class District {
    private String id;
    private String name;
    private String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
