/*
 * Read-only wrapper for a single info message string, which is null if never filled.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 服务器返回的提示
 */
public class PublicInfoObj {
    private String info;

    public String getInfo() {
        return info;
    }
}
