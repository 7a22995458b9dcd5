/*
 * Builds the same square thumbnail grid as the question picture adapter, using the same item
 * layout, but subtracts 70 px instead of 80 before splitting the screen width four ways. An empty
 * URL shows the bundled placeholder; otherwise the inherited displayImage loads it.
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

public class TiMuPicDaAdapter extends BaseListAdapter<Picture> {
	private Context context;

	public TiMuPicDaAdapter(Context context, ArrayList<Picture> list) {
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
		// The image's params must be LinearLayout.LayoutParams for this cast to succeed, or it
		// throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
		int width = ScreenUtils.getScreenWidth(context);
		// Integer division truncates: on a 1080 px screen (1080 - 70) / 4 = 1010 / 4 = 252 px, so
		// thumbnails here come out slightly wider than the 250 px of the question list.
		params.width = (width - 70) / 4;
		params.height = (width - 70) / 4;
		params.setMargins(5, 0, 5, 0);
		holder.iv.setLayoutParams(params);
		// Both branches set the image, so a recycled cell with an empty URL shows the placeholder
		// rather than the previous picture.
		if (TextUtils.isEmpty(mList.get(position).getUrl())) {
			holder.iv.setImageResource(R.drawable.tuxiang); 
		}else{
			displayImage(holder.iv, mList.get(position).getUrl());
		}
		return convertView;
	}
}
