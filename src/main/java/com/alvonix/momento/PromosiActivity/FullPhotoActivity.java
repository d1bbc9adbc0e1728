/*
 * Shows a full-screen, swipeable pager of bitmaps, one zoomable TouchImageView per page, opening
 * on a chosen page. Callers fill the static fields bitmaps and position before starting the
 * activity. onCreate copies position into startPosition, and setupJazziness attaches the adapter
 * and jumps to that page. The adapter registers each page view with the pager by position so that
 * destroyItem can find the view to remove.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvonix.lib.jazzyviewpager.ExtendedViewPager;
import com.alvonix.lib.jazzyviewpager.JazzyViewPager;
import com.alvonix.lib.jazzyviewpager.OutlineContainer;
import com.alvonix.lib.jazzyviewpager.TouchImageView;
import com.alvonix.momento.adapter.GalleryClass;
import com.alvonix.socabandung.R;

import java.util.ArrayList;

public class FullPhotoActivity extends Activity {
	/**
	 * Static index of the page to open, read once in onCreate.
	 */
	public static int position = 0;
	int startPosition;
	/**
	 * Static list shared with callers. It must be non-null when the pager asks getCount for its
	 * size.
	 */
	public static ArrayList<GalleryClass> bitmaps;
	ImageView btnBack, btnOption;
	private ExtendedViewPager jazzyViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_photo);

		jazzyViewPager = (ExtendedViewPager) findViewById(R.id.pager);

		startPosition = position;
		setupJazziness(JazzyViewPager.TransitionEffect.Standard);

		jazzyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		// Looks up the same pager again; onCreate already holds it.
		jazzyViewPager = (ExtendedViewPager) findViewById(R.id.pager);
		jazzyViewPager.setTransitionEffect(effect);
		jazzyViewPager.setAdapter(new MainAdapter());
		// Called after setAdapter so the index is checked against the bitmap count; with 5 bitmaps
		// and position 3 the fourth photo opens.
		jazzyViewPager.setCurrentItem(startPosition);
	}

	private class MainAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			TouchImageView image = new TouchImageView(FullPhotoActivity.this);
			// MATRIX leaves the scaling to the image matrix instead of a fixed fit.
			image.setScaleType(ImageView.ScaleType.MATRIX);
			image.setImageBitmap(bitmaps.get(position).getBitmap());

			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Records the view for this position so destroyItem can find it later.
			jazzyViewPager.setObjectForPosition(image, position);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view registered for the position, not the object argument.
			container.removeView(jazzyViewPager.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page may be wrapped in an OutlineContainer; in that case the page object is its
			// first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

	}
	
	@Override
	public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.open_main,R.anim.close_next);
	}
}
