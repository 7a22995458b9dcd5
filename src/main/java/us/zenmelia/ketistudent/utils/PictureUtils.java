/*
 * Shows a bottom dialog with three choices: take a photo, pick from the gallery, or cancel. Each
 * choice starts the matching activity for a result on the caller. The camera path stores a
 * millisecond timestamp in the static picTime and writes the photo to a file named from it. The
 * caller's result handler for request code 1 must therefore rebuild that path from picTime before
 * another capture overwrites it.
 */
package us.zenmelia.ketistudent.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import java.io.File;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.activity.PhotoGrallyActivity;

/**
 * 选择图片：拍照（请求码 1，文件为外部存储根目录下 picTime + "temp_pic.png"）
 * 或从相册多选（给定请求码，返回 extra "pathList"）。
 */
public class PictureUtils {

	/** 拍照文件名前缀（毫秒时间），调用方读取后清空 */
	public static String picTime = "";

	/**
	 * 弹出底部选择框。count 为已有张数，max 为最多张数，相册最多再选 max - count 张。
	 */
	public static void doPickPhotoAction(final Activity activity, final int requestCode,
			final int count, final int max) {
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		// The window is styled and given its content view only after show(), because an
		// AlertDialog installs its own layout when first shown and would replace content set
		// earlier. The buttons are then found through the decor view.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.takephotodialog);
		View view = window.getDecorView();
		view.findViewById(R.id.perfectinfo_dialog_takefhoto).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// picTime is static and overwritten on every camera tap, so only the most
						// recent capture's file name can be rebuilt.
						picTime = String.valueOf(System.currentTimeMillis());
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(), picTime + "temp_pic.png")));
						// The camera always uses request code 1 whatever requestCode is, so a
						// caller that also passes 1 cannot tell the two results apart by code.
						activity.startActivityForResult(intent, 1);
					}
				});
		view.findViewById(R.id.perfectinfo_dialog_selectfromphotograph).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						Intent intent = new Intent(activity, PhotoGrallyActivity.class);
						// The gallery limit is the remaining room, e.g. max 9 with 3 already
						// chosen allows 6; a count above max passes a negative value on unchanged.
						intent.putExtra("max", max - count);
						activity.startActivityForResult(intent, requestCode);
					}
				});
		view.findViewById(R.id.perfectinfo_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
	}
}
