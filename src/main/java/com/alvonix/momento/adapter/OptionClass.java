package com.alvonix.momento.adapter;

/**
 * Holds a drawable resource id and its label text.
 */
public class OptionClass {
	
		int Drawable;
	    String text;
	 
	    public void setDrawable(int drawable) {
	    	Drawable = drawable;
	    }
	    public void setText(String text) {
	        this.text = text;
	    }

	    public int getDrawable() {
	    	return Drawable;
	    }
	    public String getText() {
	        return text;
	    }

}
