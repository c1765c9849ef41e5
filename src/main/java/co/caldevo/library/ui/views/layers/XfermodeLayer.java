/*
 * Masks whatever the wrapped layer draws. onDraw draws that layer into an offscreen layer the size
 * of the watch face, then draws a mask bitmap centered over it with a paint carrying the
 * configured Xfermode. When no mask is set, it draws exactly as WrapperLayer does. setMask
 * converts the drawable to a bitmap once, so each frame only draws that bitmap. init must run
 * before a masked draw, since it creates the paint.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

/**
 * A wrapper layer that composes the wrapped layer with a mask bitmap using the
 * configured transfer mode.
 */
public class XfermodeLayer extends WrapperLayer {

	private final RectF mLayerRect = new RectF();
	private final Rect mMaskRect = new Rect();
	private Bitmap mMask;
	private Paint mPaint;

	/**
	 * A null value leaves the mask drawn with the paint's default blending.
	 */
	public Xfermode mXfermode;

	public void setMask(final Drawable mask) {
		if (mask == null) {
			mMaskRect.setEmpty();
			mMask = null;
		} else {
			mMaskRect.set(0, 0, mask.getIntrinsicWidth(),
					mask.getIntrinsicHeight());
			mMask = drawableToBitmap(mask);
		}
	}

	public void setXfermode(final Xfermode xfermode) {
		mXfermode = xfermode;
	}

	@Override
	public void init(final WatchFace watchFace) {
		super.init(watchFace);
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		if (mMask == null) {
			super.onDraw(watchFace, canvas);
		} else {
			mPaint.setXfermode(mXfermode);
			// For a 320 x 320 face and a 200 x 200 mask, the mask's top-left corner lands at (60,
			// 60).
			mLayerRect.set(0, 0, watchFace.getWatchFaceWidth(),
					watchFace.getWatchFaceHeight());

			// The offscreen layer makes the transfer mode blend only against the wrapped layer's
			// pixels, not against what lies beneath. restoreToCount then composites the result
			// back.
			final int saveCount = canvas.saveLayer(mLayerRect, null, 0);

			super.onDraw(watchFace, canvas);

			// Draw the mask centered over the wrapped layer's content
			canvas.drawBitmap(mMask,
					(mLayerRect.width() - mMaskRect.width()) / 2,
					(mLayerRect.height() - mMaskRect.height()) / 2, mPaint);

			canvas.restoreToCount(saveCount);
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is used directly instead of being rendered into a new
			// one.
			return ((BitmapDrawable) drawable).getBitmap();
		}

		int width = drawable.getIntrinsicWidth();
		// Drawables without a size report non-positive values. These become 1 because createBitmap
		// needs positive dimensions.
		width = width > 0 ? width : 1;
		int height = drawable.getIntrinsicHeight();
		height = height > 0 ? height : 1;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}
}
