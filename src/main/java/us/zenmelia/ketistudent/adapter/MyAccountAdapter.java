/*
 * Shows Come records (title, creation time, amount) as rows of act_myaccount_listitem and stripes
 * the backgrounds by position. Each row's views are cached in a holder kept in the view tag and
 * rewritten on every bind, so recycled rows never show stale data.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.obj.Come;

public class MyAccountAdapter extends BaseListAdapter<Come> {

	private Context context;

	public MyAccountAdapter(Context context, ArrayList<Come> list) {
		super(context, list, -1);
		this.context = context;

	}

	private class ViewHolder {
		public TextView type;
		public TextView time;
		public TextView money;
		private LinearLayout ll_item;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and lookups happen only for a new row; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.act_myaccount_listitem,
					null);
			holder.type = (TextView) convertView
					.findViewById(R.id.act_myaccount_listitem_type);
			holder.time = (TextView) convertView
					.findViewById(R.id.act_myaccount_listitem_time);
			holder.money = (TextView) convertView
					.findViewById(R.id.act_myaccount_listitem_money);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.act_myaccount_listitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.type.setText(mList.get(position).getTitle());
		holder.time.setText(mList.get(position).getCreate_at());
		holder.money.setText(mList.get(position).getAmount());
		// Both colours are set explicitly because a recycled row keeps its old background:
		// position 0 gets #EBEBEB, position 1 white, position 2 grey again.
		if (position % 2 == 0) {
			holder.ll_item.setBackgroundColor(Color.parseColor("#EBEBEB"));
		} else {
			holder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}
}
