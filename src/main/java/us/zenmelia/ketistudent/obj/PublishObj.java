/*
 * Pairs one QuestionObj with the grade, teacher name and course name as text, and with two
 * SubjectObj lists for the course and teacher choices. Serializing a filled instance needs
 * QuestionObj and SubjectObj to be serializable too.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishObj implements Serializable {
    /**
     * Plain strings; nothing here links teacher_name or course_name to an entry of the lists
     * below.
     */
    private String grade;
    private String teacher_name;
    private String course_name;
    private QuestionObj question;
    /**
     * Both lists share the SubjectObj element type and stay null until set.
     */
    private ArrayList<SubjectObj> course;
    private ArrayList<SubjectObj> teacher;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public ArrayList<SubjectObj> getCourse() {
        return course;
    }

    public void setCourse(ArrayList<SubjectObj> course) {
        this.course = course;
    }

    public ArrayList<SubjectObj> getTeacher() {
        return teacher;
    }

    public void setTeacher(ArrayList<SubjectObj> teacher) {
        this.teacher = teacher;
    }

    public QuestionObj getQuestion() {
        return question;
    }

    public void setQuestion(QuestionObj question) {
        this.question = question;
    }


    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }
}
