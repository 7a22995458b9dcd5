/*
 * Read-only result of user/init, holding an operation string and a sid.
 */
package us.zenmelia.ketistudent.obj;

/**
 * user/init 的结果
 */
public class UserInit {
    private String operation;
    private String sid;

    public String getOperation() {
        return operation;
    }

    public String getSid() {
        return sid;
    }
}
