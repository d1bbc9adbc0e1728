/*
 * One Matrix carries the image transform. fitImage resets it to the fitted, centred state whenever
 * the drawable or the view size changes, and touches then add scale and translation to it: a pinch
 * through ScaleGestureDetector and ScaleListener, a one-finger move directly in onTouchEvent. Both
 * paths end in fixTranslation before the matrix is applied. saveScale together with fitWidth and
 * fitHeight gives the image's current size without taking the matrix apart;
 * canScrollHorizontallyFroyo uses that size so a pager can tell whether a drag should pan the
 * image.
 */
package com.alvonix.lib.jazzyviewpager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted to the view, zooms it with a pinch (up to three times)
 * and, while zoomed, pans it with a drag. The image never leaves an empty edge it could cover.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final Matrix matrix = new Matrix();
	/**
	 * Scratch array for Matrix.getValues, reused so reading the translation allocates nothing per
	 * event.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final PointF last = new PointF();

	/** Zoom relative to the fitted image. */
	private float saveScale = 1f;
	private int viewWidth, viewHeight;
	/** Size of the image when fitted, at zoom 1. */
	private float fitWidth, fitHeight;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/**
	 * Whether the zoomed image can still pan in this direction (negative: towards its left edge).
	 */
	public boolean canScrollHorizontallyFroyo(int direction) {
		matrix.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float width = fitWidth * saveScale;
		// An image no wider than the view is kept centred and cannot pan, so a surrounding pager
		// may take the drag.
		if (width <= viewWidth) {
			return false;
		}
		if (direction < 0) {
			// The one-pixel slack absorbs float rounding: a left edge at -0.4 counts as flush, so
			// the pager gets the drag.
			return x < -1;
		}
		// With a 1000 px view and a zoomed width of 2000 at x = -1000, the right edge sits at
		// 1000, which is not past 1001, so the image cannot pan further that way.
		return x + width > viewWidth + 1;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		fitImage();
	}

	/** Scales the image to fit the view, centred, and resets the zoom. */
	private void fitImage() {
		Drawable d = getDrawable();
		// fitImage waits until the drawable has a size and the view has been laid out;
		// onSizeChanged calls it again once the size is known.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| viewWidth == 0 || viewHeight == 0) {
			return;
		}
		float iw = d.getIntrinsicWidth();
		float ih = d.getIntrinsicHeight();
		// The smaller ratio fits the whole image: a 2000×1000 image in a 1000×1000 view scales by
		// 0.5 to 1000×500 and is moved 250 px down to centre it.
		float scale = Math.min(viewWidth / iw, viewHeight / ih);
		fitWidth = iw * scale;
		fitHeight = ih * scale;
		saveScale = 1f;
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - fitWidth) / 2, (viewHeight - fitHeight) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning pauses during a pinch or with more than one finger down, but last is still
			// updated below, so the next one-finger move starts where the finger is instead of
			// jumping.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
				setImageMatrix(matrix);
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// keep panning from the finger that stays
			int up = event.getActionIndex();
			// With two fingers down, the finger that stays is the one at the other index.
			int stay = up == 0 ? 1 : 0;
			last.set(event.getX(stay), event.getY(stay));
			break;
		}
		// Every event is consumed, so the view keeps getting the rest of the gesture.
		return true;
	}

	/** Keeps the image over the view where it is larger, and centred where it is smaller. */
	private void fixTranslation() {
		matrix.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float y = values[Matrix.MTRANS_Y];
		float dx = fixOffset(x, viewWidth, fitWidth * saveScale);
		float dy = fixOffset(y, viewHeight, fitHeight * saveScale);
		matrix.postTranslate(dx, dy);
	}

	private static float fixOffset(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			// A smaller image is centred whatever the drag did: view 1000, content 600 and trans
			// 100 give a shift of 100, to 200.
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			// A larger image's leading edge may not come inside the view, so a positive offset is
			// pulled back to 0.
			return -trans;
		}
		if (trans + contentSize < viewSize) {
			// If the trailing edge is inside the view it is pulled back flush: view 1000, content
			// 1500 and trans -700 leave the edge at 800, so the shift is +200, to -500.
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			// The zoom is clamped to 1–3 and the factor recomputed from the clamped value, so the
			// matrix scales only by what saveScale actually changed: at 2.8 a pinch factor of 1.2
			// gives 3, applied as 3 / 2.8 ≈ 1.07.
			float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * factor));
			factor = newScale / saveScale;
			saveScale = newScale;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			setImageMatrix(matrix);
			return true;
		}
	}
}
