/*
 * Holds the layout settings for one mask: a background bitmap, plus the font, color, position and
 * size of eight text elements, two positioned bitmaps, a second weather rectangle and a colored
 * separator rectangle. There is no logic beyond plain accessors: each setter stores its argument
 * unchanged in the matching field, and each getter returns that field. The code that fills in the
 * settings and the code that reads them therefore share one instance. No call order is required,
 * and a value never set reads back as its default: white for colors, 0 for numbers and null for
 * bitmaps and typefaces.
 */
package com.alvonix.momento.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The fields have no access modifier, so any class in this package can read or write them directly
 * without going through the accessors below.
 */
public class MaskClass {

	/**
	 * The eight typefaces have no initializer, so each getter returns null until the matching
	 * setter is called, and callers must handle that case.
	 */
	Typeface txtWeatherFont,txtDateFont,txtTemperatureFont,txtDayFont,txtDescribeFont,
	txtLocationFont,txtHourFont,txtMinuteFont;
	
	/**
	 * The mask bitmap has no position or size fields of its own. The setter keeps the caller's
	 * Bitmap object rather than a copy, so later changes to that object show through getBmpMask.
	 */
	Bitmap bmpMask;
	
	/**
	 * Colors are packed ARGB ints; Color.WHITE is 0xFFFFFFFF, fully opaque white, and every text
	 * color and the separator color start from it.
	 */
	int txtDateColor = Color.WHITE;
	float              txtDateX = 0 ;
	float              txtDateY = 0 ;
	/**
	 * Text sizes start at 0 and are stored as given. Nothing here rejects zero, negative or NaN
	 * values, so if a size setter is never called the size reads back as 0.
	 */
	float              txtDateSize = 0 ;

	int  txtLocationColor = Color.WHITE;
	float              txtLocationX = 0 ;
	float              txtLocationY = 0;
	float              txtLocationSize = 0 ;
	
	int   txtWeatherColor = Color.WHITE;
	float              txtWeatherX = 0 ;
	float              txtWeatherY = 0 ;
	float              txtWeatherSize = 0 ;
	/**
	 * The weather bitmap starts as null and is independent of its rectangle below, since bitmap
	 * and coordinates are set by separate calls and either can be set without the other.
	 */
	Bitmap bmpWeather = null;
	
	float              bmpWeatherX = 0 ;
	float              bmpWeatherY = 0 ;
	/**
	 * Width and height are plain floats kept apart from the bitmap's own pixel dimensions; the
	 * class never reads bmpWeather to fill them in or to scale one to match the other.
	 */
	float              bmpWeatherWidth = 0;
	float              bmpWeatherHeight = 0;
	
	/**
	 * A second weather rectangle, separate from bmpWeather's. Setting one never updates the other.
	 */
	float              drawWeatherX = 0 ;
	float              drawWeatherY = 0 ;
	float              drawWeatherWidth = 0;
	float              drawWeatherHeight = 0;
	
	int  txtTemperatureColor = Color.WHITE;
	float              txtTemperatureX = 0 ;
	float              txtTemperatureY = 0 ;
	float              txtTemperatureSize = 0 ;
	
	/**
	 * Follows the weather bitmap's pattern: a null bitmap by default, plus four independent floats
	 * for its placement.
	 */
	Bitmap bmpTempIndicator = null;
	float              bmpTempIndicatorX = 0 ;
	float              bmpTempIndicatorY = 0 ;
	float              bmpTempIndicatorWidth = 0;
	float              bmpTempIndicatorHeight = 0;
	
	/**
	 * Day, describe, hour and minute text each use the same four fields as date (color, x, y and
	 * size), with their fonts declared at the top.
	 */
	int  txtDayColor = Color.WHITE;
	float              txtDayX = 0 ;
	float              txtDayY = 0 ;
	float              txtDaySize = 0 ;
	
	int  txtDescribeColor = Color.WHITE;
	float              txtDescribeX = 0 ;
	float              txtDescribeY = 0 ;
	float              txtDescribeSize = 0 ;
	
	int  txtHourColor = Color.WHITE;
	float              txtHourX = 0 ;
	float              txtHourY = 0 ;
	float              txtHourSize = 0 ;
	
	int  txtMinuteColor = Color.WHITE;
	float              txtMinuteX = 0 ;
	float              txtMinuteY = 0 ;
	float              txtMinuteSize = 0 ;
	
