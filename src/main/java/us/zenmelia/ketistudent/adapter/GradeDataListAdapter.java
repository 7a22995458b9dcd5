/*
 * Binds each GradeDataListObj to a row showing a type icon, the title and the creation time. Taps
 * on the row go to the listener held by the base adapter, together with the row position. Inflated
 * rows are recycled through a ViewHolder kept in the view's tag.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.obj.GradeDataListObj;

public class GradeDataListAdapter extends BaseListAdapter<GradeDataListObj> {
    private Context context;

    public GradeDataListAdapter(Context context, ArrayList<GradeDataListObj> mList) {
        super(context, mList, -1);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_grade_data_list, null);
            holder.iv_data_type = (ImageView) convertView.findViewById(R.id.iv_data_type);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_data_time = (TextView) convertView.findViewById(R.id.tv_data_time);
            holder.view = convertView.findViewById(R.id.view);
            holder.rl_data_item = (RelativeLayout) convertView.findViewById(R.id.rl_data_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the exact type 作业 gets the homework icon; every other value, null included, gets
        // the other icon. Both branches set an image, so a recycled row never keeps its old icon.
        if ("作业".equals(mList.get(position).getType())) {
            holder.iv_data_type.setImageResource(R.drawable.zuoyebiaoshi);
        } else {
            holder.iv_data_type.setImageResource(R.drawable.ziliaobiaoshi);
        }
        holder.tv_title.setText(mList.get(position).getTitle());
        holder.tv_data_time.setText(mList.get(position).getCreate_at());
        // A fresh listener is set on every bind and captures the final position, so a recycled row
        // reports the item it shows now rather than the one it was first built for.
        holder.rl_data_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is registered, taps are ignored.
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_data_type;
        private TextView tv_title;
        private TextView tv_data_time;
        private View view;
        private RelativeLayout rl_data_item;
    }
}
