/*
 * Builds the photo grid for composing a question: one cell per image path in the list, plus an add
 * cell while there are fewer than MAX images. getView reuses cells through ViewHolder and reports
 * every tap on an image or its delete mark to listener with the cell position.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;

/**
 * 发布题目的图片格子。每张图（本地 file:// 或网络地址）带删除标记；不足 4 张时最后多一个“添加”格子。
 * 点图片或删除标记都回调 listener，位置 > list.size()-1 即添加格子。
 */
public class SendMsgAdapter extends BaseListAdapter<String> {

	/** 最多图片数，与调用方 doPickPhotoAction 的 4 一致 */
	private static final int MAX = 4;

	public SendMsgAdapter(Context context, ArrayList<String> list) {
		super(context, list, -1);
	}

	@Override
	public int getCount() {
		// Example: 2 images give 3 cells, the last one being add; 4 images give exactly 4 cells
		// and no add cell.
		return mList.size() < MAX ? mList.size() + 1 : mList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.act_sendmsg_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.gridview_iv);
			holder.delete = convertView.findViewById(R.id.gridview_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < mList.size()) {
			displayImage(holder.iv, mList.get(position));
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			// 添加格子：取消该格子上未完成的加载，显示加号
			ImageLoader.getInstance().cancelDisplayTask(holder.iv);
			holder.iv.setImageResource(R.drawable.add_image);
			holder.delete.setVisibility(View.GONE);
		}
		// A new listener per call captures this position, since a reused cell may have shown
		// another one; the receiver tells image from delete by the view.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		};
		holder.iv.setOnClickListener(click);
		holder.delete.setOnClickListener(click);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		View delete;
	}
}
