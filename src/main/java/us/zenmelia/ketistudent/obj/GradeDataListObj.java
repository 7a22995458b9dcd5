/*
 * One class file entry used for both list rows and the detail view. type, title and create_at are
 * public and also have getters, while teacher, content and the attachment list are private and
 * read only through getters.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 班级资料（作业或资料），列表行与详情共用
 */
public class GradeDataListObj {
    public String file_id;
    public String type;
    public String title;
    public String create_at;
    private String teacher;
    private String content;
    private ArrayList<AccesseryInfo> accessery;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<AccesseryInfo> getAccessery() {
        return accessery;
    }
}
