/*
 * Describes one class: its id and serial string, school, grade, course, name, teacher and
 * introduction, plus a timetable. Every field is public and also has a getter and setter, so both
 * paths read and write the same value. If Gson fills it, each key must match the field name as
 * spelled, underscores included. Unlike most sibling types here, it is not Serializable.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

public class GradeBasicMessageObj {
    /**
     * Both the id and the serial are plain strings; nothing here checks or converts them.
     */
    public String class_id;
    public String class_sn;
    public String school;
    public String grade;
    public String course;
    public String name;
    public String teacher;
    public String introduction;
    /**
     * Seven parallel lists, one for each weekday from Monday to Sunday, each holding that day's
     * entries as strings; a day with no data stays null rather than empty, so callers must check
     * before iterating.
     */
    public ArrayList<String> schedule_mon;
    public ArrayList<String> schedule_tue;
    public ArrayList<String> schedule_wed;
    public ArrayList<String> schedule_thu;
    public ArrayList<String> schedule_fri;
    public ArrayList<String> schedule_sat;
    public ArrayList<String> schedule_sun;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_sn() {
        return class_sn;
    }

    public void setClass_sn(String class_sn) {
        this.class_sn = class_sn;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public ArrayList<String> getSchedule_mon() {
        return schedule_mon;
    }

    public void setSchedule_mon(ArrayList<String> schedule_mon) {
        this.schedule_mon = schedule_mon;
    }

    public ArrayList<String> getSchedule_tue() {
        return schedule_tue;
    }

    public void setSchedule_tue(ArrayList<String> schedule_tue) {
        this.schedule_tue = schedule_tue;
    }

    public ArrayList<String> getSchedule_wed() {
        return schedule_wed;
    }

    public void setSchedule_wed(ArrayList<String> schedule_wed) {
        this.schedule_wed = schedule_wed;
    }

    public ArrayList<String> getSchedule_thu() {
        return schedule_thu;
    }

    public void setSchedule_thu(ArrayList<String> schedule_thu) {
        this.schedule_thu = schedule_thu;
    }

    public ArrayList<String> getSchedule_fri() {
        return schedule_fri;
    }

    public void setSchedule_fri(ArrayList<String> schedule_fri) {
        this.schedule_fri = schedule_fri;
    }

    public ArrayList<String> getSchedule_sat() {
        return schedule_sat;
    }

    public void setSchedule_sat(ArrayList<String> schedule_sat) {
        this.schedule_sat = schedule_sat;
    }

    public ArrayList<String> getSchedule_sun() {
        return schedule_sun;
    }

    public void setSchedule_sun(ArrayList<String> schedule_sun) {
        this.schedule_sun = schedule_sun;
    }
}
