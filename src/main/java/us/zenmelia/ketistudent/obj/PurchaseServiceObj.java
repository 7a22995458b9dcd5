/*
 * Read-only result of joining a class, carrying only an info string.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 加入班级的结果
 */
public class PurchaseServiceObj {
    private String info;

    public String getInfo() {
        return info;
    }
}
