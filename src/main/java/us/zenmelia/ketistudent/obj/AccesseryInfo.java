/*
 * Holds one attachment's image address, exposed read-only through getUrl.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 附件图片
 */
public class AccesseryInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
