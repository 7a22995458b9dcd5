/*
 * Template base for the app's plain activities. onCreate sets the subclass layout, then calls
 * findViews, then init, so init can rely on the views already being found. It also reads and
 * writes the logged-in UserObj through PreferencesUtil under the key "user". A helper starts an
 * activity for result with a string map packed into extra "data".
 */
package us.zenmelia.ketistudent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import us.zenmelia.ketistudent.KeTiStudentApplication;
import us.zenmelia.ketistudent.obj.UserObj;
import us.zenmelia.ketistudent.utils.PreferencesUtil;

/**
 * 所有页面的基类：onCreate 里依次 setContentView(getContentViewId())、findViews()、init()。
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, or findViewById would find nothing.
		setContentView(getContentViewId());
		findViews();
		init();
	}

	/** 销毁时移出 KeTiStudentApplication.actout，退出登录只关闭仍在的页面 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeTiStudentApplication.actout.remove(this);
	}

	/** 布局 id */
	protected abstract int getContentViewId();

	/** 查找控件 */
	protected abstract void findViews();

	/** 设置监听、加载数据 */
	protected abstract void init();

	/** 本地保存的登录用户，没有则为 null */
	public UserObj getUserData() {
		return (UserObj) PreferencesUtil.getPreferences(this, "user");
	}

	/** 保存登录用户，传 null 清除 */
	public void setUserData(UserObj user) {
		PreferencesUtil.setPreferences(this, "user", user);
	}

	/** 带参数跳转，参数放在 extra "data" 里 */
	public void startActivityForResult(Class<?> cls, HashMap<String, String> map, int requestCode) {
		Intent intent = new Intent(this, cls);
		// HashMap is Serializable, so the map goes in as a Serializable extra under "data".
		intent.putExtra("data", map);
		startActivityForResult(intent, requestCode);
	}
}
