package us.zenmelia.ketistudent.obj;

import java.io.Serializable;

/**
 * 年级
 */
public class GradeList implements Serializable {
}
