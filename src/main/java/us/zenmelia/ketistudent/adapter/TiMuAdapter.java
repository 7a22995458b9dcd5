/*
 * Binds question records to rows of fr_timu_list_item: a title from grade plus course, the
 * deadline, bounty, reply count, keyword, author name, photo and gender, a type icon, and a nested
 * grid of pictures. Each bind builds a fresh TiMuPicAdapter for the row's pictures and registers
 * two listeners again. A picture tap is posted to the Handler given at construction as a Message
 * carrying the tapped index and the whole picture list. A tap on the row goes to the inherited
 * listener, if one is set.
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
import us.zenmelia.ketistudent.obj.TiMuListObj;
import us.zenmelia.ketistudent.utils.DateUtil;
import us.zenmelia.ketistudent.widget.MyGridView;

public class TiMuAdapter extends BaseListAdapter<TiMuListObj> {
	private Context context;
	private Handler handler;

	public TiMuAdapter(Context context, ArrayList<TiMuListObj> list,
			Handler handler) {
		super(context, list, -1);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Holds every widget looked up once per inflated row; it is reused through the view tag so
	 * scrolling does not repeat findViewById.
	 */
	private class ViewHolder {
		public ImageView iv_type;
		public TextView timuName;
		public TextView qiangdaTime;
		public TextView shang_count;
		public TextView da_count;
		public TextView centent;
		public TextView publishTime;
		public TextView authorName;
		private MyGridView gv;
		public ImageView iv_author;
		public ImageView iv_authorSex;
		private LinearLayout ll_item;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fr_timu_list_item, null);
			holder.qiangdaTime = (TextView) convertView
					.findViewById(R.id.fr_timu_item_qiangdatime);
			holder.timuName = (TextView) convertView
					.findViewById(R.id.fr_timu_item_qiangdaname);
			holder.shang_count = (TextView) convertView
					.findViewById(R.id.fr_timu_item_qiangdashang_count);
			holder.da_count = (TextView) convertView
					.findViewById(R.id.fr_timu_item_qiangdahuidai_count);
			holder.centent = (TextView) convertView
					.findViewById(R.id.fr_timu_item_centent);
			holder.authorName = (TextView) convertView
					.findViewById(R.id.fr_timu_item_author_name);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.fr_timu_item_publish_time);
			holder.iv_type = (ImageView) convertView
					.findViewById(R.id.type_qiang);
			holder.iv_author = (ImageView) convertView
					.findViewById(R.id.fr_timu_item_author_image);
			holder.iv_authorSex = (ImageView) convertView
					.findViewById(R.id.fr_timu_item_author_sex);
			holder.gv = (MyGridView) convertView
					.findViewById(R.id.fr_timu_item_gv);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.fr_timu_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Grade and course are joined with no separator, for example "Grade 7" and "Math" give
		// "Grade 7Math".
		holder.timuName.setText(mList.get(position).getGrade()
				+ mList.get(position).getCourse());
		// expire_at must hold a decimal long; Long.parseLong throws NumberFormatException on null,
		// empty or non-numeric text, which fails the whole getView call.
		String time = DateUtil.dateFormat(
				Long.parseLong(mList.get(position).getExpire_at()), "");
		holder.qiangdaTime.setText(time);
		holder.shang_count.setText(mList.get(position).getBounty());
		holder.da_count.setText(mList.get(position).getReply());
		holder.centent.setText(mList.get(position).getKeyword());
		holder.authorName.setText(mList.get(position).getTruename());
		holder.publishTime.setText(mList.get(position).getTimestr());
		// An empty teacher_id picks the qiang icon, and any assigned teacher picks da.
		if (TextUtils.isEmpty(mList.get(position).getTeacher_id())) {
			holder.iv_type.setImageResource(R.drawable.qiang);
		} else {
			holder.iv_type.setImageResource(R.drawable.da);
		}
		if (TextUtils.isEmpty(mList.get(position).getPhoto())) {
			holder.iv_author.setImageResource(R.drawable.user_pic_default);
		} else {
			displayImage(holder.iv_author, mList.get(position).getPhoto());
		}
		// Only "female" selects nv; any other value, null included, shows nan, so this image is
		// always overwritten on rebinding.
		if ("female".equals(mList.get(position).getGender())) {
			holder.iv_authorSex.setImageResource(R.drawable.nv);
		} else {
			holder.iv_authorSex.setImageResource(R.drawable.nan);
		}
		// A new grid adapter is built on every bind so a recycled row never shows the previous
		// record's pictures.
		TiMuPicAdapter adapter = new TiMuPicAdapter(context, mList.get(position).getPicture());
		holder.gv.setAdapter(adapter);
		// Listeners are set again on each bind because the captured final position must match the
		// record now shown in this row.
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				// Checks that the list is not empty at tap time, and re-reads the row's picture
				// list then instead of capturing it at bind time.
				if (mList.size() > 0) {
					ArrayList<Picture> picture = mList.get(position)
							.getPicture();
					if (picture.size() > 0) {
						// ask the host to show the pictures enlarged
						Message msg = Message.obtain();
						// The host tells this message apart by what = 10; itemPosition is the
						// index within the picture grid, not the list row.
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
				// The listener is read at click time, so one registered after binding still
				// receives clicks; with none set, the click is ignored.
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return convertView;
	}
}
