/*
 * Carries two SubjectObj lists, one named province and one named grade; each stays null until set,
 * and the getters return the stored lists themselves.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchObj implements Serializable {
    private ArrayList<SubjectObj> province;
    private ArrayList<SubjectObj> grade;

    public ArrayList<SubjectObj> getProvince() {
        return province;
    }

    public void setProvince(ArrayList<SubjectObj> province) {
        this.province = province;
    }

    public ArrayList<SubjectObj> getGrade() {
        return grade;
    }

    public void setGrade(ArrayList<SubjectObj> grade) {
        this.grade = grade;
    }

}
