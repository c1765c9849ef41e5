/*
 * Turns its drawable about the face centre by the hour, using the shared Calendar time of the draw
 * under way.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.PointF;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * The hour hand, drawn pointing to 12 and turned about the face centre: 30 degrees an hour, moved
 * on by the minutes.
 */
public class HourHandLayer extends DrawableLayer {

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		final Calendar calendar = watchFace.getCalendar();
		// Calendar.HOUR runs from 0 to 11, so at 3:30 or 15:30 the hours are 3.5 and the hand
		// turns 105 degrees.
		final float hours = calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) / 60f;
		final PointF center = watchFace.getWatchFaceCenter();
		drawRotated(watchFace, canvas, hours * 30f, center.x, center.y);
	}
}
