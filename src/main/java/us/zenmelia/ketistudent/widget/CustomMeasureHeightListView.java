/*
 * Makes a ListView report the total height of all its rows. It does this by replacing the parent's
 * height constraint with a very large AT_MOST bound before the normal measurement runs.
 */
package us.zenmelia.ketistudent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 全高ListView：按全部条目的高度测量，自身不滚动（放在PullToRefreshView/ScrollView中）
 */
public class CustomMeasureHeightListView extends ListView {

	public CustomMeasureHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec.
		// With AT_MOST, the list measures every row and takes their summed height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
