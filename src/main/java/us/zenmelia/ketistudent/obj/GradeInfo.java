/*
 * Wraps one public list of GradeJibenInfo entries under the name grade, with accessors.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

public class GradeInfo {
    public ArrayList<GradeJibenInfo> grade;
    public ArrayList<GradeJibenInfo> getGrade() {
        return grade;
    }

    public void setGrade(ArrayList<GradeJibenInfo> grade) {
        this.grade = grade;
    }
}
