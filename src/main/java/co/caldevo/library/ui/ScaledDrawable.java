/*
 * Turns bitmap resources drawn for a 320 px face into drawables sized for the current screen. The
 * scale is fixed at construction from the smaller side of the screen. getScaledDrawable decodes,
 * resizes and wraps a resource anew on each call. Instances are cached per application context in
 * a static field.
 */
package co.caldevo.library.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Loads drawables designed for a 320 px face and scales them to the size of this screen.
 */
public class ScaledDrawable {
	private static final float DESIGN_SIZE = 320f;

	private static ScaledDrawable sInstance;

	protected final Context mContext;
	private final float mScale;

	/**
	 * One instance per application; the context's application is kept, not the context itself.
	 */
	public static ScaledDrawable getInstance(Context context) {
		final Context application = context.getApplicationContext();
		// Compared by identity: a different application object gets a new instance built from that
		// application's display metrics.
		if (sInstance == null || sInstance.mContext != application) {
			sInstance = new ScaledDrawable(application);
		}
		return sInstance;
	}

	protected ScaledDrawable(Context context) {
		mContext = context;
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The smaller side is used so a non-square screen still fits: a 400 x 360 screen gives 360
		// / 320 = 1.125.
		mScale = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SIZE;
	}

	/**
	 * The face size over the 320 px design size.
	 */
	public float getScale() {
		return mScale;
	}

	/**
	 * A new drawable each call, so a colour filter set on one does not reach the others; its
	 * intrinsic size is the resource's size times the scale.
	 */
	public Drawable getScaledDrawable(int id) {
		final Resources resources = mContext.getResources();
		final Bitmap source = BitmapFactory.decodeResource(resources, id);
		final Bitmap scaled = Bitmap.createScaledBitmap(source,
				Math.max(1, Math.round(source.getWidth() * mScale)),
				Math.max(1, Math.round(source.getHeight() * mScale)), true);
		// Marks the bitmap with the screen density, so BitmapDrawable reports the pixel size as
		// the intrinsic size instead of scaling it again.
		scaled.setDensity(resources.getDisplayMetrics().densityDpi);
		return new BitmapDrawable(resources, scaled);
	}
}
