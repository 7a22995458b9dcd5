/*
 * Shared base for list adapters: it keeps the caller's list, counts and indexes rows by position,
 * and gives subclasses an inflater, an optional click callback and one image option set for
 * ImageLoader.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 列表适配器基类。直接持有调用方的 list，调用方改完 list 后 notifyDataSetChanged 即可。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	protected OnCustomListener listener;
	protected DisplayImageOptions options;

	/** 第三个参数调用方都传 -1，这里不用 */
	public BaseListAdapter(Context context, ArrayList<T> list, int type) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		// Built once per adapter, so every row's image is cached in memory and on disk with the
		// same settings.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 用 ImageLoader 加载网络或本地（file://）图片 */
	protected void displayImage(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv, options);
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}
}
