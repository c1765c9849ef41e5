package co.caldevo.library.ui.views.layers;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;

/**
 * A layer that delegates calls to the actual layer and can be used to apply
 * different transformations to our layers (i.e. for applying rotations and/or
 * layer alpha values).
 */
@SuppressLint("WrongCall")
public class WrapperLayer extends BasicLayer {

	/**
	 * Never null: null input is replaced with EMPTY, so delegation needs no null checks.
	 */
	private BasicLayer mWrappedLayer = EMPTY;

	/**
	 * Sets the actual layer that the visual calls will delegate to. If null is
	 * sent, then the BasicLayer.EMPTY will be used.
	 * 
	 * @param layer
	 *            the actual layer
	 */
	public void setWrappedLayer(final BasicLayer layer) {
		// A layer set after init() does not get init() called from here.
		mWrappedLayer = layer;
		if (mWrappedLayer == null) {
			mWrappedLayer = EMPTY;
		}
	}

	public BasicLayer getWrappedLayer() {
		return mWrappedLayer;
	}

	@Override
	public void init(final WatchFace watchFace) {
		// This layer is initialised before the wrapped one; destruction follows the same order.
		super.init(watchFace);
		mWrappedLayer.init(watchFace);
	}

	@Override
	public void onDestroy(final WatchFace watchFace) {
		super.onDestroy(watchFace);
		mWrappedLayer.onDestroy(watchFace);
	}

	@Override
	public boolean isVisible(final WatchFace watchFace) {
		// Visibility comes entirely from the wrapped layer.
		return mWrappedLayer.isVisible(watchFace);
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);

		// Save and restore around the wrapped draw so transforms or clips it applies do not leak
		// to layers drawn later.
		final int saveCount = canvas.save();
		mWrappedLayer.onDraw(watchFace, canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void onWatchStateChanged(final WatchFace watchFace,
			final AnotherWatchFaceActivity.WatchState watchState) {
		super.onWatchStateChanged(watchFace, watchState);
		mWrappedLayer.onWatchStateChanged(watchFace, watchState);
	}
}
