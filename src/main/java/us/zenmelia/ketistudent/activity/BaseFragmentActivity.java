/*
 * Gives support-library FragmentActivity pages the same order as BaseActivity: layout, then
 * findViews, then init. Each page is removed from actout when destroyed.
 */
package us.zenmelia.ketistudent.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import us.zenmelia.ketistudent.KeTiStudentApplication;

/**
 * 带 Fragment 页面的基类，流程同 BaseActivity。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes first so findViews can locate views and fragment containers.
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

	protected abstract int getContentViewId();

	protected abstract void findViews();

	protected abstract void init();
}
