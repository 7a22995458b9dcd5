/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package us.zenmelia.ketistudent.adapter;

public class StartTeacherAdapter {
}
