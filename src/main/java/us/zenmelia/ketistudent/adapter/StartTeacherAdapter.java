package us.zenmelia.ketistudent.adapter;

/**
 * Declares no fields or methods.
 */
public class StartTeacherAdapter {
}
