/*
 * Draws a row of dots, one per page, filling the dot at index maskPointer with the selected paint
 * and the rest with the unselected one. setup reads colors, sizes and centering from the
 * LinePageIndicator style attributes, falling back to resource defaults. setJumlahMask sets the
 * dot count, and movePointer moves the highlight and redraws. The dots sit paddingBottom above the
 * view's bottom edge.
 */
package com.alvonix.momento.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alvonix.socabandung.R;

@SuppressLint("DrawAllocation")
public class IndicatorView extends View {

	private boolean mCentered;
	private float mLineWidth;
	private float mGapWidth;
	private float paddingBottom = 0f;
	private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted dot; a value outside 0 to jumlahMask-1 leaves every dot unselected.
	 */
	int maskPointer=0;
	/**
	 * Number of dots to draw, 6 by default. setJumlahMask does not invalidate, so a new count
	 * appears only on the next redraw.
	 */
	private int jumlahMask = 6;
	
	public IndicatorView(Context context){
		super(context);
		setup(context);
	}
	
	public IndicatorView(Context context, AttributeSet attrs){
		super(context, attrs);
		// attrs and defStyle are assigned before setup because setup reads them when it obtains
		// the styled attributes; the one-argument constructor leaves them null and 0.
		this.attrs = attrs;
		setup(context);
	}
	
	public IndicatorView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.attrs = attrs;
		this.defStyle = defStyle;
		setup(context);
	}
	
	public void setJumlahMask(int jumlahMask) {
		this.jumlahMask = jumlahMask;
	}
	
	public void movePointer(int currentPage) {
		maskPointer = currentPage;
		invalidate();
	}
	
	AttributeSet attrs;
	int defStyle;
	private void setup(Context context){
		Resources res = getResources();

		int defaultSelectedColor = res.getColor(R.color.dark_blue);
		int defaultUnselectedColor = res.getColor(R.color.default_line_indicator_unselected_color);
		float defaultLineWidth = res.getDimension(R.dimen.dp_8);
		float defaultGapWidth = res.getDimension(R.dimen.dp_5);
		float defaultStrokeWidth = res.getDimension(R.dimen.dp_8);
		boolean defaultCentered = res.getBoolean(R.bool.default_line_indicator_centered);
		paddingBottom = res.getDimension(R.dimen.dp_15);

		//Retrieve styles attributes
		TypedArray typedArray = context.obtainStyledAttributes(this.attrs, R.styleable.LinePageIndicator, defStyle, 0);

		mCentered = typedArray.getBoolean(R.styleable.LinePageIndicator_centered, defaultCentered);
		mLineWidth = typedArray.getDimension(R.styleable.LinePageIndicator_lineWidth, defaultLineWidth);
		mGapWidth = typedArray.getDimension(R.styleable.LinePageIndicator_gapWidth, defaultGapWidth);
		setStrokeWidth(typedArray.getDimension(R.styleable.LinePageIndicator_strokeWidth, defaultStrokeWidth));
		mPaintUnselected.setColor(typedArray.getColor(R.styleable.LinePageIndicator_unselectedColor, defaultUnselectedColor));
		mPaintSelected.setColor(typedArray.getColor(R.styleable.LinePageIndicator_selectedColor, defaultSelectedColor));
		// All values are read before the TypedArray is recycled, and it must not be used
		// afterwards.
		typedArray.recycle();

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final float lineWidthAndGap = mLineWidth + mGapWidth;
		// The row is jumlahMask widths plus one gap fewer than that; for example, 6 dots of width
		// 8 with gap 5 give 6*13-5 = 73.
		final float indicatorWidth = (jumlahMask * lineWidthAndGap) - mGapWidth;
		
		float paddingLeft = getPaddingLeft();
		float paddingRight = getPaddingRight();
		
		float verticalOffset = getHeight() - paddingBottom;
		float horizontalOffset = paddingLeft;
		// Centering starts the row half its width left of the middle of the padded area; for
		// example, width 300 with no padding and indicatorWidth 73 gives 150-36.5 = 113.5.
		if(mCentered)
			horizontalOffset += ((getWidth() - paddingLeft - paddingRight) / 2.0f) - (indicatorWidth / 2.0f);
		
		for (int i = 0; i < jumlahMask; i++) {
			float dx1 = horizontalOffset + (i * lineWidthAndGap);
			// The radius is a fixed 7 px whatever mLineWidth is, and mLineWidth only sets the
			// spacing between centers.
			canvas.drawCircle(dx1, verticalOffset, 7f,  i==maskPointer ? mPaintSelected : mPaintUnselected);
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
		 
	}
	
	/**
	 * Applies the same stroke width to both paints, then redraws.
	 */
	public void setStrokeWidth(float lineHeight) {
		mPaintSelected.setStrokeWidth(lineHeight);
		mPaintUnselected.setStrokeWidth(lineHeight);
		invalidate();
	}
	
}
