/*
 * An ImageView driven entirely by its own Matrix. fitCenter resets the image to fit and centers it
 * whenever the drawable or the view size changes. Pinch gestures multiply the zoom within 1 to
 * MAX_SCALE, and one-finger drags pan only while zoomed in. After every scale or drag, applyMatrix
 * maps the image bounds and shifts them so no gap is left inside the view. scale is tracked apart
 * from the matrix, relative to the fitted size, and it decides both panning and whether the parent
 * may intercept touches.
 */
package us.zenmelia.ketistudent.utils.moveimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片：默认居中适配，双指缩放（1~4倍），放大后单指拖动
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final RectF rect = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;// 相对适配大小的倍数
	private float lastX, lastY;
	private boolean resetTouch;

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				// Only the clamped ratio is applied, keeping the matrix and scale in step; e.g.
				// scale 3.5 with a gesture factor of 1.5 gives newScale 4 and factor about 1.14.
				float factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/** 图片等比缩放到视图内并居中 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// Width is 0 before layout; onSizeChanged calls this again once the size is known.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		float s = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.setScale(s, s);
		matrix.postTranslate((getWidth() - dw * s) / 2, (getHeight() - dh * s) / 2);
		// Resetting scale to 1 matches the freshly fitted matrix, which also turns panning off
		// until the next zoom.
		scale = 1f;
		setImageMatrix(matrix);
	}

	/** 图片小于视图的方向居中，大于视图的方向不留空白 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = fix(rect.left, rect.right, getWidth());
		float dy = fix(rect.top, rect.bottom, getHeight());
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private float fix(float start, float end, float size) {
		if (end - start <= size) {
			// Content no larger than the view is centered, e.g. start 10, end 110, size 300 gives
			// (300 - 100) / 2 - 10 = 90, moving it to 100..200.
			return (size - (end - start)) / 2 - start;
		}
		// Content larger than the view: an edge that left a gap is pulled back, checking start
		// before end; nothing moves if it already covers the view.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so its onScale updates scale before the switch
		// below reads it.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			resetTouch = false;
			// 放大时自己处理拖动，不让ViewPager翻页
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			resetTouch = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			resetTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move after a finger is added or lifted only resets lastX and lastY, so the
			// jump in reported position between pointers is not treated as a drag.
			if (resetTouch) {
				resetTouch = false;
			} else if (!scaleDetector.isInProgress() && scale > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				applyMatrix();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// Returning true keeps this view receiving the rest of every gesture.
		return true;
	}
}
