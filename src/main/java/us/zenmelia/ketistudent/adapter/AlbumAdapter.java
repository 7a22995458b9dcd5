/*
 * Renders each AlbumObj as a square image cell in a four-column grid, sized from the screen width.
 * It keeps the list reference the caller passes in, so items the caller adds to that list appear
 * after notifyDataSetChanged. Inflated views are recycled through a ViewHolder stored in the
 * view's tag.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import us.zenmelia.ketistudent.R;
import us.zenmelia.ketistudent.obj.AlbumObj;
import us.zenmelia.ketistudent.utils.ScreenUtils;

public class AlbumAdapter extends BaseListAdapter<AlbumObj>{

    private Context context;
    private ArrayList<AlbumObj> list;
    public AlbumAdapter(Context context, ArrayList<AlbumObj> mList) {
        super(context, mList, -1);
        this.context=context;
        this.list=mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_album_gridview_item, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.album_pic);
            holder.iv_flag=(ImageView) convertView.findViewById(R.id.pic_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /**
         * 按屏幕宽度设置显示图片的大小
         */
        int screenWidth=ScreenUtils.getScreenWidth(context);
        // Four cells share the screen width minus 32 px of spacing. For example, a 1080 px screen
        // gives (1080-32)/4 = 262 px per side, with integer division dropping any remainder.
        int cellSize=(screenWidth-32)/4;
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.iv_image.getLayoutParams();
        para.width = cellSize;
        para.height=cellSize;
        holder.iv_image.setLayoutParams(para);

        if (TextUtils.isEmpty(list.get(position).getUrl())) {
            holder.iv_image.setImageResource(R.drawable.logo_img);
        } else {
            ImageLoader.getInstance().displayImage(list.get(position).getUrl(), holder.iv_image, options);
        }


        // This check runs after the first one, so for an empty URL the imgbg drawable set here is
        // the image left showing.
        if (TextUtils.isEmpty(list.get(position).getUrl())) {
            holder.iv_image.setImageResource(R.drawable.imgbg);
        } else {
            ImageLoader.getInstance().displayImage(list.get(position).getUrl(), holder.iv_image, options);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_image,iv_flag;
    }
}
