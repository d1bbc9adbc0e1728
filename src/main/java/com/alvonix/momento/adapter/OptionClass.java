/*
 * Holds a drawable resource id and a text label for one option, read and written through plain
 * accessors; they hold 0 and null until set.
 */
package com.alvonix.momento.adapter;

public class OptionClass {
	
		int drawable;
	    String text;
	 
	    public void setDrawable(int drawable) {
	    	this.drawable = drawable;
	    }
	    public void setText(String text) {
	        this.text = text;
	    }

	    public int getDrawable() {
	    	return drawable;
	    }
	    public String getText() {
	        return text;
	    }

}
