/*
 * Holds a version's number and files as strings; nothing here sets them, so both start null.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 版本信息，files 为安装包地址
 */
public class VersionObj {
    private String number;
    private String files;

    public String getNumber() {
        return number;
    }

    public String getFiles() {
        return files;
    }
}
