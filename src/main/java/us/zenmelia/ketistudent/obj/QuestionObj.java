/*
 * Holds one question as flat text fields: ids of the question, student, teacher, answer, grade and
 * course, plus a serial string, a bounty, status and urgency, creation, expiry and arb_ times,
 * reply text, a keyword and a list of Picture entries. No field is typed as a number, boolean or
 * date, so callers must parse values such as bounty, is_urgent, create_at and expire_at
 * themselves. Fields stay null until set, and nothing here checks one against another.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionObj implements Serializable {
    private String teacher_id;
    private String create_at;
    private String question_id;
    private String grade_id;
    private String course_id;
    private String reply;
    private String arb_submit;
    private String answer_id;
    /**
     * This status belongs to the question itself; it is not the status field that ThreadTask reads
     * from BaseModel.
     */
    private String status;
    private String bounty;
    private String expire_at;
    private String student_id;
    /**
     * The four arb_ fields, along with arb_submit, are stored as separate strings with no rule
     * tying them together.
     */
    private String arb_remark;
    private String question_sn;
    private String arb_at;
    private String is_urgent;
    private String arb_reason;
    private String keyword;
    /**
     * Serializing a question that has pictures needs Picture to be serializable as well.
     */
    private ArrayList<Picture> picture;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ArrayList<Picture> getPicture() {
        return picture;
    }

    public void setPicture(ArrayList<Picture> picture) {
        this.picture = picture;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getBounty() {
        return bounty;
    }

    public void setBounty(String bounty) {
        this.bounty = bounty;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(String expire_at) {
        this.expire_at = expire_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getQuestion_sn() {
        return question_sn;
    }

    public void setQuestion_sn(String question_sn) {
        this.question_sn = question_sn;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getArb_submit() {
        return arb_submit;
    }

    public void setArb_submit(String arb_submit) {
        this.arb_submit = arb_submit;
    }

    public String getArb_reason() {
        return arb_reason;
    }

    public void setArb_reason(String arb_reason) {
        this.arb_reason = arb_reason;
    }

    public String getArb_at() {
        return arb_at;
    }

    public void setArb_at(String arb_at) {
        this.arb_at = arb_at;
    }

    public String getArb_remark() {
        return arb_remark;
    }

    public void setArb_remark(String arb_remark) {
        this.arb_remark = arb_remark;
    }

    public String getIs_urgent() {
        return is_urgent;
    }

    public void setIs_urgent(String is_urgent) {
        this.is_urgent = is_urgent;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
