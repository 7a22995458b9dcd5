/*
 * Pages through Picture URLs, with one zoomable GestureImageView per page that spans the full
 * screen width and a third of the screen height. getCount returns the list size, or 0 for a null
 * or empty list, so pages map one-to-one onto items.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import us.zenmelia.ketistudent.obj.Picture;
import us.zenmelia.ketistudent.utils.ScreenUtils;
import us.zenmelia.ketistudent.utils.moveimage.GestureImageView;

public class BannerAdapter extends BaseVPAdapter<Picture>{

    private Context ctx;
    private ArrayList<Picture> list;

    public BannerAdapter(ArrayList<Picture> list, Context ctx) {
        super(list, ctx, 0);
        this.list = list;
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
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        int screenWidth = ScreenUtils.getScreenWidth(ctx);
        int screenHight=ScreenUtils.getScreenHeight(ctx);
        GestureImageView iv = new GestureImageView(ctx);
        // Page height is a third of the screen; for example, a 1920 px tall screen gives 640 px
        // pages.
        iv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHight/3));
        // getCount never exceeds the list size, so position % size equals position here; for
        // example, page 2 of 5 stays item 2.
        displayImage(iv, mList.get(position % mList.size()).getUrl());
        container.addView(iv);
        return iv;
    }
}
