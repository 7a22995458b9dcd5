/*
 * Static shortcuts that start an activity by class, optionally finishing the calling activity
 * right after.
 */
package us.zenmelia.ketistudent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转。
 */
public class IntentUtil {

	public static void gotoActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void gotoActivityAndFinish(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
		// Finishing after the start removes the caller from the back stack, so Back does not
		// return to it.
		activity.finish();
	}
}
