/*
 * Shows HomeLunBoObj pictures in a pager that wraps around. With two or more items it reports
 * 10000 pages and maps each page to an item by position modulo the list size, so swiping continues
 * well past the last item. A single item gives one page, and an empty or null list gives none.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import us.zenmelia.ketistudent.obj.HomeLunBoObj;

public class HomeLBAdpter extends BaseVPAdapter<HomeLunBoObj>{

    private Context ctx;
    public HomeLBAdpter(ArrayList<HomeLunBoObj> list, Context ctx) {
        super(list, ctx, -1);
        this.ctx = ctx;

    }

    @Override
    public int getCount() {
        if (mList == null || mList.size() == 0) {
            return 0;
        }
        if (mList.size() == 1) {
            return 1;
        }
        // For example, with 3 items page 7 maps to item 7 % 3 = 1.
        return 10000;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the picture to fill the page, ignoring its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the wrapped item index, not the raw page number, so
                    // callers can index their own list with it directly.
                    listener.onCustomerListener(iv, position % mList.size());
                }
            }
        });
        ImageLoader.getInstance().displayImage(mList.get(position % mList.size()).getPicture(), iv,
       		 options);
        container.addView(iv);
        return iv;
    }

}
