/*
 * Builds a centred loading dialog from a layout that holds a frame-animated icon and a message
 * line. createDialog sets the theme, layout, gravity and text in one call, and onStart starts the
 * icon's animation.
 */
package us.zenmelia.ketistudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.TextView;

import us.zenmelia.ketistudent.R;

/**
 * 加载中对话框：转动的图标加一行文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context, String message) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.define_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		((TextView) dialog.findViewById(R.id.loading_msg)).setText(message);
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AnimationDrawable) findViewById(R.id.loading_pb).getBackground()).start();
	}
}
