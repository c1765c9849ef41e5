package co.caldevo.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Turns the cumulative TYPE_STEP_COUNTER value into a count for the current day. It does this by
 * storing a baseline (KEY_PREV) and the time that baseline was taken (KEY_LAST) in the default
 * shared preferences.
 */
public class Pedometer implements SensorEventListener {

    private Context mContext;
    /**
     * These keys are shared with StepCountReceiver through the default shared preferences, so the
     * strings must match in both classes.
     */
    private static final String KEY_MAX = "max_value";
    private static final String KEY_PREV = "prev_value";
    private static final String KEY_LAST = "last_time";
    private final SensorManager mSensorManager;
    private final Sensor mStepCounter;
    private Calendar updateTime, lastUpdateTime;


    /**
     * The callback interface to be called when step count is determined
     * from the step counter sensor.
     */
    public interface OnStepCountReceivedListener {
        /**
         * Called back when step count is read from the sensor.
         *
         * @param deviceSteps the step count from the step counter sensor
         * @param maxSteps    the stored maximum step count
         */
        void onStepCountReceived(int deviceSteps, int maxSteps);
    }

    /**
     * Instantiates a new Pedometer.
     *
     * @param context the context
     */
    public Pedometer(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices that have no step counter.
        mStepCounter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        updateTime = Calendar.getInstance();
        lastUpdateTime = Calendar.getInstance();
    }

    /**
     * Sets on step count received listener.
     *
     * @param listener the listener to be called back when step count is determined from the sensor
     */
    public void setOnStepCountReceivedListener(OnStepCountReceivedListener listener) {
        this.onStepCountReceivedListener = listener;
    }

    /**
     * Enable listener.
     */
    public void enableListener() {
        // The fastest delay makes the first reading arrive as soon as possible. Callers such as
        // StepCountReceiver unregister after that reading.
        mSensorManager.registerListener(this, mStepCounter, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Disable listener.
     */
    public void disableListener() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Absolute step counts
        int deviceSteps = (int) event.values[0];

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing KEY_LAST reads as 0, the epoch. The first reading on a fresh install is
        // therefore always before the reset point and sets the baseline.
        lastUpdateTime.setTimeInMillis(sharedPref.getLong(KEY_LAST, 0));

        // Reset point: 2 a.m. today
        updateTime.setTimeInMillis(System.currentTimeMillis());
        // At 14:37:10 the reset point becomes 02:00:00 today.
        updateTime.set(Calendar.HOUR_OF_DAY, 2);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);

        // If 2 a.m. today is still ahead, use 2 a.m. yesterday
        if (updateTime.after(Calendar.getInstance()))
            updateTime.add(Calendar.DATE, -1);

        // Store new values of stored steps count and update time
        if (lastUpdateTime.before(updateTime)) {
            // The current absolute count becomes the new baseline, so the day's count restarts at
            // 0 with this reading.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(KEY_PREV, deviceSteps);
            editor.putLong(KEY_LAST, System.currentTimeMillis());
            editor.commit();
        }

        // Previous step counts
        int prevCounts = sharedPref.getInt(KEY_PREV, 0);
        // A count below the baseline means a reboot restarted the counter at 0: count from there.
        if (deviceSteps < prevCounts) {
            prevCounts = 0;
            sharedPref.edit().putInt(KEY_PREV, prevCounts).commit();
        }

        // Current step counts for today
        int maxCount = sharedPref.getInt(KEY_MAX, 3000);
        // Worked example: an absolute count of 5200 and a baseline of 4000 report 1200 steps.
        int totalCount = deviceSteps - prevCounts;
        // A listener must be set before enableListener(), because this call is not guarded against
        // null.
        onStepCountReceivedListener.onStepCountReceived(totalCount, maxCount);
    }

    private OnStepCountReceivedListener onStepCountReceivedListener;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
