/*
 * Binds unpublished or pending question records to rows of fr_timu_unpublish_list_item: type icon,
 * grade-plus-course title, bounty, replies, keyword, time, question serial and a picture grid
 * backed by TiMuPicAdapter. The deadline cell is the part that varies: its text, and whether
 * iv_xian is visible, depend on the record's status. Picture taps go to the constructor's Handler
 * as a what = 10 Message with the tapped index and the picture list. Row taps go to the inherited
 * listener.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.obj.UnpublishListObj;
import us.zenmelia.ketistudent.utils.DateUtil;
import us.zenmelia.ketistudent.widget.MyGridView;

public class UnpublishListAdapter extends BaseListAdapter<UnpublishListObj> {

	private Context context;
	private Handler handler;

	public UnpublishListAdapter(Context context,
			ArrayList<UnpublishListObj> list, Handler handler) {
		super(context, list, -1);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Built once per inflated row and stored in its tag; a recycled row reads it back instead of
	 * searching the view hierarchy again.
	 */
	private class ViewHolder {
		public ImageView type_qiang;
		public TextView qiangdaTime;
		public TextView shang_count;
		public TextView da_count;
		public TextView centent;
		public TextView publishTime;
		public TextView timuName;
		private MyGridView gv;
		public ImageView iv_author;
		public TextView authorName;
		public TextView timuId;
		public ImageView iv_authorSex;
		public ImageView iv_xian;
		private LinearLayout ll_item;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.fr_timu_unpublish_list_item, null);
			holder.type_qiang = (ImageView) convertView
					.findViewById(R.id.type_qiang);
			holder.iv_xian = (ImageView) convertView.findViewById(R.id.iv_xian);
			holder.qiangdaTime = (TextView) convertView
					.findViewById(R.id.fr_timu_item_qiangdatime);
			holder.shang_count = (TextView) convertView
					.findViewById(R.id.fr_timu_item_qiangdashang_count);
			holder.da_count = (TextView) convertView
					.findViewById(R.id.fr_timu_item_qiangdahuidai_count);
			holder.centent = (TextView) convertView
					.findViewById(R.id.fr_timu_item_centent);
			holder.timuName = (TextView) convertView
					.findViewById(R.id.fr_timu_item_qiangdaname);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.fr_timu_item_time);
			holder.timuId = (TextView) convertView
					.findViewById(R.id.fr_timu_item_publish_id);
			holder.gv = (MyGridView) convertView
					.findViewById(R.id.fr_timu_item_gv);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.fr_timu_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty teacher_id gives the qiang icon, otherwise da; both branches set the image so
		// recycled rows are overwritten.
		if (TextUtils.isEmpty(mList.get(position).getTeacher_id())) {
			holder.type_qiang.setImageResource(R.drawable.qiang);
		} else {
			holder.type_qiang.setImageResource(R.drawable.da);
		}

		holder.timuName.setText(mList.get(position).getGrade()
				+ mList.get(position).getCourse());
		// For save, answering and rejected, the server-supplied expire_at_str is shown as is and
		// expire_at is not parsed; every other status, null included, takes the else branch and
		// formats expire_at.
		if ("save".equals(mList.get(position).getStatus())
				|| "answering".equals(mList.get(position).getStatus())
				|| "rejected".equals(mList.get(position).getStatus())) {
			// When that text equals one of these two literal labels (expired or returned), iv_xian
			// is hidden, and any other text keeps it visible. Both branches set visibility because
			// a recycled row may have hidden it.
			if ("已过期".equals(mList.get(position).getExpire_at_str())
					|| "已退回".equals(mList.get(position).getExpire_at_str())) {
				holder.iv_xian.setVisibility(View.GONE);
				holder.qiangdaTime.setText(mList.get(position).getExpire_at_str());
			} else {
				holder.iv_xian.setVisibility(View.VISIBLE);
				holder.qiangdaTime.setText(mList.get(position).getExpire_at_str());
			}
		} else {
			holder.iv_xian.setVisibility(View.VISIBLE);
			// Here expire_at must be a decimal long, or Long.parseLong throws
			// NumberFormatException.
			String time = DateUtil.dateFormat(
					Long.parseLong(mList.get(position).getExpire_at()), "");
			holder.qiangdaTime.setText(time);
		}
		holder.shang_count.setText(mList.get(position).getBounty());
		holder.da_count.setText(mList.get(position).getReply());
		holder.centent.setText(mList.get(position).getKeyword());
		holder.publishTime.setText(mList.get(position).getTimestr());
		// Prefixes the serial, e.g. question_sn "1024" shows as "ID 1024"; a null serial shows "ID
		// null".
		holder.timuId.setText("ID " + mList.get(position).getQuestion_sn());
		// A fresh grid adapter per bind keeps recycled rows from showing the previous record's
		// pictures.
		TiMuPicAdapter adapter = new TiMuPicAdapter(context, mList
				.get(position).getPicture());
		holder.gv.setAdapter(adapter);
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				// Re-reads the row's pictures at tap time and posts only when there is at least
				// one, with the tapped grid index under "position" and the list under "list".
				if (mList.size() > 0) {
					ArrayList<Picture> picture = mList.get(position)
							.getPicture();
					if (picture.size() > 0) {
						// ask the host to show the pictures enlarged
						Message msg = Message.obtain();
						msg.what = 10;
						Bundle bd = new Bundle();
						bd.putInt("position", itemPosition);
						bd.putParcelableArrayList("list", picture);
						msg.setData(bd);
						handler.sendMessage(msg);
					}
				}
			}
		});
		holder.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked at click time, so a listener set after binding still fires; without one,
				// the tap does nothing.
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return convertView;
	}
}
