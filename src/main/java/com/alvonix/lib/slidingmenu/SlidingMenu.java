/*
 * Two full-size layers are stacked: a BehindView holding the menu and an above FrameLayout that
 * receives the window content in attachToActivity. toggle animates above's translationX between 0
 * and the menu width over 250 ms, showing behind when it opens and hiding it when a close ends.
 * Each frame invalidates behind, so BehindView redraws with percentOpen, applying the optional
 * CanvasTransformer and the fade. While the menu is open, touches on the moved content are
 * intercepted and the lift closes the menu. setMenu and attachToActivity must both have run for
 * toggle to show anything.
 */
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
 * A menu that lies behind an activity's window content, on the left. toggle() slides the content
 * right to uncover the menu (as wide as this view less the behind offset) and slides it back.
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * Darkness of the fade when closed: 0.66 × 255 ≈ 168 alpha, falling to 0 when fully open.
	 */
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

	private int behindOffset = 0;
	private boolean fadeEnabled = false;
	private boolean slidingEnabled = true;
	private boolean menuShowing = false;
	private CanvasTransformer transformer;
	private ValueAnimator animator;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new BehindView(activity);
		// Behind stays invisible while closed, so it is not drawn beneath the content.
		behind.setVisibility(View.INVISIBLE);
		above = new FrameLayout(activity);
		// Behind is added first, so above draws over it.
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Nothing to set: the menu is on the left, the only mode called (0). */
	public void setMode(int mode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		// The right margin narrows behind: in a 1080 px view with a 200 px offset the menu is 880
		// px wide, and toggle moves the content by the same 880.
		lp.rightMargin = behindOffset;
		behind.setLayoutParams(lp);
	}

	/** Nothing to set: the content is never dragged, the only touch mode called (2, none). */
	public void setTouchModeAbove(int touchMode) {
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
	 * Puts this menu into the activity's window in place of the decor view's child (the whole
	 * window content, title included), which becomes the sliding content. The style called is 0,
	 * the whole window.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Child 0 of the decor is the whole window content, title included, and it becomes the
		// sliding layer.
		content = decor.getChildAt(0);
		decor.removeView(content);
		if (background != 0) {
			content.setBackgroundResource(background);
		}
		// Index 0 puts the menu where the content was.
		decor.addView(this, 0);
		above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, behind, false);
		behind.addView(menu);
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
		// Before the first layout the width is 0, so the screen width is used instead.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		float target = 0;
		if (menuShowing) {
			target = width - behindOffset;
			behind.setVisibility(View.VISIBLE);
		}
		if (animator != null) {
			// A running animation is cancelled and the new one starts from the current
			// translation, so a quick second toggle reverses from mid-way instead of jumping.
			animator.cancel();
		}
		// Cancelling an animator also runs its end listener. Checking menuShowing as well as
		// closing keeps a close interrupted by a reopen from hiding the menu.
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
			// This converts to the content's own coordinates: with translation 880, a tap at 900
			// gives 20, which lies on the content and is intercepted, while a tap at 500 is on the
			// menu and passes through.
			float x = ev.getX() - above.getTranslationX();
			return x >= 0 && x < above.getWidth();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && slidingEnabled) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				// The whole gesture is consumed and the lift closes the menu, so a tap on the open
				// content never reaches the views inside it.
				toggle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private float percentOpen() {
		float width = behind.getWidth();
		// With behind 880 wide and a translation of 440 this gives 0.5; it is capped at 1 and is 0
		// before layout.
		return width > 0 ? Math.min(1f, above.getTranslationX() / width) : 0f;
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
				// The save and restore limit the transformer to the menu's children, leaving the
				// fade drawn afterwards untransformed.
				transformer.transformCanvas(canvas, open);
				super.dispatchDraw(canvas);
				canvas.restore();
			} else {
				super.dispatchDraw(canvas);
			}
			if (fadeEnabled) {
				// Half open, this gives 0.66 × 255 × 0.5 ≈ 84.
				int alpha = (int) (FADE_DEGREE * 255 * (1 - open));
				canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			}
		}
	}
}
