/*
 * One reply to a question: text, author photo, gender, name, creation time and attached pictures.
 * Nothing here assigns the fields, so an unset one reads as null.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 题目的回答
 */
public class Answer {
    private String content;
    private String photo;
    private String gender;
    private String truename;
    private String create_at;
    private ArrayList<Picture> picture;

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public String getGender() {
        return gender;
    }

    public String getTruename() {
        return truename;
    }

    public String getCreate_at() {
        return create_at;
    }

    public ArrayList<Picture> getPicture() {
        return picture;
    }
}
