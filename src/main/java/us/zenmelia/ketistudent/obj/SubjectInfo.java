/*
 * Read-only detail of one question. It holds the teacher, grade and course ids, plus bounty,
 * reply, expire_at, keyword and timestr, together with the attached Picture list and an Answer.
 * Every scalar value is a String, so callers convert them as needed. Fields that are never filled,
 * including the picture list, stay null.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 题目详情
 */
public class SubjectInfo {
    private String teacher_id;
    private String grade_id;
    private String course_id;
    private String bounty;
    private String reply;
    private String expire_at;
    private ArrayList<Picture> picture;
    private String keyword;
    private String timestr;
    private Answer answer;

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getBounty() {
        return bounty;
    }

    public String getReply() {
        return reply;
    }

    public String getExpire_at() {
        return expire_at;
    }

    public ArrayList<Picture> getPicture() {
        return picture;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTimestr() {
        return timestr;
    }

    public Answer getAnswer() {
        return answer;
    }
}
