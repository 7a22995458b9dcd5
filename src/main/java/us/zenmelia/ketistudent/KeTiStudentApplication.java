/*
 * Sets up process-wide services when the app starts and keeps a static list of registered
 * activities so they can all be closed together. onCreate stores the singleton, configures the
 * shared image loader, creates the thread pool, makes the image, cache and APK folders and
 * installs the crash handler. exit later finishes every activity in actout and ends the process.
 */
package us.zenmelia.ketistudent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

import us.zenmelia.ketistudent.activity.CrashHandler;
import us.zenmelia.ketistudent.constant.FinalConstant;
import us.zenmelia.ketistudent.net.ThreadPoolManager;

public class KeTiStudentApplication extends Application {

	/**
	 * Assigned in onCreate right after super, so getInstance returns the running application
	 * object from then on.
	 */
	private static KeTiStudentApplication instance;

	public static ArrayList<Activity> actout = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader(getApplicationContext());
		ThreadPoolManager.getInstance();

		makeDirects();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);

	}

	private void makeDirects() {
		File imgDir = new File(FinalConstant.DIR_IMG);
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}

		File cacheDir = new File(FinalConstant.DIR_CACHE);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File apkDir = new File(FinalConstant.DIR_APK);
		if (!apkDir.exists()) {
			apkDir.mkdirs();
		}
	}

	public static void initImageLoader(Context context) {

		File cacheDir = new File(FinalConstant.DIR_CACHE);

		// Images go to an unbounded disk cache in DIR_CACHE under MD5-hashed file names. LIFO runs
		// the most recently queued image loads first, and loader threads run at priority 3
		// (NORM_PRIORITY 5 minus 2).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public static KeTiStudentApplication getInstance() {
		if (instance == null) {
			instance = new KeTiStudentApplication();
		}
		return instance;
	}

	public void addActivity(Activity ac) {
		actout.add(ac);
	}

	/**
	 * Finishes every activity registered through addActivity, then System.exit(0) ends the whole
	 * process.
	 */
	public void exit() {
		for (Activity ac : actout) {
			ac.finish();
		}
		System.exit(0);
	}

}
