/*
 * Read-only record for one teacher listing, holding member_id, photo, truename, introduction and
 * gender as strings. Nothing in the class assigns these fields, so any value not filled in from
 * outside stays null.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 名师
 */
public class MSListObj {
    private String member_id;
    private String photo;
    private String truename;
    private String introduction;
    private String gender;

    public String getMember_id() {
        return member_id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTruename() {
        return truename;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getGender() {
        return gender;
    }
}
