/*
 * A ViewPager that can auto-advance and can have manual swiping turned off. The next runnable
 * moves to the following page, wraps to the first, and reposts itself every mScrollTime ms.
 * startScroll arms it and sets scrolling, and onAttachedToWindow rearms it when the view returns
 * to a window. onDetachedFromWindow removes it so it stops while detached. setOvalLayout builds
 * one indicator dot per page and keeps the selected dot in step with the page.
 */
package us.zenmelia.ketistudent.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图：可关闭手动翻页，定时自动翻到下一页，并带小圆点指示
 */
public class BannerPager extends ViewPager {

	private boolean canScroll = true;// 是否可手动翻页
	private int mScrollTime = 3000;// 轮播间隔(ms)，每次翻页时读取
	private boolean scrolling;// 是否已启动轮播

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With zero or one page nothing turns, but the runnable still reposts, so rotation
			// starts once more pages exist.
			if (adapter != null && adapter.getCount() > 1) {
				// Example: with 3 pages and current page 2, (2 + 1) % 3 = 0 wraps to the first
				// page.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, mScrollTime);
		}
	};

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setmScrollTime(int mScrollTime) {
		this.mScrollTime = mScrollTime;
	}

	/** 开始自动轮播（主线程） */
	public void startScroll(Context context) {
		// Removing first stops a second call from queuing two copies and doubling the rate.
		removeCallbacks(next);
		scrolling = true;
		postDelayed(next, mScrollTime);
	}

	/** 小圆点：count个，选中第 position % count 个 */
	public void setOvalLayout(Context context, final LinearLayout ovalLayout, final int count, int dotRes) {
		ovalLayout.removeAllViews();
		int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(dotRes);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			ovalLayout.addView(dot, lp);
		}
		// count must be at least 1, since the modulo by count is taken here and in the listener.
		ovalLayout.getChildAt(getCurrentItem() % count).setSelected(true);
		// This replaces any listener set earlier through setOnPageChangeListener.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < ovalLayout.getChildCount(); i++) {
					ovalLayout.getChildAt(i).setSelected(i == position % count);
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When canScroll is false, both intercept and touch handling return false, so swipes never
		// turn pages; the timed advance is unaffected.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrolling) {
			removeCallbacks(next);
			postDelayed(next, mScrollTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
