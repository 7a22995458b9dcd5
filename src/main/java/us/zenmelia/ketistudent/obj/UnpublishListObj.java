/*
 * One read-only row of the user's own question list. Besides the question fields it shares with
 * TiMuListObj, it carries question_id, question_sn, a status, and both expire_at and
 * expire_at_str. All values are strings. Any field that is never filled, including the picture
 * list, stays null, so callers check before use.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 我的题目的一行
 */
public class UnpublishListObj {
    private String question_id;
    private String question_sn;
    private String teacher_id;
    private String grade;
    private String course;
    private String status;
    private String expire_at_str;
    private String expire_at;
    private String bounty;
    private String reply;
    private String keyword;
    private String timestr;
    private ArrayList<Picture> picture;

    public String getQuestion_id() {
        return question_id;
    }

    public String getQuestion_sn() {
        return question_sn;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getGrade() {
        return grade;
    }

    public String getCourse() {
        return course;
    }

    public String getStatus() {
        return status;
    }

    public String getExpire_at_str() {
        return expire_at_str;
    }

    public String getExpire_at() {
        return expire_at;
    }

    public String getBounty() {
        return bounty;
    }

    public String getReply() {
        return reply;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTimestr() {
        return timestr;
    }

    public ArrayList<Picture> getPicture() {
        return picture;
    }
}
