/*
 * A vertical picker that draws adapter items in rows twice the text size, around a highlighted
 * centre row holding the current item. Drags become whole-row steps, and the unfinished fraction
 * stays in dragOffset so drawing follows the finger; taps jump to the touched row. All changes go
 * through setCurrentItem, which clamps or wraps the index and notifies every listener, so drags,
 * taps and programmatic calls report changes the same way.
 */
package us.zenmelia.ketistudent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import us.zenmelia.ketistudent.adapter.OnWheelChangedListener;
import us.zenmelia.ketistudent.adapter.WheelAdapter;

/**
 * 竖直滚轮：显示adapter中的若干项，中间一项为当前项（带标签）。
 * 上下拖动一个条目高度移动一项，点击上方/下方的条目选中它。
 */
public class DateWheelView extends View {

	/** 文字大小(px) */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter, kept within 0..count-1 by setAdapter and setCurrentItem. Changing
	 * cyclic does not move it.
	 */
	private int currentItem;
	private boolean cyclic;
	private String label;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downY, lastY;
	private float dragOffset;// 拖动中未满一项的偏移
	/**
	 * Set once the finger passes the touch slop; on release it decides between a drag and a tap.
	 */
	private boolean moved;

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 换adapter时保留当前项，超出新条数则取最后一项 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps silently without notifying listeners. For example, item 30 becomes 27 with a
		// 28-item adapter, and an empty adapter gives 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 循环时取模，否则限制在范围内；有变化时通知监听 */
	public void setCurrentItem(int index) {
		// Without items nothing changes, so the index is never set against an empty adapter.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// The double modulo also wraps negatives: -1 with 12 items gives (-1 % 12 + 12) % 12 = 11.
		// When not cyclic, -1 becomes 0 and 15 becomes 11.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Listeners fire only on a real change, after currentItem is updated, and receive the old
		// and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		// For example, 48 px rows at the default text size of 24.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is reset before measuring because onDraw may have shrunk it for a long row.
		paint.setTextSize(TEXT_SIZE);
		float width = 0;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		for (int i = 0; i < count; i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				width = Math.max(width, paint.measureText(item));
			}
		}
		if (label != null) {
			width += paint.measureText(label);
		}
		// Width is the widest item plus the label, plus one TEXT_SIZE margin on each side. Height
		// shows visibleItems rows, for example 5 × 48 = 240 px.
		setMeasuredDimension(resolveSize((int) width + TEXT_SIZE * 2, widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float cy = getHeight() / 2f;
		// 当前项的背景与上下分隔线
		paint.setColor(0xFFEEF4FB);
		canvas.drawRect(0, cy - h / 2f, getWidth(), cy + h / 2f, paint);
		paint.setColor(0xFFB8C8DA);
		canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, paint);
		canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, paint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Rows drawn on each side of the centre, plus one so a partly visible edge row shows while
		// dragging: 240 / 2 / 48 = 2.5 truncates to 2, plus 1 gives 3.
		int half = (int) (getHeight() / 2f / h) + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// A cyclic wheel wraps neighbour indexes so the list repeats; otherwise rows past
			// either end are left blank.
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text += label;
			}
			// 文字比轮宽时按比例缩小
			paint.setTextSize(TEXT_SIZE);
			float textWidth = paint.measureText(text);
			if (textWidth > getWidth()) {
				// Scales the text by width over text width: 300 px of text in a 200 px wheel draws
				// at 24 × 200 / 300 = 16.
				paint.setTextSize(TEXT_SIZE * getWidth() / textWidth);
			}
			paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
			// Each row sits i rows from the centre, shifted by the unfinished drag.
			canvas.drawText(text, getWidth() / 2f, cy + i * h + dragOffset - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without items every touch is consumed and ignored.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return true;
		}
		int h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps the parent from intercepting, so vertical drags reach the wheel even inside a
			// scrolling container.
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the down point, so slow movement still counts once it adds
			// up past the slop.
			if (Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
			}
			if (moved) {
				dragOffset += event.getY() - lastY;
				lastY = event.getY();
				// 向下拖一项高度 -> 前一项；向上 -> 后一项
				int steps = (int) (dragOffset / h);
				if (steps != 0) {
					setCurrentItem(currentItem - steps);
					dragOffset -= steps * h;
				}
				// At either end of a non-cyclic wheel, the offset that would pull past the end is
				// dropped, so the first or last row can't be dragged off centre.
				if (!cyclic && (currentItem == 0 && dragOffset > 0 || currentItem == count - 1 && dragOffset < 0)) {
					dragOffset = 0;
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				// The leftover offset rounds to the nearest row: 30 px of 48 rounds to one step
				// back, while 20 px rounds to none.
				setCurrentItem(currentItem - Math.round(dragOffset / h));
			} else {
				// 点击：选中被点的那一项
				setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / h));
			}
			// Cleared after every release so the next draw is row-aligned.
			dragOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			break;
		}
		// Returning true even for ignored events keeps the whole gesture coming to the wheel.
		return true;
	}
}
