/*
 * Shows a message as a short Toast on the given context.
 */
package us.zenmelia.ketistudent.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void ShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
