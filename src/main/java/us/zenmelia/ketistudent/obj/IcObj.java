/*
 * Read-only result of saving profile data: an info message and a complete flag, which is false
 * when unset.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 保存资料的结果，complete 为布尔值
 */
public class IcObj {
    private String info;
    private boolean complete;

    public String getInfo() {
        return info;
    }

    public boolean getComplete() {
        return complete;
    }
}
