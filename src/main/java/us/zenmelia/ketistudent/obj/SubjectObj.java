/*
 * One selectable entry shared by the province, city, district, subject and teacher pickers. Each
 * entry has an id and a name, plus code, course_id or teacher_id depending on its use. It is
 * Serializable, so the whole entry can be stored or passed along. code can only be set here and
 * course_id can only be read.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;

/**
 * 省、市、区、科目、老师共用的条目
 */
public class SubjectObj implements Serializable {
    private String id;
    private String name;
    private String code;
    private String course_id;
    private String teacher_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }
}
