// Stand-in for com.devsmart.android.ui.HorizontalListView (the devsmart horizontal list view, not
// served as a jar). The framework's Gallery does the work: a horizontally scrolling adapter view
// whose items are set with setAdapter and tapped through setOnItemClickListener. Item views carry
// Gallery.LayoutParams or none: Gallery casts them when it lays them out. Like the devsmart list,
// it reads taps and swipes over its items itself, clickable items included.
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A list shows every item alike; Gallery would fade all but the selected one.
        setUnselectedAlpha(1.0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
