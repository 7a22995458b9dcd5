/*
 * The logged-in user and their profile fields. The class is Serializable, so the whole object can
 * be stored, for example through PreferencesUtil, which requires that interface. Only sid and
 * complete can be set here; every other field is read-only and stays null until filled from
 * outside. complete is a String here, while IcObj carries complete as a boolean, so copying one
 * into the other needs a conversion.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;

/**
 * 登录用户及其资料
 */
public class UserObj implements Serializable {
    private String sid;
    private String complete;
    private String photo;
    private String user_sn;
    private String nickname;
    private String truename;
    private String gender;
    private String area;
    private String school_name;
    private String grade;
    private String schoolclass;
    private String is_open;
    private String district_id;
    private String school_id;
    private String grade_id;

    public String getSid() {
        return sid;
    }

    /**
     * A copy stored earlier through serialization keeps the old sid until this object is saved
     * again.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUser_sn() {
        return user_sn;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTruename() {
        return truename;
    }

    public String getGender() {
        return gender;
    }

    public String getArea() {
        return area;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getGrade() {
        return grade;
    }

    public String getSchoolclass() {
        return schoolclass;
    }

    public String getIs_open() {
        return is_open;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getGrade_id() {
        return grade_id;
    }
}
