/*
 * Renders a photo-editing surface in layers. First the background bitmap is stretched over the
 * whole view, then the optional frame drawable, then the items list in insertion order, and last
 * the date and time overlay when masking is on. A touch either drags the topmost sticker under the
 * finger (STICKER mode) or records a smoothed doodle path (DOODLE mode); both work on the items
 * list, so draw order and undo share one list. onSizeChanged must run before the overlay is drawn,
 * because it computes every MaskClass position and size from the view's width and height.
 * getBitmap runs the same drawPicture into an offscreen bitmap, so a saved picture matches what
 * the screen shows.
 */
package com.alvonix.momento.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvonix.socabandung.R;

import java.util.ArrayList;

/**
 * The editing canvas: the photo, a frame over it, the stickers and doodle strokes in the order
 * they were added, and the overlay (mask) with date, day, time, place, description and weather.
 */
public class CustomView extends View {

	public enum Mode {
		STICKER, DOODLE
	}

	/**
	 * These values 0 to 9 are indexes into weatherIcons, so setBmpWeather accepts only these.
	 */
	public static final int CLEAR_SKY = 0;
	public static final int FEW_CLOUD = 1;
	public static final int SCATTERED_CLOUD = 2;
	public static final int BROKEN_CLOUD = 3;
	public static final int SHOWER_RAIN = 4;
	public static final int HEAVY_RAIN = 5;
	public static final int THUNDERSTORM = 6;
	public static final int SNOW = 7;
	public static final int HEAVY_SNOW = 8;
	public static final int MIST = 9;

	// Indexed by the weather constants above.
	int[] weatherIcons = {R.drawable.weather_clear_sky,
			R.drawable.weather_few_cloud,
			R.drawable.weather_scattered_cloud,
			R.drawable.weather_broken_cloud,
			R.drawable.weather_shower_rain,
			R.drawable.weather_heavy_rain,
			R.drawable.weather_thunderstorm,
			R.drawable.weather_snow,
			R.drawable.weather_heavy_snow,
			R.drawable.weather_mist};

	/**
	 * One doodle stroke. A tap without movement leaves a dot in the fill colour.
	 */
	class Stroke {
		Path path = new Path();
		Paint paint;
	}

	/**
	 * Starts in STICKER mode, where a touch that misses every sticker is declined.
	 */
	Mode mode = Mode.STICKER;

	// Set from the effect task's thread as well, so reads in onDraw must see the newest one.
	volatile Bitmap bmpBackground;
	Drawable frame;
	// Stickers and strokes in the order they were added; undo removes the last one.
	ArrayList<Object> items = new ArrayList<Object>();

	/**
	 * The stroke being drawn in DOODLE mode, which lives from ACTION_DOWN until ACTION_UP or
	 * ACTION_CANCEL.
	 */
	Stroke currentStroke;
	/**
	 * Set on ACTION_DOWN in STICKER mode, and moved by each ACTION_MOVE that follows.
	 */
	StickerClass dragSticker;
	/**
	 * The previous touch point, updated at the end of every handled event. Both the drag offsets
	 * and the stroke smoothing read it.
	 */
	float lastX, lastY;
	/**
	 * Tells a tap from a drag when a stroke ends.
	 */
	boolean moved;

	int paintFillColor = Color.BLACK;
	int paintStrokeColor = Color.BLACK;
	/**
	 * 4 dp in pixels. It is used both as the stroke width and as the radius of a tap dot.
	 */
	float strokeWidth;

	MaskClass mask = new MaskClass();
	boolean isMasking = false;
	/**
	 * These start empty, so drawMask can measure and join them before any setter has run.
	 */
	String describeText = "", locationText = "", countryText = "", temperatureText = "", weatherText = "";

	/**
	 * Filtering smooths the background and the weather icon when they are scaled into their target
	 * rectangles.
	 */
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint separatorPaint = new Paint();

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 3.0 this is 12 px.
		strokeWidth = 4 * getResources().getDisplayMetrics().density;

