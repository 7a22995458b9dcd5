/*
 * One read-only row of the question hall. It holds grade and course rather than grade_id and
 * course_id, plus expire_at, bounty, reply, keyword and timestr. It also holds the poster's
 * truename, photo, gender and teacher_id, and the attached Picture list. All scalar values are
 * strings, and any field that is never filled, including picture, stays null.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 题目大厅的一行
 */
public class TiMuListObj {
    private String grade;
    private String course;
    private String expire_at;
    private String bounty;
    private String reply;
    private String keyword;
    private String truename;
    private String timestr;
    private String teacher_id;
    private String photo;
    private String gender;
    private ArrayList<Picture> picture;

    public String getGrade() {
        return grade;
    }

    public String getCourse() {
        return course;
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

    public String getTruename() {
        return truename;
    }

    public String getTimestr() {
        return timestr;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getGender() {
        return gender;
    }

    public ArrayList<Picture> getPicture() {
        return picture;
    }
}
