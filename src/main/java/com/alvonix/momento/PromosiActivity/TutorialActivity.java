/*
 * Shows the tutorial as a swipeable series of full-screen images in a JazzyViewPager, with back
 * and next buttons. The position field tracks the current page. The buttons move it by one and ask
 * the pager to change page. onPageSelected then writes the actual page back to position and shows
 * or hides the buttons. The adapter creates one ImageView per page and registers it with the pager
 * by position, which is how destroyItem later finds the view to remove.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvonix.lib.jazzyviewpager.JazzyViewPager;
import com.alvonix.lib.jazzyviewpager.OutlineContainer;
import com.alvonix.socabandung.R;

public class TutorialActivity extends Activity {
    JazzyViewPager jazzyViewPager;

    /**
     * Array order is page order. The array length sets both the page count and the index treated
     * as the last page.
     */
    int[] drawableTutorial = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4,
                              R.drawable.tutorial5, R.drawable.tutorial6, R.drawable.tutorial7, R.drawable.tutorial8};

    ImageView backButton, nextButton;
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        jazzyViewPager = (JazzyViewPager) findViewById(R.id.pager);
        backButton = (ImageView) findViewById(R.id.backButton);
        nextButton = (ImageView) findViewById(R.id.nextButton);

        // Back starts hidden because the pager opens on page 0.
        backButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position-=1;

                // The pager is moved only while the result is a valid index. With eight pages that
                // means 0 to 7, and onPageSelected then resets position to the page actually
                // shown.
                if(position >= 0){
                    jazzyViewPager.setCurrentItem(position);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position+=1;

                // For example, on page 6 next sets position to 7, which is below 8, so the pager
                // moves to the last page.
                if(position < drawableTutorial.length){
                    jazzyViewPager.setCurrentItem(position);
                }
            }
        });

        jazzyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;

                // Page 0 hides back and page 7 hides next. Any page between them shows both, so
                // going from 7 to 6 brings next back.
                if(i==0){
                    backButton.setVisibility(View.GONE);
                }else if(i ==drawableTutorial.length-1){
                    nextButton.setVisibility(View.GONE);
                }else{
                    backButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        setupJazziness(JazzyViewPager.TransitionEffect.Standard);
    }

    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        // The pager is looked up again before the transition effect and adapter are set on it.
        jazzyViewPager = (JazzyViewPager) findViewById(R.id.pager);
        jazzyViewPager.setTransitionEffect(effect);
        jazzyViewPager.setAdapter(new MainAdapter());
    }

    private class MainAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return drawableTutorial.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(TutorialActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(drawableTutorial[position]);
            container.addView(imageView , ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Registering the view by position lets destroyItem find it again through
            // findViewFromObject.
            jazzyViewPager.setObjectForPosition(imageView, position);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view to remove is looked up by position from the pager's registry, not taken
            // from the object argument.
            container.removeView(jazzyViewPager.findViewFromObject(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // pages may be wrapped in an OutlineContainer by the pager
            if (view instanceof OutlineContainer) {
                // When the pager wraps a page in an OutlineContainer, the page's ImageView is that
                // container's first child.
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This replaces the default exit transition with the app's own open/close animations.
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }
}
