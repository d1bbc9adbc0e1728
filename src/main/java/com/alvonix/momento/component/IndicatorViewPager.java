/*
 * Draws a horizontal row of text labels, coloring the label at selectedIndex with the selected
 * color and drawing a bar across it. onLayout computes width, height and diagonal ratios against a
 * 720 by 1280 reference size. onDraw scales the font size, gap and vertical positions by those
 * ratios, which stay 0 until the first layout. Each setter stores its value and calls invalidate.
 */
package com.alvonix.momento.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class IndicatorViewPager extends View {


	/**
	 * A reused FontMetrics buffer that getFontMetrics fills during onDraw.
	 */
	private Paint.FontMetrics fm;

	private float fontSize=40f;
	private int textNormalColor=Color.GRAY;
	private int textSelectedColor=Color.BLACK;
	private int lineColor=Color.RED;
	private float rasioLebar;
	private float rasioTinggi;
	private float rasioLayar;
	private Typeface typeface;
	private Paint textPaint;
	private Paint linePaint;
	private int selectedIndex=0;
	private float gapText=20f;
	private float lineHeight=5f;
	
	private ArrayList<String> textArray;
	/**
	 * The reference size that all three ratios are measured against.
	 */
	private final int DEFAULT_WIDTH=720,DEFAULT_HEIGHT=1280;
	
	public IndicatorViewPager(Context context){
		super(context);
		setup(context);
	}
	
	public IndicatorViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
		setup(context);
	}
	
	public IndicatorViewPager(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setup(context);
	}
	
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		invalidate();
	}

	public void setGapText(float gapText) {
		this.gapText = gapText;
		invalidate();
	}
	
	
	
	public ArrayList<String> getTextArray() {
		return textArray;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
		invalidate();
	}
	
	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
		invalidate();
	}

	public void setTextArray(ArrayList<String> textArray) {
		this.textArray = textArray;
		invalidate();
	}

	public void setTextNormalColor(int textNormalColor) {
		this.textNormalColor = textNormalColor;
		invalidate();
	}

	public void setTextSelectedColor(int textSelectedColor) {
		this.textSelectedColor = textSelectedColor;
		invalidate();
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		invalidate();
	}
	
	/**
	 * An index outside the array leaves every label in the normal color and draws no bar.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		invalidate();
	}
	
	
	private void setup(Context context){
		fm = new Paint.FontMetrics();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG);     
		
		// The list starts empty, so onDraw draws nothing until setTextArray supplies labels.
		textArray=new ArrayList<String>();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Font size scales with the view's diagonal; for example, a 360 by 640 view has half the
		// reference diagonal, so 40 becomes 20.
		textPaint.setTextSize(fontSize*rasioLayar);
		textPaint.setTypeface(typeface);
		
		
		// x is where label i starts: 20, then each earlier label's width plus the scaled gap.
		float x=20f;
		for (int i = 0; i < textArray.size(); i++) {
			if (i==selectedIndex) {
				textPaint.getFontMetrics(fm);
				textPaint.setColor(textSelectedColor);
				float PanjangText=textPaint.measureText(textArray.get(i));
				linePaint.setColor(lineColor);
   				linePaint.setStyle(Paint.Style.FILL);
				// The bar spans the selected label, from x to x plus its width. Top is
				// 60*rasioTinggi and bottom is lineHeight*rasioTinggi.
				canvas.drawRect(x, 60f*rasioTinggi, x+PanjangText, lineHeight*rasioTinggi, linePaint);
			}else
				textPaint.setColor(textNormalColor);
			
			if (i==0) {
				textPaint.getFontMetrics(fm);
				// The first label is drawn at 20, which equals the starting x, so both branches
				// place text at x on a baseline at 50*rasioTinggi.
				canvas.drawText(textArray.get(i), 20f, 50f*rasioTinggi, textPaint);
				
			}
			else if (i>0) {
				textPaint.getFontMetrics(fm);
				canvas.drawText(textArray.get(i), x, 50f*rasioTinggi, textPaint);
				
			}
			// Advances by this label's width plus the gap scaled by the width ratio; for example,
			// a 100-wide first label with gapText 20 and rasioLebar 0.5 starts the next label at
			// 20+100+10 = 130.
			x+=textPaint.measureText(textArray.get(i))+gapText*rasioLebar;
		}
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.i("lebar view", getWidth()+"");
		Log.i("Tinggi view", getHeight()+"");
		
		// The ratios are recomputed on every layout pass, so the next draw uses the current size.
		setRasioLayar(getWidth(), getHeight());
		setRasioLebar(getWidth());
		setRasioTinggi(getHeight());
	}
	
	private void setRasioLebar(float w){
		rasioLebar=w/DEFAULT_WIDTH;
	}
	
	private void setRasioTinggi(float h){
		rasioTinggi=h/DEFAULT_HEIGHT;
	}
	
	private void setRasioLayar(float lebar,float tinggi){
		// The reference diagonal is sqrt(720*720 + 1280*1280), which is about 1468.6.
		double diagonalDefault=Math.sqrt((DEFAULT_WIDTH*DEFAULT_WIDTH+DEFAULT_HEIGHT*DEFAULT_HEIGHT));
		double diagonalMax=Math.sqrt((lebar*lebar+tinggi*tinggi));
		
		rasioLayar=(float) (diagonalMax/diagonalDefault);
	}
	
	
}
