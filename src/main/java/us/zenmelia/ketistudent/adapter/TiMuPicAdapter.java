/*
 * Renders a question's pictures as square thumbnails in a grid, sizing each from the screen width
 * on every bind. An empty URL shows a bundled placeholder; otherwise the inherited displayImage
 * loads the image.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.utils.ScreenUtils;

public class TiMuPicAdapter extends BaseListAdapter<Picture> {
	private Context context;

	public TiMuPicAdapter(Context context, ArrayList<Picture> list) {
		super(context, list, -1);
		this.context = context;
	}

	private class ViewHolder {
		public ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.fr_timu_item_pic_item, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.fr_timu_item_gv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast needs the image's layout params in fr_timu_item_pic_item to be
		// LinearLayout.LayoutParams, or it throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
		int width = ScreenUtils.getScreenWidth(context);
		// Four thumbnails share the width minus 80 px; on a 1080 px screen each is (1080 - 80) / 4
		// = 250 px square, with 5 px side margins.
		params.width = (width - 80) / 4;
		params.height = (width - 80) / 4;
		params.setMargins(5, 0, 5, 0);
		holder.iv.setLayoutParams(params);
		// A null or empty URL falls back to the bundled placeholder; the image is set on both
		// branches, so a recycled cell never keeps an old picture.
		if (TextUtils.isEmpty(mList.get(position).getUrl())) {
			holder.iv.setImageResource(R.drawable.tuxiang);
		} else {
			displayImage(holder.iv, mList.get(position).getUrl());
		}
		return convertView;
	}
}
