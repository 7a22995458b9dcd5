/*
 * Reads the default display's metrics through WindowManager and returns the width or height in
 * pixels. Each call builds fresh metrics.
 */
package us.zenmelia.ketistudent.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕宽高（像素）。
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	private static DisplayMetrics getMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics on the default display can leave out system decorations such as the
		// navigation bar, so the height may be smaller than the physical screen.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
