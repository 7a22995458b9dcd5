/*
 * Pages through the URLs of AccesseryInfo items, creating a zoomable GestureImageView for each
 * page at full screen width and one third of the screen height. The page count is the list size,
 * or 0 when the list is null or empty, so no page index ever wraps.
 */
package us.zenmelia.ketistudent.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import us.zenmelia.ketistudent.obj.AccesseryInfo;
import us.zenmelia.ketistudent.utils.ScreenUtils;
import us.zenmelia.ketistudent.utils.moveimage.GestureImageView;

public class BannerInfoAdapter extends BaseVPAdapter<AccesseryInfo>{

    private Context ctx;
    private ArrayList<AccesseryInfo> list;

    public BannerInfoAdapter(ArrayList<AccesseryInfo> list, Context ctx) {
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
        // The height is screen height / 3, with integer division; for example, a 2340 px tall
        // screen gives 780 px.
        iv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHight/3));
        // The modulo leaves position unchanged because positions stay below the list size; it only
        // guards the index.
        displayImage(iv, mList.get(position % mList.size()).getUrl());
        container.addView(iv);
        return iv;
    }
}
