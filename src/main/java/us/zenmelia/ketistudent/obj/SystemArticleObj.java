/*
 * Holds one system article whose content string is a web address.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 系统文章，content 为网页地址
 */
public class SystemArticleObj {
    private String content;

    public String getContent() {
        return content;
    }
}
