/*
 * Binds a list of MSListObj records to rows of the item_teachecr_column layout, showing a photo,
 * name, introduction and gender icon. Rows are recycled through a holder kept in the view tag, so
 * every bind must set each widget, including clearing ones that have no value. A photo with a URL
 * goes through the shared ImageLoader with the inherited display options.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.obj.MSListObj;

public class MSListAdapter extends BaseListAdapter<MSListObj> {
	private Context context;

	public MSListAdapter(Context context, ArrayList<MSListObj> list) {
		super(context, list, -1);
		this.context = context;
	}

	/**
	 * Caches the row's child views so a recycled row skips repeated findViewById lookups.
	 */
	private class ViewHolder {
		private LinearLayout ll_ms_item;
		private ImageView iv_ms_touxiang;
		private TextView tv_ms_name;
		private TextView tv_ms_intro;
		private ImageView iv_ms_gender;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row, so it is inflated and given a new holder as its
		// tag; otherwise the holder attached earlier is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_teachecr_column, null);
			holder.ll_ms_item = (LinearLayout) convertView
					.findViewById(R.id.mslist_item);
			holder.iv_ms_touxiang = (ImageView) convertView
					.findViewById(R.id.ms_touxiang);
			holder.iv_ms_gender = (ImageView) convertView
					.findViewById(R.id.ms_gender);
			holder.tv_ms_name = (TextView) convertView
					.findViewById(R.id.ms_name);
			holder.tv_ms_intro = (TextView) convertView
					.findViewById(R.id.ms_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// TextUtils.isEmpty treats null and "" alike, and both fall back to the bundled default
		// portrait.
		if (TextUtils.isEmpty(mList.get(position).getPhoto())) {
			holder.iv_ms_touxiang.setImageResource(R.drawable.mingshituxiang);
		} else {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getPhoto(), holder.iv_ms_touxiang,
					options);
		}
		holder.tv_ms_name.setText(mList.get(position).getTruename());
		holder.tv_ms_intro.setText(mList.get(position).getIntroduction());
		// Only the exact strings "male" and "female" pick an icon; anything else, null included,
		// clears the image so a recycled row does not keep its previous gender.
		if ("male".equals(mList.get(position).getGender())) {
			holder.iv_ms_gender.setImageResource(R.drawable.nan);
		} else if ("female".equals(mList.get(position).getGender())) {
			holder.iv_ms_gender.setImageResource(R.drawable.nv);
		} else {
			holder.iv_ms_gender.setImageDrawable(null);
		}
		return convertView;
	}
}
