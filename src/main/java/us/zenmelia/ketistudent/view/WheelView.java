/*
 * A vertical text picker drawn directly on a Canvas. selected indexes items, and dragOffset holds
 * the unfinished part of a drag in pixels. onDraw places each row at the center plus its distance
 * in rows plus dragOffset. onTouchEvent turns each whole row of drag into a change of selected,
 * leaving less than one row in dragOffset. On release, a tap selects the touched row and a drag
 * snaps to the nearest one.
 */
package us.zenmelia.ketistudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮（不循环）：选中项在中间，上下各显示offset项；拖动一项高度移动一项，点击上/下项选中它
 */
public class WheelView extends View {

	private final List<String> items = new ArrayList<String>();
	private int offset = 1;// 选中项上下各显示几项
	private int selected;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float itemHeight;
	private float downY, lastY, dragOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		// Row height is 2.2 times the text size, e.g. 18sp at density 2 gives 36 px text and 79.2
		// px rows.
		itemHeight = paint.getTextSize() * 2.2f;
	}

	public void setOffset(int offset) {
		this.offset = offset;
		requestLayout();
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		// A new list always starts at the first item, whatever was selected before.
		selected = 0;
		invalidate();
	}

	public int getCurrentIndex() {
		return selected;
	}

	public String getCurrentString() {
		// An empty list returns "" instead of indexing.
		return items.isEmpty() ? "" : items.get(selected);
	}

	private void select(int index) {
		// Clamps into 0..size-1; with no items the min gives -1 and the max raises it to 0.
		selected = Math.max(0, Math.min(index, items.size() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred height is 2 * offset + 1 rows, e.g. offset 1 gives three rows; resolveSize
		// still honors an exact or at-most spec from the parent.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * (offset * 2 + 1)), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setColor(0xFF2A8CF0);
		canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
		canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
		// Since ascent is negative, this shift puts the text's vertical middle on the y passed to
		// drawText.
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		// One extra row is drawn on each side, so rows sliding in during a drag appear before they
		// reach the visible band.
		for (int i = -offset - 1; i <= offset + 1; i++) {
			int index = selected + i;
			if (index < 0 || index >= items.size()) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF2A8CF0 : 0xFFAAAAAA);
			canvas.drawText(items.get(index), getWidth() / 2f, cy + i * itemHeight + dragOffset + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Truncating toward zero means, e.g., 100 px of downward drag with 79.2 px rows moves
			// selected up by 1 and keeps 20.8 px.
			int steps = (int) (dragOffset / itemHeight);
			select(selected - steps);
			dragOffset -= steps * itemHeight;
			// At either end of the list, leftover drag that would pull past the edge is dropped.
			if (selected == 0 && dragOffset > 0 || selected == items.size() - 1 && dragOffset < 0) {
				dragOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A release within a quarter row of the press counts as a tap; e.g. 80 px below center
			// with 79.2 px rows rounds to 1 and selects the next item.
			if (Math.abs(event.getY() - downY) < itemHeight / 4) {
				// 点击上方/下方的项
				select(selected + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
			} else {
				// Otherwise, leftover drag of more than half a row moves one more step before it
				// snaps.
				select(selected - Math.round(dragOffset / itemHeight));
			}
			dragOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
