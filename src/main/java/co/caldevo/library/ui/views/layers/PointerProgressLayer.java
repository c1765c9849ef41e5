/*
 * Turns a single drawable, used in both states, about the layer's own position; the angle comes
 * from the rotation, range and progress setters and is read on each draw.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

/**
 * A pointer drawn pointing up and turned about its position by the rotation degree plus the
 * progress times the progress range.
 */
public class PointerProgressLayer extends DrawableLayer {

	private float mRotationDegree;
	private float mProgressRange = 360f;
	private float mProgress;

	public void setPointerDrawable(final Drawable drawable) {
		setDrawable(drawable);
	}

	public void setRotationDegree(final float rotationDegree) {
		mRotationDegree = rotationDegree;
	}

	public void setProgressRange(final float progressRange) {
		mProgressRange = progressRange;
	}

	public void setProgress(final float progress) {
		mProgress = progress;
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		// Example: rotation -135, range 270 and progress 0.5 give 0 degrees, pointing straight up;
		// progress isn't clamped, so values outside 0 to 1 turn past the range.
		drawRotated(watchFace, canvas, mRotationDegree + mProgress * mProgressRange,
				getX(watchFace), getY(watchFace));
	}
}
