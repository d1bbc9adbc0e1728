package com.alvonix.lib.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu that lies behind an activity's content. toggle() slides the content aside to uncover
 * the menu (as wide as this view less the behind offset) and slides it back.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private static final float FADE_DEGREE = 0.66f;

	/**
	 * Draws on the menu's canvas as the menu opens.
	 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final BehindView behind;
	private final FrameLayout above;
	private View menu;
	private View content;

	private int mode = LEFT;
	private int behindOffset = 0;
	/** Dragging is not offered; only TOUCHMODE_NONE is used, so this is kept as given. */
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean fadeEnabled = false;
	private boolean slidingEnabled = true;
	private boolean menuShowing = false;
	private CanvasTransformer transformer;
	private ValueAnimator animator;

	public SlidingMenu(Activity activity) {
		this((Context) activity);
	}

	public SlidingMenu(Context context) {
		super(context);
		behind = new BehindView(context);
		behind.setVisibility(View.INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		updateBehindParams();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		updateBehindParams();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	/**
	 * While enabled, a tap on the slid-aside content closes the menu.
	 */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.transformer = transformer;
	}

	/**
	 * Puts this menu into the activity's window. SLIDING_WINDOW takes the decor view's child (the
	 * whole window content, title included); SLIDING_CONTENT takes the child of the content view.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle == SLIDING_WINDOW) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			int background = a.getResourceId(0, 0);
			a.recycle();

			ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			View decorChild = decor.getChildAt(0);
			decor.removeView(decorChild);
			if (background != 0) {
				decorChild.setBackgroundResource(background);
			}
			decor.addView(this, 0);
			setContent(decorChild);
		} else {
			ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
			View child = contentParent.getChildAt(0);
			if (child != null) {
				contentParent.removeView(child);
			}
			contentParent.addView(this);
			if (child != null) {
				setContent(child);
			}
		}
	}

	public void setContent(View view) {
		above.removeAllViews();
		content = view;
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		View view = LayoutInflater.from(getContext()).inflate(layoutResId, behind, false);
		behind.removeAllViews();
		menu = view;
		behind.addView(view);
	}

	public View getMenu() {
		return menu;
	}

	public View getContent() {
		return content;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		menuShowing = !menuShowing;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		float target = 0;
		if (menuShowing) {
			target = (width - behindOffset) * (mode == RIGHT ? -1 : 1);
			behind.setVisibility(View.VISIBLE);
		}
		if (animator != null) {
			animator.cancel();
		}
		final boolean closing = !menuShowing;
		animator = ValueAnimator.ofFloat(above.getTranslationX(), target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				above.setTranslationX((Float) animation.getAnimatedValue());
				behind.invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (closing && !menuShowing) {
					behind.setVisibility(View.INVISIBLE);
				}
			}
		});
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing && slidingEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX() - above.getTranslationX();
			return x >= 0 && x < above.getWidth();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && slidingEnabled) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				toggle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void updateBehindParams() {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(lp);
	}

	private float percentOpen() {
		float width = behind.getWidth();
		return width > 0 ? Math.min(1f, Math.abs(above.getTranslationX()) / width) : 0f;
	}

	/**
	 * Holds the menu; applies the transformer and the fade while drawing it.
	 */
	private class BehindView extends FrameLayout {

		BehindView(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			float open = percentOpen();
			if (transformer != null) {
				canvas.save();
				transformer.transformCanvas(canvas, open);
				super.dispatchDraw(canvas);
				canvas.restore();
			} else {
				super.dispatchDraw(canvas);
			}
			if (fadeEnabled) {
				int alpha = (int) (FADE_DEGREE * 255 * (1 - open));
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			}
		}
	}
}
