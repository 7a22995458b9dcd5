/*
 * Holds a single text field, complete, reachable directly or through its accessors.
 */
package us.zenmelia.ketistudent.obj;

public class CheckProfileInfo {
    public String complete;

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }
}
