/*
 * A custom View that implements WatchFace: layers added through addLayer are kept in order and
 * drawn bottom to top on each onDraw. Each draw first sets the shared Calendar to the current
 * time, so all layers agree on the time, and then schedules the next redraw from the refresh rate.
 * Watch-state changes go to every layer. Detaching cancels the pending redraw and destroys the
 * layers.
 */
package co.caldevo.library.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity.RefreshRate;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity.WatchState;
import co.caldevo.library.ui.views.layers.BasicLayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The view that draws the visible layers in order at the current time, and draws again as often
 * as its refresh rate says.
 */
public class WatchFaceView extends View implements WatchFace {

	private final List<BasicLayer> mLayers = new ArrayList<BasicLayer>();
	/**
	 * A single instance, reset at the start of each draw; read outside onDraw, it holds the time
	 * of the last draw.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
	/**
	 * Reused by getWatchFaceCenter, so the point it returns is overwritten on the next call.
	 */
	private final PointF mCenter = new PointF();
	private final ScaledDrawable mScaledDrawable;
	private RefreshRate mRefreshRate = RefreshRate.NEVER;

	/**
	 * Posted by scheduleRefresh; it only invalidates, and the onDraw that follows posts the next
	 * one.
	 */
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public WatchFaceView(Context context) {
		super(context);
		mScaledDrawable = ScaledDrawable.getInstance(context);
	}

	@Override
	public void addLayer(BasicLayer layer) {
		mLayers.add(layer);
		// The layer is added to the list before init, so a layer whose init asks for a redraw is
		// already in the list.
		layer.init(this);
	}

	@Override
	public void invalidateWatchFace() {
		invalidate();
	}

	@Override
	public ScaledDrawable getScaledDrawable() {
		return mScaledDrawable;
	}

	@Override
	public Calendar getCalendar() {
		return mCalendar;
	}

	@Override
	public PointF getWatchFaceCenter() {
		// Recomputed on each call because the size is only known after layout.
		mCenter.set(getWidth() / 2f, getHeight() / 2f);
		return mCenter;
	}

	@Override
	public int getWatchFaceWidth() {
		return getWidth();
	}

	@Override
	public int getWatchFaceHeight() {
		return getHeight();
	}

	public void setRefreshRate(RefreshRate refreshRate) {
		mRefreshRate = refreshRate;
		invalidate();
	}

	/**
	 * Hands the state to every layer, so that each shows its dimmed or active look.
	 */
	public void setWatchState(WatchState watchState) {
		for (BasicLayer layer : mLayers) {
			layer.onWatchStateChanged(this, watchState);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Set once per draw, so all hands drawn in one pass show the same instant.
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		for (BasicLayer layer : mLayers) {
			if (layer.isVisible(this)) {
				layer.onDraw(this, canvas);
			}
		}
		scheduleRefresh();
	}

	/**
	 * The next draw falls on the next whole minute or second, or the next frame; NEVER waits for
	 * an invalidate.
	 */
	private void scheduleRefresh() {
		// Drops any refresh still pending, so a draw started by something else never leaves two
		// queued.
		removeCallbacks(mRefresh);
		final long now = mCalendar.getTimeInMillis();
		switch (mRefreshRate) {
			case ONCE_PER_MINUTE:
				// Example: when now % 60000 is 56250 (56.25 s into the minute), the wait is 3750
				// ms and the draw lands on the whole minute.
				postDelayed(mRefresh, 60000 - now % 60000);
				break;
			case ONCE_PER_SECOND:
				// At x.250 s the wait is 750 ms, landing on the next whole second.
				postDelayed(mRefresh, 1000 - now % 1000);
				break;
			case FASTEST:
				// Invalidates again on the next display frame, so FASTEST redraws continuously
				// while the view is attached.
				postInvalidateOnAnimation();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending refresh before the layers release what they hold, such as
		// CompassLayer's sensor listener.
		removeCallbacks(mRefresh);
		for (BasicLayer layer : mLayers) {
			layer.onDestroy(this);
		}
		super.onDetachedFromWindow();
	}
}
