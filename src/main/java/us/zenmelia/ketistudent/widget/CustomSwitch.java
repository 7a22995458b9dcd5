/*
 * Draws a two-state switch as a rounded track with a round knob and a one-character label. A click
 * flips the state, redraws, and reports the new state to one listener as 1 for on or 0 for off.
 * setStatus changes the state without notifying anyone.
 */
package us.zenmelia.ketistudent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换，开为绿色“开”，关为灰色“关”
 */
public class CustomSwitch extends View {

	private boolean on;
	private OnSwitchChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setStatus(boolean on) {
		this.on = on;
		invalidate();
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		on = !on;
		invalidate();
		if (listener != null) {
			listener.onSwitchChanged(this, on ? 1 : 0);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 56 by 30 dp scaled by density; resolveSize lets an exact or smaller parent
		// limit win.
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (56 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so the track's ends are fully round. At 56 by 30 px, r = 15 and
		// the knob has radius 15 - 3 = 12, centred at x = 41 when on and 15 when off.
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(on ? 0xFF2E8B57 : 0xFFCCCCCC);
		canvas.drawRoundRect(rect, r, r, paint);
		// 滑块：开在右，关在左
		paint.setColor(0xFFFFFFFF);
		float cx = on ? w - r : r;
		canvas.drawCircle(cx, r, r - h / 10, paint);
		// 文字在滑块另一侧
		paint.setColor(on ? 0xFFFFFFFF : 0xFF555555);
		paint.setTextSize(h / 2);
		// The label is centred in the width left beside an h-wide knob square: on, (56 - 30) / 2 =
		// 13; off, 30 + 13 = 43.
		float tx = on ? (w - h) / 2 : h + (w - h) / 2;
		// Subtracting half of ascent plus descent centres the glyphs vertically on r.
		canvas.drawText(on ? "开" : "关", tx, r - (paint.ascent() + paint.descent()) / 2, paint);
	}

	public interface OnSwitchChangedListener {
		void onSwitchChanged(CustomSwitch switchButton, int status);
	}
}