		Fonts fonts = new Fonts(context);
		mask.setTxtDescribeFont(fonts.ChampagneAndLimousines());
		mask.setTxtHourFont(fonts.akzidengroteskbe());
		mask.setTxtMinuteFont(fonts.akzidengroteskbe());
		mask.setTxtDayFont(fonts.Bellerose());
		mask.setTxtDateFont(fonts.ChampagneAndLimousinesBold());
		mask.setTxtLocationFont(fonts.ChampagneAndLimousines());
		mask.setTxtTemperatureFont(fonts.akzidengroteskbe());
		mask.setTxtWeatherFont(fonts.ChampagneAndLimousines());
	}

	/**
	 * Lays the overlay out for the view's size: a dark band over the lower part of the picture
	 * with the time on the left, day, date and place beside it, and the weather on the right.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size would make createBitmap throw, so the layout waits until the view has a real
		// size.
		if (w == 0 || h == 0) return;

		// The band covers the lower 30% of the view. On a view 1000 px high it starts at y = 700
		// and is 300 px tall, and every size and baseline below is a fraction of it.
		float bandHeight = h * 0.3f;
		float top = h - bandHeight;
		float pad = w * 0.04f;

		// A transparent bitmap the size of the view with only the band painted on it, so drawMask
		// can draw it at (0, 0).
		Bitmap bmpMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint bandPaint = new Paint();
		// Black at alpha 110 out of 255, roughly 43% opaque.
		bandPaint.setColor(Color.argb(110, 0, 0, 0));
		new Canvas(bmpMask).drawRect(0, top, w, h, bandPaint);
		mask.setBmpMask(bmpMask);

		mask.setTxtDescribeSize(bandHeight * 0.13f);
		mask.setTxtDescribeX(pad);
		mask.setTxtDescribeY(top + bandHeight * 0.2f);

		mask.setTxtHourSize(bandHeight * 0.45f);
		mask.setTxtHourX(pad);
		mask.setTxtHourY(top + bandHeight * 0.75f);

		textPaint.setTypeface(mask.getTxtHourFont());
		textPaint.setTextSize(mask.getTxtHourSize());
		// The width of two digits in the hour font sets where the minutes start, whatever hour is
		// actually shown.
		float hourWidth = textPaint.measureText("00");

		mask.setTxtMinuteSize(bandHeight * 0.22f);
		mask.setTxtMinuteX(pad + hourWidth + pad * 0.3f);
		mask.setTxtMinuteY(top + bandHeight * 0.5f);

		textPaint.setTypeface(mask.getTxtMinuteFont());
		textPaint.setTextSize(mask.getTxtMinuteSize());
		float minuteWidth = textPaint.measureText("00");

		mask.setSeparatorX(mask.getTxtMinuteX() + minuteWidth + pad * 0.5f);
		mask.setSeparatorY(top + bandHeight * 0.32f);
		// At least 1 px wide; a view 600 px wide gives 2 px.
		mask.setSeparatorWidth(Math.max(1, w / 300f));
		mask.setSeparatorHeight(bandHeight * 0.58f);

		// Day, date and place share one left edge, just to the right of the separator.
		float textX = mask.getSeparatorX() + pad * 0.5f;
		mask.setTxtDaySize(bandHeight * 0.2f);
		mask.setTxtDayX(textX);
		mask.setTxtDayY(top + bandHeight * 0.5f);

		mask.setTxtDateSize(bandHeight * 0.13f);
		mask.setTxtDateX(textX);
		mask.setTxtDateY(top + bandHeight * 0.7f);

		mask.setTxtLocationSize(bandHeight * 0.11f);
		mask.setTxtLocationX(textX);
		mask.setTxtLocationY(top + bandHeight * 0.88f);

		float iconSize = bandHeight * 0.35f;
		mask.setBmpWeatherWidth(iconSize);
		mask.setBmpWeatherHeight(iconSize);
		// The icon is placed against the right padding. With w = 1000, pad = 40 and a band 300 px
		// tall, iconSize is 105 and x is 855.
		mask.setBmpWeatherX(w - pad - iconSize);
		mask.setBmpWeatherY(top + bandHeight * 0.3f);

		// The temperature and weather texts are drawn right-aligned at these x positions.
		mask.setTxtTemperatureSize(bandHeight * 0.22f);
		// With the same numbers: 1000 - 40 - 105 - 12 = 843.
		mask.setTxtTemperatureX(w - pad - iconSize - pad * 0.3f);
		mask.setTxtTemperatureY(top + bandHeight * 0.58f);

		// The weather text shares the top row with the description, which keeps to the left 60%.
		mask.setTxtWeatherSize(bandHeight * 0.11f);
		mask.setTxtWeatherX(w - pad);
		mask.setTxtWeatherY(top + bandHeight * 0.2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawPicture(canvas);
	}

	private void drawPicture(Canvas canvas) {
		Rect bounds = new Rect(0, 0, getWidth(), getHeight());
		// The field is read once into a local, so that a bitmap swapped in from another thread
		// during the draw cannot change between the null check and the draw.
		Bitmap background = bmpBackground;
		if (background != null) {
			// A null source rectangle draws the whole bitmap, stretched to the view without
			// keeping its aspect ratio.
			canvas.drawBitmap(background, null, bounds, bitmapPaint);
		}
		if (frame != null) {
			// The frame is stretched over the whole view as well.
			frame.setBounds(bounds);
			frame.draw(canvas);
		}
		for (Object item : items) {
			if (item instanceof StickerClass) {
				drawSticker(canvas, (StickerClass) item);
			} else {
				Stroke stroke = (Stroke) item;
				canvas.drawPath(stroke.path, stroke.paint);
			}
		}
		// The overlay is drawn last, so it sits above the stickers and doodles.
		if (isMasking) {
			drawMask(canvas);
		}
	}

	private void drawSticker(Canvas canvas, StickerClass sticker) {
		Drawable drawable = sticker.getDrawable();
		canvas.save();
		// The order is translate, rotate, scale. Because the bounds are centred on the origin, the
		// sticker turns and grows around its own centre.
		canvas.translate(sticker.getPosX(), sticker.getPosY());
		canvas.rotate(sticker.getRotationDegree());
		canvas.scale(sticker.getScale(), sticker.getScale());
		drawable.setBounds(stickerBounds(sticker));
		// The drawable was mutated when it was added, so this alpha does not affect other
		// drawables made from the same resource.
		drawable.setAlpha(sticker.getAplha());
		drawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * The sticker's rectangle around its centre (posX, posY), before scale: size wide, with the
	 * drawable's own proportions.
	 */
	private Rect stickerBounds(StickerClass sticker) {
		Drawable drawable = sticker.getDrawable();
		float width = sticker.getSize();
		float height = width;
		// A drawable with no intrinsic size, such as a plain colour, falls back to a square.
		if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			// Example: size 300 with a 200 x 100 drawable gives 300 x 150, that is Rect(-150, -75,
			// 150, 75).
			height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		}
		return new Rect((int) (-width / 2), (int) (-height / 2), (int) (width / 2), (int) (height / 2));
	}

	private void drawMask(Canvas canvas) {
		// A new Algo each time, so the overlay shows the time of drawing (and of saving).
		Algo algo = new Algo(getContext());

		// The mask bitmap is null until onSizeChanged has run with a real size.
		if (mask.getBmpMask() != null) {
			canvas.drawBitmap(mask.getBmpMask(), 0, 0, null);
		}

		int w = getWidth();
		// The texts are left-aligned up to here; alignment switches to RIGHT for the temperature
		// and weather texts at the end.
		textPaint.setTextAlign(Paint.Align.LEFT);
		// The description may take up to 60% of the width, measured from its own start. Longer
		// text is shrunk, not cut off.
		drawText(canvas, describeText, mask.getTxtDescribeFont(), mask.getTxtDescribeColor(), mask.getTxtDescribeSize(), mask.getTxtDescribeX(), mask.getTxtDescribeY(), w * 0.6f - mask.getTxtDescribeX());
		drawText(canvas, algo.getHour(), mask.getTxtHourFont(), mask.getTxtHourColor(), mask.getTxtHourSize(), mask.getTxtHourX(), mask.getTxtHourY(), w);
		drawText(canvas, algo.getMinute(), mask.getTxtMinuteFont(), mask.getTxtMinuteColor(), mask.getTxtMinuteSize(), mask.getTxtMinuteX(), mask.getTxtMinuteY(), w);
		drawText(canvas, algo.getDay(), mask.getTxtDayFont(), mask.getTxtDayColor(), mask.getTxtDaySize(), mask.getTxtDayX(), mask.getTxtDayY(), w);
		drawText(canvas, algo.getDate(), mask.getTxtDateFont(), mask.getTxtDateColor(), mask.getTxtDateSize(), mask.getTxtDateX(), mask.getTxtDateY(), w);

		String place = locationText;
		// Joins place and country: with both set the result is "place, country", with one set it
		// is that one alone, and with neither it is empty.
		if (countryText.length() > 0) {
			place = place.length() > 0 ? place + ", " + countryText : countryText;
		}
		// The place may run as far as the weather text's x, which is the right padding edge.
		drawText(canvas, place, mask.getTxtLocationFont(), mask.getTxtLocationColor(), mask.getTxtLocationSize(), mask.getTxtLocationX(), mask.getTxtLocationY(), mask.getTxtWeatherX() - mask.getTxtLocationX());

		separatorPaint.setColor(mask.getSeparatorColor());
		canvas.drawRect(mask.getSeparatorX(), mask.getSeparatorY(), mask.getSeparatorX() + mask.getSeparatorWidth(), mask.getSeparatorY() + mask.getSeparatorHeight(), separatorPaint);

		if (mask.getBmpWeather() != null) {
			RectF dst = new RectF(mask.getBmpWeatherX(), mask.getBmpWeatherY(), mask.getBmpWeatherX() + mask.getBmpWeatherWidth(), mask.getBmpWeatherY() + mask.getBmpWeatherHeight());
			canvas.drawBitmap(mask.getBmpWeather(), null, dst, bitmapPaint);
		}

		textPaint.setTextAlign(Paint.Align.RIGHT);
		// When there is no temperature, the degree sign is left out too.
		if (temperatureText.length() > 0) {
			drawText(canvas, temperatureText + "\u00B0C", mask.getTxtTemperatureFont(), mask.getTxtTemperatureColor(), mask.getTxtTemperatureSize(), mask.getTxtTemperatureX(), mask.getTxtTemperatureY(), w);
		}
		// Right-aligned at the padding edge. A maximum of 36% of the width leaves room for the
		// description's 60% on the same row.
		drawText(canvas, weatherText, mask.getTxtWeatherFont(), mask.getTxtWeatherColor(), mask.getTxtWeatherSize(), mask.getTxtWeatherX(), mask.getTxtWeatherY(), w * 0.36f);
	}

	/**
	 * A text wider than maxWidth is drawn smaller so that it fits.
	 */
	private void drawText(Canvas canvas, String text, android.graphics.Typeface font, int color, float size, float x, float y, float maxWidth) {
		textPaint.setTypeface(font);
		textPaint.setColor(color);
		textPaint.setTextSize(size);
		// Example: a text measuring 400 px against a maxWidth of 300 at size 30 is drawn at 22.5,
		// about 300 px wide, since text width grows roughly in step with text size.
		float width = textPaint.measureText(text);
		if (width > maxWidth) {
			textPaint.setTextSize(size * maxWidth / width);
		}
		// textPaint keeps this size and font afterwards. Every call sets size, font and colour
		// first, so those do not carry over; the alignment does.
		canvas.drawText(text, x, y, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (mode == Mode.STICKER) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dragSticker = findSticker(x, y);
					// Returning false on ACTION_DOWN declines the gesture, so a touch that missed
					// every sticker gets no MOVE events.
					if (dragSticker == null) return false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves the sticker by the offset since the last event; lastX and lastY were
					// set on the DOWN.
					dragSticker.setPosX(dragSticker.getPosX() + x - lastX);
					dragSticker.setPosY(dragSticker.getPosY() + y - lastY);
					invalidate();
					break;
			}
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					currentStroke = new Stroke();
					currentStroke.paint = newPaint(paintStrokeColor, Paint.Style.STROKE);
					currentStroke.path.moveTo(x, y);
					// The stroke is added on DOWN, so it shows while it is being drawn and undo
					// removes it as one item.
					items.add(currentStroke);
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// The control point is the previous touch and the end is the midpoint between
					// previous and current, which smooths the line between samples.
					currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
					moved = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (moved) {
						// Finishes the path at the last touch point, which the midpoint curves had
						// not yet reached.
						currentStroke.path.lineTo(x, y);
					} else {
						// A tap turns into a filled circle of radius strokeWidth in the fill
						// colour, replacing the stroke paint.
						currentStroke.paint = newPaint(paintFillColor, Paint.Style.FILL);
						currentStroke.path.addCircle(x, y, strokeWidth, Path.Direction.CW);
					}
					currentStroke = null;
					break;
			}
			// Every event in DOODLE mode redraws, so the line follows the finger.
			invalidate();
		}
		// Stored for every handled event in both modes, so the next MOVE measures from here.
		lastX = x;
		lastY = y;
		return true;
	}

	/**
	 * The topmost sticker whose rectangle holds the point.
	 */
	private StickerClass findSticker(float x, float y) {
		// Searches from the end of the list, which is drawn last, so the sticker visible on top
		// wins.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i) instanceof StickerClass) {
				StickerClass sticker = (StickerClass) items.get(i);
				Rect rect = stickerBounds(sticker);
				float scale = sticker.getScale();
				// The hit box is the scaled rectangle around the centre and ignores rotation, so a
				// turned sticker is tested by its unturned box.
				RectF hit = new RectF(sticker.getPosX() + rect.left * scale, sticker.getPosY() + rect.top * scale,
						sticker.getPosX() + rect.right * scale, sticker.getPosY() + rect.bottom * scale);
				if (hit.contains(x, y)) return sticker;
			}
		}
		return null;
	}

	private Paint newPaint(int color, Paint.Style style) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(strokeWidth);
		// Round caps and joins make the ends and corners of a stroke rounded.
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}

	public void drawBackground(Bitmap bitmap) {
		// For use on the UI thread; drawBitmap is the version to call from other threads.
		bmpBackground = bitmap;
		invalidate();
	}

	/**
	 * Replaces the photo and keeps everything over it. Safe from any thread.
	 */
	public void drawBitmap(Bitmap bitmap) {
		bmpBackground = bitmap;
		postInvalidate();
	}

	public void drawFrame(int res) {
		// The frame is stretched over the whole view in drawPicture.
		frame = getResources().getDrawable(res);
		invalidate();
	}

	public void removeFrame() {
		frame = null;
		invalidate();
	}

	/**
	 * Adds the sticker in the middle of the picture, a third of its width wide.
	 */
	public void addStickers(int res) {
		StickerClass sticker = new StickerClass();
		// mutate() gives this sticker its own drawable state, so its alpha does not change other
		// stickers made from the same resource.
		sticker.setDrawable(getResources().getDrawable(res).mutate());
		// On a 900 x 1200 view the sticker is 300 px wide and centred at (450, 600). If this is
		// called before layout, getWidth is 0 and the sticker has no size.
		sticker.setSize(Math.min(getWidth(), getHeight()) / 3f);
		sticker.setPosX(getWidth() / 2f);
		sticker.setPosY(getHeight() / 2f);
		items.add(sticker);
		invalidate();
	}

	public void setMode(Mode mode) {
		// Switching mode keeps all items; only the handling of new touches changes.
		this.mode = mode;
	}

	public void setPaintFillColor(int color) {
		// Applies only to later taps; dots already drawn keep their own paint.
		paintFillColor = color;
	}

	public void setPaintStrokeColor(int color) {
		paintStrokeColor = color;
	}

	/**
	 * Removes the last sticker or stroke.
	 */
	public void undo() {
		// Does nothing when the list is empty.
		if (items.size() > 0) {
			items.remove(items.size() - 1);
			invalidate();
		}
	}

	public void toogleMasking() {
		isMasking = !isMasking;
		invalidate();
	}

	/**
	 * The whole picture as shown, at the view's size.
	 */
	public Bitmap getBitmap() {
		// The bitmap has the view's size, so the view must already be laid out; a zero size makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		drawPicture(new Canvas(bitmap));
		return bitmap;
	}

	public void setDescribeText(String describeText) {
		this.describeText = describeText;
		invalidate();
	}

	public String getDescribeText() {
		return describeText;
	}

	public void setLocationText(String locationText) {
		this.locationText = locationText;
		invalidate();
	}

	public String getLocationText() {
		return locationText;
	}

	public void setCountryText(String countryText) {
		this.countryText = countryText;
		invalidate();
	}

	public String getCountryText() {
		return countryText;
	}

	public void setTemperatureText(String temperatureText) {
		this.temperatureText = temperatureText;
		invalidate();
	}

	public void setWeatherText(String weatherText) {
		this.weatherText = weatherText;
		invalidate();
	}

	public void setBmpWeather(int weather) {
		// The weather constant indexes weatherIcons; the decoded bitmap is scaled into the icon
		// box when it is drawn.
		mask.setBmpWeather(BitmapFactory.decodeResource(getResources(), weatherIcons[weather]));
		invalidate();
	}
}
