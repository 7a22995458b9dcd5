/*
 * Absolute paths under the external storage root, computed once at class load; each directory ends
 * in a slash, so file names append directly.
 */
package us.zenmelia.ketistudent.constant;

import android.os.Environment;

/**
 * 外部存储上的目录与文件路径
 */
public class FinalConstant {
    public static final String DIR_IMG = Environment.getExternalStorageDirectory() + "/ketistudent/img/";
    public static final String DIR_CACHE = Environment.getExternalStorageDirectory() + "/ketistudent/cache/";
    public static final String DIR_APK = Environment.getExternalStorageDirectory() + "/ketistudent/apk/";
    public static final String PATH_IMAGE_TEMP = DIR_IMG + "temp_crop.jpg";
}
