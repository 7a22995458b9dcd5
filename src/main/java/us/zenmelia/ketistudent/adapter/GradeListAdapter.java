/*
 * Binds each ClassListObj to a class row showing a shortened name, the school, a school or
 * non-school badge, the member count and an optional status. Rows are recycled through a
 * ViewHolder in the view's tag, so every field is rewritten on each bind. Taps on the row go to
 * the base adapter's listener with the row position.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.obj.ClassListObj;

public class GradeListAdapter extends BaseListAdapter<ClassListObj>{
    private Context context;

    public GradeListAdapter(Context context, ArrayList<ClassListObj> mlist) {
        super(context, mlist, -1);
        this.context=context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_grade, null);
            holder.tv_grade_school=(TextView)convertView.findViewById(R.id.tv_grade_school);
            holder.tv_school_name=(TextView)convertView.findViewById(R.id.tv_school_name);
            holder.iv_grade_type=(ImageView)convertView.findViewById(R.id.iv_grade_type);
            holder.iv_down=(ImageView)convertView.findViewById(R.id.iv_down);
            holder.tv_person=(TextView)convertView.findViewById(R.id.tv_person);
            holder.tv_number=(TextView)convertView.findViewById(R.id.tv_number);
            holder.tv_status=(TextView)convertView.findViewById(R.id.tv_status);
            holder.rl_class_item=(RelativeLayout)convertView.findViewById(R.id.rl_class_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Names longer than 9 characters are cut to their first 9 plus an ellipsis. A 12-character
        // name shows 9 characters and ..., while a name of exactly 9 characters shows in full.
        if (mList.get(position).getName().length()>9) {
            holder.tv_grade_school.setText(mList.get(position).getName().substring(0, 9)+"...");
        }else {
            holder.tv_grade_school.setText(mList.get(position).getName());
        }
        holder.tv_school_name.setText(mList.get(position).school);
        // Only an is_school value of y marks a school class; any other value, null included, gets
        // the non-school badge.
        if ("y".equals(mList.get(position).is_school)) {
            holder.iv_grade_type.setBackgroundResource(R.drawable.xuexiaobanjibiaoshi);
        }else {
            holder.iv_grade_type.setBackgroundResource(R.drawable.feixuexiaobanjibiaoshi);
        }
        holder.iv_down.setBackgroundResource(R.drawable.xiayibu);//下一步的图标
        holder.tv_person.setText("人");
        holder.tv_number.setText(mList.get(position).member);
        String status=mList.get(position).status;
        // Visibility is set in both branches because rows are recycled; without the GONE branch, a
        // row that once showed a status would keep showing it for a class that has none.
        if (!TextUtils.isEmpty(status)) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText(status);
        }else {
            holder.tv_status.setVisibility(View.GONE);
        }
        // A new listener is set on each bind with the final position captured, so the callback
        // always receives the position this row currently shows.
        holder.rl_class_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_grade_school,tv_school_name,tv_person,tv_number,tv_status;
        private ImageView iv_grade_type,iv_down;
        private RelativeLayout rl_class_item;
    }
}
