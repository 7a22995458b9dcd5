/*
 * Groups a list of Area entries with a list of GradeList entries. Either list stays null unless it
 * is set. Serializing a filled instance needs both element types to be serializable.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class Address implements Serializable {
    private ArrayList<Area> dist;
    private ArrayList<GradeList> grade;

    public ArrayList<Area> getDist() {
        return dist;
    }

    public void setDist(ArrayList<Area> dist) {
        this.dist = dist;
    }

    public ArrayList<GradeList> getGrade() {
        return grade;
    }

    public void setGrade(ArrayList<GradeList> grade) {
        this.grade = grade;
    }

}
