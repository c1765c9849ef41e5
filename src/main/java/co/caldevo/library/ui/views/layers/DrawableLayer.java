/*
 * Picks the drawable for the current watch state: DIMMED chooses the dimmed drawable and every
 * other state the active one. The drawable is drawn centred on the layer's position. drawRotated
 * is the shared path for subclasses: it saves the canvas, rotates about a pivot, draws and
 * restores.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;

/**
 * Draws its active drawable, or in the dimmed state its dimmed one, centred on its position. A
 * state without a drawable draws nothing.
 */
public class DrawableLayer extends BasicLayer {

	private Drawable mActiveDrawable;
	private Drawable mDimmedDrawable;

	public void setActiveDrawable(final Drawable drawable) {
		mActiveDrawable = drawable;
	}

	public void setDimmedDrawable(final Drawable drawable) {
		mDimmedDrawable = drawable;
	}

	/**
	 * The same drawable for the active and the dimmed state.
	 */
	public void setDrawable(final Drawable drawable) {
		mActiveDrawable = drawable;
		mDimmedDrawable = drawable;
	}

	private Drawable getDrawable() {
		// Any state other than DIMMED, ON included, uses the active drawable.
		return getWatchState() == AnotherWatchFaceActivity.WatchState.DIMMED ? mDimmedDrawable : mActiveDrawable;
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);
		// Zero degrees, so the pivot doesn't matter and the drawable sits unturned.
		drawRotated(watchFace, canvas, 0f, 0f, 0f);
	}

	/**
	 * Draws the drawable of the state, turned by the given degrees about (pivotX, pivotY).
	 */
	protected void drawRotated(final WatchFace watchFace, final Canvas canvas, final float degrees,
			final float pivotX, final float pivotY) {
		final Drawable drawable = getDrawable();
		if (drawable != null) {
			// Saved so the rotation is undone after drawing and later layers draw unturned.
			final int saveCount = canvas.save();
			canvas.rotate(degrees, pivotX, pivotY);
			// The position stays the layer's own; only the canvas turns, so with a pivot elsewhere
			// the drawable swings around that pivot.
			drawCentered(canvas, drawable, getX(watchFace), getY(watchFace));
			canvas.restoreToCount(saveCount);
		}
	}
}
