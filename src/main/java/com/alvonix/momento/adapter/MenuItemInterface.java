/*
 * A menu row supplies its view type, its own view (built or reused) and its label.
 */
package com.alvonix.momento.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface MenuItemInterface {
	
	public int getViewType();
	 
    public View getView(LayoutInflater inflater, View convertView);
    
    public String getName();
}
