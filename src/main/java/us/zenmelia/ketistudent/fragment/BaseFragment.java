/*
 * Fixes one creation order for every fragment: subclasses build their root view, then find widgets
 * in it, attach listeners and load data.
 */
package us.zenmelia.ketistudent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 里依次 getViews()、findViews()、widgetListener()、init()。
 */
public abstract class BaseFragment extends Fragment {

	/** getViews 加载的根布局 */
	protected View view_Parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned before findViews, so subclasses can look up widgets in view_Parent; the
		// inflater and container are not used.
		view_Parent = getViews();
		findViews();
		widgetListener();
		init();
		return view_Parent;
	}

	/** 加载根布局 */
	protected abstract View getViews();

	/** 查找控件 */
	protected abstract void findViews();

	/** 设置监听 */
	protected abstract void widgetListener();

	/** 加载数据 */
	protected abstract void init();
}
