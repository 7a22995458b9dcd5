/*
 * A named group of class file entries, both held in public fields.
 */
package us.zenmelia.ketistudent.obj;

import java.util.ArrayList;

/**
 * 班级资料列表
 */
public class GradeDataObj {
    public String name;
    public ArrayList<GradeDataListObj> info;
}
