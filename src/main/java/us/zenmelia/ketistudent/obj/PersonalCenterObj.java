/*
 * Groups the data for the profile page: a list of Grade entries, the user's UserObj and a list of
 * Dist entries. Any part that is never filled stays null rather than becoming an empty list.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 个人资料页的数据
 */
public class PersonalCenterObj {
    private ArrayList<Grade> grade;
    private UserObj userinfo;
    private ArrayList<Dist> dist;

    public ArrayList<Grade> getGrade() {
        return grade;
    }

    public UserObj getUserinfo() {
        return userinfo;
    }

    public ArrayList<Dist> getDist() {
        return dist;
    }
}