	/**
	 * The separator has a color and a rectangle but no bitmap, font or text size.
	 */
	int separatorColor = Color.WHITE;
	float separatorX = 0;
	float separatorY = 0;
	float separatorWidth=0;
	float separatorHeight=0;
	
	/**
	 * Every setter in this class, these included, accepts any float, including negative values,
	 * without checks.
	 */
	public void setDrawWeatherHeight(float drawWeatherHeight) {
		this.drawWeatherHeight = drawWeatherHeight;
	}
	public void setDrawWeatherWidth(float drawWeatherWidth) {
		this.drawWeatherWidth = drawWeatherWidth;
	}
	public void setDrawWeatherX(float drawWeatherX) {
		this.drawWeatherX = drawWeatherX;
	}
	public void setDrawWeatherY(float drawWeatherY) {
		this.drawWeatherY = drawWeatherY;
	}
	/**
	 * Each getter returns the last stored value, or 0 if its setter was never called.
	 */
	public float getDrawWeatherHeight() {
		return drawWeatherHeight;
	}
	public float getDrawWeatherWidth() {
		return drawWeatherWidth;
	}
	public float getDrawWeatherX() {
		return drawWeatherX;
	}
	public float getDrawWeatherY() {
		return drawWeatherY;
	}
	public void setSeparatorColor(int separatorColor) {
		this.separatorColor = separatorColor;
	}
	public void setSeparatorHeight(float separatorHeight) {
		this.separatorHeight = separatorHeight;
	}
	public void setSeparatorWidth(float separatorWidth) {
		this.separatorWidth = separatorWidth;
	}
	public void setSeparatorX(float separatorX) {
		this.separatorX = separatorX;
	}
	public void setSeparatorY(float separatorY) {
		this.separatorY = separatorY;
	}
	/**
	 * The font setters store the Typeface reference as given; passing null returns the field to
	 * its initial unset state.
	 */
	public void setTxtDateFont(Typeface txtDateFont) {
		this.txtDateFont = txtDateFont;
	}
	public void setTxtDayFont(Typeface txtDayFont) {
		this.txtDayFont = txtDayFont;
	}
	public void setTxtDescribeFont(Typeface txtDescribeFont) {
		this.txtDescribeFont = txtDescribeFont;
	}
	public void setTxtHourFont(Typeface txtHourFont) {
		this.txtHourFont = txtHourFont;
	}
	public void setTxtLocationFont(Typeface txtLocationFont) {
		this.txtLocationFont = txtLocationFont;
	}
	public void setTxtMinuteFont(Typeface txtMinuteFont) {
		this.txtMinuteFont = txtMinuteFont;
	}
	public void setTxtTemperatureFont(Typeface txtTemperatureFont) {
		this.txtTemperatureFont = txtTemperatureFont;
	}
	public void setTxtWeatherFont(Typeface txtWeatherFont) {
		this.txtWeatherFont = txtWeatherFont;
	}
	/**
	 * Replacing the mask drops this object's reference to the previous bitmap, and this class does
	 * not recycle it.
	 */
	public void setBmpMask(Bitmap bmpMask) {
		this.bmpMask = bmpMask;
	}
	public void setBmpTempIndicator(Bitmap bmpTempIndicator) {
		this.bmpTempIndicator = bmpTempIndicator;
	}
	public void setBmpTempIndicatorHeight(float bmpTempIndicatorHeight) {
		this.bmpTempIndicatorHeight = bmpTempIndicatorHeight;
	}
	public void setBmpTempIndicatorWidth(float bmpTempIndicatorWidth) {
		this.bmpTempIndicatorWidth = bmpTempIndicatorWidth;
	}
	public void setBmpTempIndicatorX(float bmpTempIndicatorX) {
		this.bmpTempIndicatorX = bmpTempIndicatorX;
	}
	public void setBmpTempIndicatorY(float bmpTempIndicatorY) {
		this.bmpTempIndicatorY = bmpTempIndicatorY;
	}
	public void setBmpWeather(Bitmap bmpWeather) {
		this.bmpWeather = bmpWeather;
	}
	public void setBmpWeatherHeight(float bmpWeatherHeight) {
		this.bmpWeatherHeight = bmpWeatherHeight;
	}
	public void setBmpWeatherWidth(float bmpWeatherWidth) {
		this.bmpWeatherWidth = bmpWeatherWidth;
	}
	public void setBmpWeatherX(float bmpWeatherX) {
		this.bmpWeatherX = bmpWeatherX;
	}
	public void setBmpWeatherY(float bmpWeatherY) {
		this.bmpWeatherY = bmpWeatherY;
	}
	/**
	 * The color setters take any int and keep its alpha byte as passed, so a value with alpha 0 is
	 * stored as fully transparent.
	 */
	public void setTxtDateColor(int txtDateColor) {
		this.txtDateColor = txtDateColor;
	}
	public void setTxtDateSize(float txtDateSize) {
		this.txtDateSize = txtDateSize;
	}
	public void setTxtDateX(float txtDateX) {
		this.txtDateX = txtDateX;
	}
	public void setTxtDateY(float txtDateY) {
		this.txtDateY = txtDateY;
	}
	public void setTxtDayColor(int txtDayColor) {
		this.txtDayColor = txtDayColor;
	}
	public void setTxtDaySize(float txtDaySize) {
		this.txtDaySize = txtDaySize;
	}
	public void setTxtDayX(float txtDayX) {
		this.txtDayX = txtDayX;
	}
	public void setTxtDayY(float txtDayY) {
		this.txtDayY = txtDayY;
	}
	public void setTxtDescribeColor(int txtDescribeColor) {
		this.txtDescribeColor = txtDescribeColor;
	}
	public void setTxtDescribeSize(float txtDescribeSize) {
		this.txtDescribeSize = txtDescribeSize;
	}
	public void setTxtDescribeX(float txtDescribeX) {
		this.txtDescribeX = txtDescribeX;
	}
	public void setTxtDescribeY(float txtDescribeY) {
		this.txtDescribeY = txtDescribeY;
	}
	public void setTxtHourColor(int txtHourColor) {
		this.txtHourColor = txtHourColor;
	}
	public void setTxtHourSize(float txtHourSize) {
		this.txtHourSize = txtHourSize;
	}
	public void setTxtHourX(float txtHourX) {
		this.txtHourX = txtHourX;
	}
	public void setTxtHourY(float txtHourY) {
		this.txtHourY = txtHourY;
	}
	public void setTxtLocationColor(int txtLocationColor) {
		this.txtLocationColor = txtLocationColor;
	}
	public void setTxtLocationSize(float txtLocationSize) {
		this.txtLocationSize = txtLocationSize;
	}
	public void setTxtLocationX(float txtLocationX) {
		this.txtLocationX = txtLocationX;
	}
	public void setTxtLocationY(float txtLocationY) {
		this.txtLocationY = txtLocationY;
	}
	public void setTxtMinuteColor(int txtMinuteColor) {
		this.txtMinuteColor = txtMinuteColor;
	}
	public void setTxtMinuteSize(float txtMinuteSize) {
		this.txtMinuteSize = txtMinuteSize;
	}
	public void setTxtMinuteX(float txtMinuteX) {
		this.txtMinuteX = txtMinuteX;
	}
	public void setTxtMinuteY(float txtMinuteY) {
		this.txtMinuteY = txtMinuteY;
	}
	public void setTxtTemperatureColor(int txtTemperatureColor) {
		this.txtTemperatureColor = txtTemperatureColor;
	}
	public void setTxtTemperatureSize(float txtTemperatureSize) {
		this.txtTemperatureSize = txtTemperatureSize;
	}
	public void setTxtTemperatureX(float txtTemperatureX) {
		this.txtTemperatureX = txtTemperatureX;
	}
	public void setTxtTemperatureY(float txtTemperatureY) {
		this.txtTemperatureY = txtTemperatureY;
	}
	public void setTxtWeatherColor(int txtWeatherColor) {
		this.txtWeatherColor = txtWeatherColor;
	}
	public void setTxtWeatherSize(float txtWeatherSize) {
		this.txtWeatherSize = txtWeatherSize;
	}
	public void setTxtWeatherX(float txtWeatherX) {
		this.txtWeatherX = txtWeatherX;
	}
	public void setTxtWeatherY(float txtWeatherY) {
		this.txtWeatherY = txtWeatherY;
	}
	/**
	 * The getters from here on return fields directly, and the Bitmap getters hand out the stored
	 * object itself, so a caller can alter the bitmap held here.
	 */
	public Bitmap getBmpMask() {
		return bmpMask;
	}
	public Bitmap getBmpTempIndicator() {
		return bmpTempIndicator;
	}
	public float getBmpTempIndicatorHeight() {
		return bmpTempIndicatorHeight;
	}
	public float getBmpTempIndicatorWidth() {
		return bmpTempIndicatorWidth;
	}
	public float getBmpTempIndicatorX() {
		return bmpTempIndicatorX;
	}
	public float getBmpTempIndicatorY() {
		return bmpTempIndicatorY;
	}
	public Bitmap getBmpWeather() {
		return bmpWeather;
	}
	public float getBmpWeatherHeight() {
		return bmpWeatherHeight;
	}
	public float getBmpWeatherWidth() {
		return bmpWeatherWidth;
	}
	public float getBmpWeatherX() {
		return bmpWeatherX;
	}
	public float getBmpWeatherY() {
		return bmpWeatherY;
	}
	/**
	 * The color getters return the packed ARGB int, or white if the color was never set.
	 */
	public int getTxtDateColor() {
		return txtDateColor;
	}
	public float getTxtDateSize() {
		return txtDateSize;
	}
	public float getTxtDateX() {
		return txtDateX;
	}
	public float getTxtDateY() {
		return txtDateY;
	}
	public int getTxtDayColor() {
		return txtDayColor;
	}
	public float getTxtDaySize() {
		return txtDaySize;
	}
	public float getTxtDayX() {
		return txtDayX;
	}
	public float getTxtDayY() {
		return txtDayY;
	}
	public int getTxtDescribeColor() {
		return txtDescribeColor;
	}
	public float getTxtDescribeSize() {
		return txtDescribeSize;
	}
	public float getTxtDescribeX() {
		return txtDescribeX;
	}
	public float getTxtDescribeY() {
		return txtDescribeY;
	}
	public int getTxtHourColor() {
		return txtHourColor;
	}
	public float getTxtHourSize() {
		return txtHourSize;
	}
	public float getTxtHourX() {
		return txtHourX;
	}
	public float getTxtHourY() {
		return txtHourY;
	}
	public int getTxtLocationColor() {
		return txtLocationColor;
	}
	public float getTxtLocationSize() {
		return txtLocationSize;
	}
	public float getTxtLocationX() {
		return txtLocationX;
	}
	public float getTxtLocationY() {
		return txtLocationY;
	}
	public int getTxtMinuteColor() {
		return txtMinuteColor;
	}
	public float getTxtMinuteSize() {
		return txtMinuteSize;
	}
	public float getTxtMinuteX() {
		return txtMinuteX;
	}
	public float getTxtMinuteY() {
		return txtMinuteY;
	}
	public int getTxtTemperatureColor() {
		return txtTemperatureColor;
	}
	public float getTxtTemperatureSize() {
		return txtTemperatureSize;
	}
	public float getTxtTemperatureX() {
		return txtTemperatureX;
	}
	public float getTxtTemperatureY() {
		return txtTemperatureY;
	}
	public int getTxtWeatherColor() {
		return txtWeatherColor;
	}
	public float getTxtWeatherSize() {
		return txtWeatherSize;
	}
	public float getTxtWeatherX() {
		return txtWeatherX;
	}
	public float getTxtWeatherY() {
		return txtWeatherY;
	}
	
	/**
	 * The Typeface getters return null for any font whose setter was never called.
	 */
	public Typeface getTxtDateFont() {
		return txtDateFont;
	}
	public Typeface getTxtDayFont() {
		return txtDayFont;
	}
	public Typeface getTxtDescribeFont() {
		return txtDescribeFont;
	}
	public Typeface getTxtHourFont() {
		return txtHourFont;
	}
	public Typeface getTxtLocationFont() {
		return txtLocationFont;
	}
	public Typeface getTxtMinuteFont() {
		return txtMinuteFont;
	}
	public Typeface getTxtTemperatureFont() {
		return txtTemperatureFont;
	}
	public Typeface getTxtWeatherFont() {
		return txtWeatherFont;
	}

	/**
	 * The separator values change only through their setters or through direct field access from
	 * this package.
	 */
	public int getSeparatorColor() {
		return separatorColor;
	}
	public float getSeparatorHeight() {
		return separatorHeight;
	}
	public float getSeparatorWidth() {
		return separatorWidth;
	}
	public float getSeparatorX() {
		return separatorX;
	}
	public float getSeparatorY() {
		return separatorY;
	}
	
}
