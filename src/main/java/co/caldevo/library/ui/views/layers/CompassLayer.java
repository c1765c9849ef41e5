/*
 * Turns the compass rose drawable so that its north follows magnetic north, using accelerometer
 * and magnetometer readings. init keeps the face and registers both sensors. Each reading is
 * copied into its own array, and once both kinds have arrived, every new reading recomputes the
 * azimuth and asks the face to redraw. onDraw rotates the rose by the negated heading about the
 * layer's position. init must run before onDestroy, which unregisters through the manager that
 * init stored.
 */
package co.caldevo.library.ui.views.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import co.caldevo.library.ui.views.WatchFace;

/**
 * A compass rose, drawn with north up and turned about its position against the heading that the
 * accelerometer and the magnetic sensor give. It listens to them from init to onDestroy.
 */
public class CompassLayer extends DrawableLayer implements SensorEventListener {

	/**
	 * Latest accelerometer and magnetometer readings; both are needed before a heading can be
	 * computed.
	 */
	private final float[] mGravity = new float[3];
	private final float[] mGeomagnetic = new float[3];
	private final float[] mRotationMatrix = new float[9];
	private final float[] mOrientation = new float[3];
	private boolean mHasGravity;
	private boolean mHasGeomagnetic;
	private float mHeading;
	private SensorManager mSensorManager;
	private WatchFace mWatchFace;

	@Override
	public void init(final WatchFace watchFace) {
		super.init(watchFace);
		mWatchFace = watchFace;
		mSensorManager = (SensorManager) watchFace.getContext().getSystemService(Context.SENSOR_SERVICE);
		// Both sensors report to this same listener; onSensorChanged tells them apart by sensor
		// type.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onDestroy(final WatchFace watchFace) {
		super.onDestroy(watchFace);
		// Removes this listener from both sensors at once.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Copied, because the platform may reuse the event and its values array.
			System.arraycopy(event.values, 0, mGravity, 0, 3);
			mHasGravity = true;
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
			mHasGeomagnetic = true;
		}
		if (mHasGravity && mHasGeomagnetic
				&& SensorManager.getRotationMatrix(mRotationMatrix, null, mGravity, mGeomagnetic)) {
			SensorManager.getOrientation(mRotationMatrix, mOrientation);
			// The azimuth comes in radians from -π to π, so the heading lies between -180 and 180
			// degrees.
			mHeading = (float) Math.toDegrees(mOrientation[0]);
			mWatchFace.invalidateWatchFace();
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		// Negated so the rose turns against the wearer: a heading of 90 (facing east) turns it by
		// -90, which puts north to the left.
		drawRotated(watchFace, canvas, -mHeading, getX(watchFace), getY(watchFace));
	}
}
