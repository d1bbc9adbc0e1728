/*
 * Declares what an activity hosting a sliding menu offers: three ways to set the view behind the
 * content, access to the menu, calls to toggle or to show the content, the menu or the secondary
 * menu, and a switch for sliding the action bar.
 */
package com.alvonix.lib.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.alvonix.lib.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {

    public void setBehindContentView(View view, ViewGroup.LayoutParams params);
    public void setBehindContentView(View view);
    public void setBehindContentView(int layoutResID);
    public SlidingMenu getSlidingMenu();
    public void toggle();
    public void showContent();
    public void showMenu();
    public void showSecondaryMenu();	
	public void setSlidingActionBarEnabled(boolean b);
}
