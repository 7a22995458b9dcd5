/*
 * Shared base for ViewPager adapters: it holds the page list, context, optional callback and one
 * ImageLoader option set, and handles page identity and removal for subclasses.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * ViewPager 适配器基类。子类在 instantiateItem 里 addView，这里负责 removeView。
 */
public abstract class BaseVPAdapter<T> extends PagerAdapter {

	protected ArrayList<T> mList;
	protected Context mContext;
	protected OnCustomListener listener;
	protected DisplayImageOptions options;

	/** 第三个参数调用方传 0 或 -1，这里不用 */
	public BaseVPAdapter(ArrayList<T> list, Context context, int type) {
		mList = list;
		mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check: it only works if a subclass's instantiateItem returns the very View it
		// added.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the View returned from instantiateItem, so it can be cast and removed
		// directly.
		container.removeView((View) object);
	}

	protected void displayImage(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv, options);
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}
}
