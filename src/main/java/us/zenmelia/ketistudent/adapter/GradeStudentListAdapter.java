/*
 * Binds each GradeStudentListObj to a row showing a photo, the student's name, a gender icon and a
 * seat number. Rows are recycled through a ViewHolder in the view's tag, and every field is set
 * again on each bind. Taps on the row go to the base adapter's listener with the row position.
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
import us.zenmelia.ketistudent.obj.GradeStudentListObj;

public class GradeStudentListAdapter extends BaseListAdapter<GradeStudentListObj> {
    private Context context;

    public GradeStudentListAdapter(Context context, ArrayList<GradeStudentListObj> mList) {
        super(context, mList, -1);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_grade_student_list, null);
            holder.iv_student = (ImageView) convertView.findViewById(R.id.iv_student);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.iv_xiayibu = (ImageView) convertView.findViewById(R.id.iv_xiayibu);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.view = convertView.findViewById(R.id.view);
            holder.rl_student_item = (RelativeLayout) convertView.findViewById(R.id.rl_student_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty or null photo URL shows the default student image; otherwise the base adapter's
        // displayImage loads it. Setting an image in both branches keeps a recycled row from
        // showing the previous student's photo.
        if (TextUtils.isEmpty(mList.get(position).getPhoto())) {
            holder.iv_student.setImageResource(R.drawable.student_image);
        } else {
            displayImage(holder.iv_student, mList.get(position).getPhoto());
        }
        holder.tv_name.setText(mList.get(position).getTruename());
        // Only a gender of female gets the girl icon; any other value, null included, shows the
        // man icon.
        if ("female".equals(mList.get(position).getGender())) {
            holder.iv_sex.setImageResource(R.drawable.sex_girl);
        } else {
            holder.iv_sex.setImageResource(R.drawable.sex_man);
        }
        // The sort number is shown with the suffix 号, so a sort of 5 displays as 5号.
        holder.tv_number.setText(mList.get(position).getSort() + "号");
        // The listener is replaced on every bind, so a recycled row reports its current position,
        // not the one it was built for.
        holder.rl_student_item.setOnClickListener(new View.OnClickListener() {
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
        private ImageView iv_student;
        private TextView tv_name;
        private ImageView iv_sex;
        private ImageView iv_xiayibu;
        private TextView tv_number;
        private View view;
        private RelativeLayout rl_student_item;
    }
}
