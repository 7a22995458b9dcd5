package us.zenmelia.ketistudent.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 带 Fragment 页面的基类，流程同 BaseActivity。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		findViews();
		init();
	}

	protected abstract int getContentViewId();

	protected abstract void findViews();

	protected abstract void init();
}
