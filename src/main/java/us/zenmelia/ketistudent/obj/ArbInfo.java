/*
 * One arbitration reason as an id and name pair, read-only.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 仲裁理由
 */
public class ArbInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
