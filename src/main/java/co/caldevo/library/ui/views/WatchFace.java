/*
 * Lets the layers read the face's time, size, centre and shared ScaledDrawable, add layers and ask
 * for a redraw, without depending on the View that implements it.
 */
package co.caldevo.library.ui.views;

import android.content.Context;
import android.graphics.PointF;

import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.views.layers.BasicLayer;

import java.util.Calendar;

/**
 * What the activity and the layers see of the face: its layers, size, time and scaling.
 */
public interface WatchFace {

	/**
	 * Inits the layer and draws it above the layers added before it.
	 */
	void addLayer(BasicLayer layer);

	/**
	 * Asks for the face to be drawn again.
	 */
	void invalidateWatchFace();

	Context getContext();

	ScaledDrawable getScaledDrawable();

	/**
	 * The time of the draw under way.
	 */
	Calendar getCalendar();

	PointF getWatchFaceCenter();

	int getWatchFaceWidth();

	int getWatchFaceHeight();
}
