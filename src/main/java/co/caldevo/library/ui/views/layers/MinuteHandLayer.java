/*
 * Turns its drawable about the face centre by the minute, using the shared Calendar time of the
 * draw under way.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.PointF;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * The minute hand, drawn pointing to 12 and turned about the face centre: 6 degrees a minute,
 * moved on by the seconds.
 */
public class MinuteHandLayer extends DrawableLayer {

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		final Calendar calendar = watchFace.getCalendar();
		// At 15 min 30 s the minutes are 15.5 and the hand turns 93 degrees.
		final float minutes = calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) / 60f;
		final PointF center = watchFace.getWatchFaceCenter();
		drawRotated(watchFace, canvas, minutes * 6f, center.x, center.y);
	}
}
