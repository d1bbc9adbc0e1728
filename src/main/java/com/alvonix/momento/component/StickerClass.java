/*
 * Holds the state of one sticker: its Drawable, position, rotation, scale, alpha, size and a
 * selected flag, each read and written only through plain accessors that do no checks.
 */
package com.alvonix.momento.component;

import android.graphics.drawable.Drawable;

public class StickerClass {
	Drawable drawable;
	
	float posX=0;
	float posY=0;
	float rotationDegree=0;
	/**
	 * Scale starts at 1 and alpha at 255, the top of the 0–255 range, while size starts at 0 and
	 * selected at false.
	 */
	float scale=1;
	int aplha=255;
	float size=0;
	boolean selected;
	
	public void setSize(float size) {
		this.size = size;
	}
	public float getSize() {
		return size;
	}
	public void setAplha(int aplha) {
		this.aplha = aplha;
	}
	public int getAplha() {
		return aplha;
	}
	public void setRotationDegree(float rotationDegree) {
		this.rotationDegree = rotationDegree;
	}
	public float getRotationDegree() {
		return rotationDegree;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public float getScale() {
		return scale;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isSelected() {
		return selected;
	}
	public Drawable getDrawable() {
		return drawable;
	}
	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	public void setPosX(float posX) {
		this.posX = posX;
	}
	public void setPosY(float posY) {
		this.posY = posY;
	}
	
	
}
