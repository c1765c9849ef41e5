/*
 * Both the background and the bar are drawn inside one rotation about the layer's position, so the
 * bar turns with its background. The background is drawn whatever the watch state. The mask
 * offsets are pixel distances from the centre and give the bar's full extent.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

/**
 * Draws its background centred on its position and fills, from the left, the progress of a rect
 * whose sides lie the mask offsets from that centre; the whole is turned by the rotation.
 */
public class RectangleProgressLayer extends BasicLayer {

	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable mBackgroundDrawable;
	private float mProgressMaskLeft;
	private float mProgressMaskRight;
	private float mProgressMaskTop;
	private float mProgressMaskBottom;
	private float mRotation;
	private float mProgress;

	public RectangleProgressLayer() {
		mProgressPaint.setColor(Color.WHITE);
	}

	public void setBackgroundDrawable(final Drawable drawable) {
		mBackgroundDrawable = drawable;
	}

	public void setProgressMaskLeft(final float offset) {
		mProgressMaskLeft = offset;
	}

	public void setProgressMaskRight(final float offset) {
		mProgressMaskRight = offset;
	}

	public void setProgressMaskTop(final float offset) {
		mProgressMaskTop = offset;
	}

	public void setProgressMaskBottom(final float offset) {
		mProgressMaskBottom = offset;
	}

	public void setRotation(final float rotation) {
		mRotation = rotation;
	}

	public void setProgress(final float progress) {
		mProgress = progress;
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);
		final float x = getX(watchFace);
		final float y = getY(watchFace);
		final int saveCount = canvas.save();
		canvas.rotate(mRotation, x, y);
		if (mBackgroundDrawable != null) {
			drawCentered(canvas, mBackgroundDrawable, x, y);
		}
		// Example: at (200, 300), with left and right offsets of 50, top and bottom offsets of 5
		// and progress 0.4, the bar spans x 150 to 190 and y 295 to 305.
		final float left = x - mProgressMaskLeft;
		final float width = mProgressMaskLeft + mProgressMaskRight;
		// Progress 0 gives a zero-width rect, and progress 1 fills to x plus the right offset.
		canvas.drawRect(left, y - mProgressMaskTop, left + width * mProgress, y + mProgressMaskBottom,
				mProgressPaint);
		// Undoes the rotation so later layers draw unturned.
		canvas.restoreToCount(saveCount);
	}
}
