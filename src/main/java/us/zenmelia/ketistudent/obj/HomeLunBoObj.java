/*
 * Read-only holder of a picture string and a content string; nothing here assigns them, so unset
 * ones stay null.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 首页轮播
 */
public class HomeLunBoObj {
    private String picture;
    private String content;

    public String getPicture() {
        return picture;
    }

    public String getContent() {
        return content;
    }
}
