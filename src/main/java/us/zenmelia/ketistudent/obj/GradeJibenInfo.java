package us.zenmelia.ketistudent.obj;

/**
 * 年级基本信息
 */
public class GradeJibenInfo {
}
