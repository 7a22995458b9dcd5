/*
 * A vertical layout that wraps one scrollable content view between an inflated header and footer,
 * and moves all three by changing only the header's top margin. It takes over a drag once the
 * content can't scroll further in that direction. The drag distance then shifts the margin and
 * updates the prompt, and release either starts a refresh through the matching listener or snaps
 * back. A refresh blocks new pulls until the owner calls the matching completion method.
 */
package us.zenmelia.ketistudent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.zenmelia.ketistudent.R;

/**
 * 下拉刷新/上拉加载：头部(refresh_header)藏在上方，尾部(refresh_footer)在内容下方。
 * 内容(第一个子View：列表本身或ScrollView)到顶时下拉、到底时上拉，拉过头部/尾部高度松手即触发。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * The mode is set only by startPull and cleared on each down and on release.
	 */
	private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private final View header, footer;
	private final TextView headerText, footerText;
	private final View headerProgress, footerProgress;
	private final int headerHeight, footerHeight;
	private final int touchSlop;
	private int mode = NONE;
	private int pulled;// 当前拉出的距离
	private float downY;
	/**
	 * While either flag is true, startPull refuses new pulls; each completion method acts only
	 * when its own flag is set.
	 */
	private boolean headerRefreshing, footerRefreshing;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_header, this, false);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		footerProgress = footer.findViewById(R.id.pull_to_load_progress);
		// Read from the inflated layout params, so both layouts must declare fixed heights. These
		// heights are also the distances a pull must reach to trigger.
		headerHeight = header.getLayoutParams().height;
		footerHeight = footer.getLayoutParams().height;
		// 头部先加入，XML中的内容排在它后面
		addView(header);
		// A negative top margin equal to the header height hides the header above the view.
		setHeaderMargin(-headerHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation so it follows the XML content, giving the order header, content,
		// footer.
		addView(footer);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** 头部的上边距决定了头部、内容和尾部整体的位置 */
	private void setHeaderMargin(int margin) {
		// The cast holds because the header was inflated against this LinearLayout and so carries
		// LinearLayout params.
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}

	/** 按拖动方向和内容位置决定是否开始下拉/上拉 */
	private boolean startPull(float dy) {
		// The content is child 1 because of the header-first order set in the constructor.
		View content = getChildAt(1);
		// A running refresh forces NONE. Otherwise the mode is only ever set here, so a started
		// pull lasts until release or the next down.
		if (headerRefreshing || footerRefreshing) {
			mode = NONE;
		} else if (dy > touchSlop && !content.canScrollVertically(-1)) {
			mode = PULL_DOWN;
		} else if (dy < -touchSlop && !content.canScrollVertically(1)) {
			mode = PULL_UP;
		}
		return mode != NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the gesture from the content as soon as a pull starts; later
			// moves then arrive in onTouchEvent.
			return startPull(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy is measured from the down point, so the stack follows the finger directly.
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			mode = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Handles gestures that reached this view without interception; no pull starts until
			// startPull allows it.
			if (mode == NONE && !startPull(dy)) {
				return true;
			}
			if (mode == PULL_DOWN) {
				// Raising the margin reveals the header. With a 60 px header and dy of 80, the
				// margin becomes 20 and the prompt says to release. Negative dy is floored at 0.
				pulled = (int) Math.max(0, dy);
				setHeaderMargin(-headerHeight + pulled);
				headerText.setText(pulled >= headerHeight ? "松开刷新" : "下拉刷新");
			} else {
				pulled = (int) Math.max(0, -dy);
				// Pulling up lowers the margin below -headerHeight, pushing the whole stack up so
				// the footer rises into view.
				setHeaderMargin(-headerHeight - pulled);
				footerText.setText(pulled >= footerHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only ACTION_UP may trigger a refresh; a cancelled gesture just restores the layout.
			release(ev.getAction() == MotionEvent.ACTION_UP);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 松手：拉够了就进入刷新并回调，否则收回 */
	private void release(boolean up) {
		// A refresh needs a real release, a pull at least the header height, and a listener;
		// otherwise it falls through to snapping back.
		if (mode == PULL_DOWN && up && pulled >= headerHeight && headerListener != null) {
			headerRefreshing = true;
			// Margin 0 keeps the header fully visible while refreshing.
			setHeaderMargin(0);
			headerText.setText("正在刷新...");
			headerProgress.setVisibility(VISIBLE);
			headerListener.onHeaderRefresh(this);
		} else if (mode == PULL_UP && up && pulled >= footerHeight && footerListener != null) {
			footerRefreshing = true;
			// Shifts the stack up by the footer height so the footer stays visible during loading.
			setHeaderMargin(-headerHeight - footerHeight);
			footerText.setText("正在加载...");
			footerProgress.setVisibility(VISIBLE);
			footerListener.onFooterRefresh(this);
		} else if (mode != NONE) {
			setHeaderMargin(-headerHeight);
			headerText.setText("下拉刷新");
			footerText.setText("上拉加载更多");
		}
		// Cleared in every case so the next gesture starts fresh.
		mode = NONE;
		pulled = 0;
	}

	/** 下拉刷新结束；未在刷新时什么也不做 */
	public void onHeaderRefreshComplete() {
		if (!headerRefreshing) {
			return;
		}
		headerRefreshing = false;
		headerProgress.setVisibility(GONE);
		headerText.setText("下拉刷新");
		setHeaderMargin(-headerHeight);
	}

	/** 上拉加载结束；未在加载时什么也不做 */
	public void onFooterRefreshComplete() {
		if (!footerRefreshing) {
			return;
		}
		footerRefreshing = false;
		footerProgress.setVisibility(GONE);
		footerText.setText("上拉加载更多");
		// The footer's position also comes from the header margin, so restoring that margin hides
		// the footer.
		setHeaderMargin(-headerHeight);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
