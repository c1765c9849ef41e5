/*
 * Draws a single string with its own paint. The CENTER alignment centres it horizontally, and the
 * ascent and descent at the current size centre it vertically: with an ascent of -30 and a descent
 * of 8, the baseline falls 11 px below the layer's position.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import co.caldevo.library.ui.views.WatchFace;

/**
 * One line of text, centred on the layer's position.
 */
public class TextLayer extends BasicLayer {

	private final Paint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	/**
	 * Empty by default, so a layer with no text set draws nothing visible.
	 */
	private String mText = "";

	public TextLayer() {
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(final String text) {
		mText = text;
	}

	public void setTextColor(final int color) {
		mPaint.setColor(color);
	}

	public void setTypeface(final Typeface typeface) {
		mPaint.setTypeface(typeface);
	}

	public void setTextSize(final float textSize) {
		mPaint.setTextSize(textSize);
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);
		// The baseline sits so that the middle of ascent and descent falls on the position.
		final float baseline = getY(watchFace) - (mPaint.ascent() + mPaint.descent()) / 2f;
		canvas.drawText(mText, getX(watchFace), baseline, mPaint);
	}
}
