/*
 * Draws the weekday abbreviation and the two-digit day of month to the right of the watch face
 * center, each centered in its own field whose offsets and width are multiplied by the watch
 * face's scale. init must run before onDraw, because it reads the scale and creates both paints.
 * onDraw reads the calendar on every frame, while getDayOfMonth caches the formatted number
 * between frames.
 */
package co.caldevo.app.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;

import co.caldevo.app.ui.Fonts;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.layers.BasicLayer;

import java.util.Calendar;

import pl.tellezo.android.utils.graphics.TypefaceFactory;

public class DateLayer extends BasicLayer {
	
	private static final int COLOR = Color.BLACK;
	
	private Paint mNamePaint;
	private Paint mNumberPaint;
	/**
	 * A real DAY_OF_MONTH is 1 to 31, so -1 never matches and the first call always builds the
	 * string.
	 */
	private int mLastDayOfMonth = -1;
	private String mDayOfMonthString;
	private float mScale;
	
	@Override
	public void init(WatchFace watchFace){
		super.init(watchFace);
		
		mScale = watchFace.getScaledDrawable().getScale();
		
		Typeface gotham = TypefaceFactory.get(watchFace.getContext(), Fonts.GOTHAM_BLACK);
		
		// Both paints use the same size, so the two fields line up. For example, a scale of 1.5
		// gives 25.5 px.
		float fontSize = 17f * mScale;
		
		mNamePaint = new TextPaint();
		mNamePaint.setTextAlign(Paint.Align.CENTER);
		mNamePaint.setTextSize(fontSize);
		mNamePaint.setTypeface(gotham);
		mNamePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		
		mNumberPaint = new TextPaint();
		mNumberPaint.setTextAlign(Paint.Align.CENTER);
		mNumberPaint.setTextSize(fontSize);
		mNumberPaint.setTypeface(gotham);
		mNumberPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	}

	
	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {
		super.onDraw(watchFace, canvas);

		final PointF center = watchFace.getWatchFaceCenter();
		
		final float nameFieldWidth = 33f * mScale;
		final float nameMarginLeft = 57f * mScale;
		// A third of the text height would be (descent - ascent) / 3. Dividing by 2.5 pushes the
		// baseline slightly further below center.y, so the glyphs sit roughly centered on it. For
		// example, ascent -20 and descent 5 give 25 / 2.5 = 10 px.
		final float nameMarginTop = (mNamePaint.descent() - mNamePaint.ascent()) / 2.5f;
		
		mNamePaint.setColor(COLOR);
		
		// The paint is CENTER-aligned, so x is the middle of the field. At scale 1 that is 57 + 33
		// / 2 = 73.5 px right of center.
		canvas.drawText(getDay(watchFace),
				center.x + nameMarginLeft + nameFieldWidth / 2f,
				center.y + nameMarginTop, mNamePaint);
		
		final float numberFieldWidth = 22f * mScale;
		final float numberMarginLeft = 104f * mScale;
		final float numberMarginTop = (mNumberPaint.descent() - mNumberPaint.ascent()) / 2.5f;
		
		final String dayOfMonthString = getDayOfMonth(watchFace);
		// At scale 1 the field spans 104 to 126 px right of center, so the text is centered at 115
		// px.
		canvas.drawText(dayOfMonthString,
				center.x + numberMarginLeft + numberFieldWidth / 2f,
				center.y + numberMarginTop, mNumberPaint);
	}
	
	
	private String getDay(WatchFace watchFace) {
		return getDayString(watchFace.getCalendar().get(Calendar.DAY_OF_WEEK));
	}
	
	private String getDayOfMonth(WatchFace watchFace) {
		final int dayOfMonth = watchFace.getCalendar().get(Calendar.DAY_OF_MONTH);

		// Rebuild the zero-padded string only when the day changes
		if (dayOfMonth != mLastDayOfMonth) {
			mDayOfMonthString = String.valueOf(dayOfMonth);
			// For example, 7 becomes "07", while 12 is left as "12".
			if (dayOfMonth < 10) mDayOfMonthString = "0" + mDayOfMonthString;
			
			mLastDayOfMonth = dayOfMonth;
		}
		
		return mDayOfMonthString;
	}
	
	/**
	 * Any value outside SUNDAY to SATURDAY returns an empty string, so nothing visible is drawn.
	 */
	private static String getDayString(int day) {
		String dayString = "";
		switch (day) {
			case Calendar.SUNDAY:
				dayString = "SUN";
				break;
			case Calendar.MONDAY:
				dayString = "MON";
				break;
			case Calendar.TUESDAY:
				dayString = "TUE";
				break;
			case Calendar.WEDNESDAY:
				dayString = "WED";
				break;
			case Calendar.THURSDAY:
				dayString = "THU";
				break;
			case Calendar.FRIDAY:
				dayString = "FRI";
				break;
			case Calendar.SATURDAY:
				dayString = "SAT";
				break;
		}
		return dayString;
	}
}
