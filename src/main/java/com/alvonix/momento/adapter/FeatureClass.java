/*
 * Holds one int, which the setter stores and the getter returns without checking it.
 */
package com.alvonix.momento.adapter;

/**
 * Holds the drawable resource id of one sticker or frame preview.
 */
public class FeatureClass {

	int icon;

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}
}
