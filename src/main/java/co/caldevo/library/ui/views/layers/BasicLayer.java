/*
 * Base for all face layers. It stores a position as fractions of the face size, a visibility flag
 * and the last watch state. It gives subclasses the pixel centre and a helper that draws a
 * drawable centred on a point. WatchFaceView calls init once when the layer is added,
 * onWatchStateChanged on every state change, isVisible and onDraw on each frame, and onDestroy on
 * detach.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;

/**
 * A layer of the face. Its position is a fraction of the face's width and height (0.5 is the
 * centre); the layers draw centred on it. This base draws nothing.
 */
public class BasicLayer {

	/**
	 * A layer that draws nothing.
	 */
	public static final BasicLayer EMPTY = new BasicLayer();

	private float mPositionX = 0.5f;
	private float mPositionY = 0.5f;
	private boolean mVisible = true;
	/**
	 * Stays ON until the view first passes a state.
	 */
	private AnotherWatchFaceActivity.WatchState mWatchState = AnotherWatchFaceActivity.WatchState.ON;

	public void init(final WatchFace watchFace) {
	}

	public void onDestroy(final WatchFace watchFace) {
	}

	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
	}

	/**
	 * Subclasses that override this must call super, since DrawableLayer picks its drawable from
	 * the state stored here.
	 */
	public void onWatchStateChanged(final WatchFace watchFace,
			final AnotherWatchFaceActivity.WatchState watchState) {
		mWatchState = watchState;
	}

	/**
	 * Takes the face so a subclass can decide visibility from it; here only the flag counts.
	 */
	public boolean isVisible(final WatchFace watchFace) {
		return mVisible;
	}

	public void setVisible(final boolean visible) {
		mVisible = visible;
	}

	public void setPositionX(final float positionX) {
		mPositionX = positionX;
	}

	public void setPositionY(final float positionY) {
		mPositionY = positionY;
	}

	protected AnotherWatchFaceActivity.WatchState getWatchState() {
		return mWatchState;
	}

	/**
	 * The layer's centre in pixels.
	 */
	protected float getX(final WatchFace watchFace) {
		// Example: a position of 0.25 on a 400 px wide face gives x = 100.
		return mPositionX * watchFace.getWatchFaceWidth();
	}

	protected float getY(final WatchFace watchFace) {
		return mPositionY * watchFace.getWatchFaceHeight();
	}

	/**
	 * Draws the drawable at its intrinsic size, centred on (x, y).
	 */
	protected static void drawCentered(final Canvas canvas, final Drawable drawable, final float x,
			final float y) {
		final int width = drawable.getIntrinsicWidth();
		final int height = drawable.getIntrinsicHeight();
		// Example: an 80 x 40 drawable at (200, 100) gets bounds 160, 80, 240, 120; the size stays
		// exact while the edges fall on whole pixels.
		final int left = Math.round(x - width / 2f);
		final int top = Math.round(y - height / 2f);
		drawable.setBounds(left, top, left + width, top + height);
		drawable.draw(canvas);
	}
}
