/*
 * Turns its drawable about the face centre by the second, using the shared Calendar time of the
 * draw under way.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.PointF;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * The seconds hand, drawn pointing to 12 and turned about the face centre: 6 degrees a second,
 * ticking from second to second or sweeping through the milliseconds.
 */
public class SecondsHandLayer extends DrawableLayer {

	private boolean mSweepSeconds = true;

	public void setSweepSeconds(final boolean sweepSeconds) {
		mSweepSeconds = sweepSeconds;
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		final Calendar calendar = watchFace.getCalendar();
		// Sweeping at 12.250 s gives 12.25 * 6 = 73.5 degrees; ticking drops the milliseconds and
		// gives 72. The sweep only shows between seconds when the refresh rate is FASTEST.
		float seconds = calendar.get(Calendar.SECOND);
		if (mSweepSeconds) {
			seconds += calendar.get(Calendar.MILLISECOND) / 1000f;
		}
		final PointF center = watchFace.getWatchFaceCenter();
		drawRotated(watchFace, canvas, seconds * 6f, center.x, center.y);
	}
}
