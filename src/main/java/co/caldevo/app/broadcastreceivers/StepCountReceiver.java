/*
 * Reads the step sensor once per broadcast and records the result in default SharedPreferences.
 * onReceive creates a Pedometer, registers this receiver as its listener and starts the sensor.
 * The first reading arrives in onStepCountReceived, which stops the sensor and stores the maximum,
 * the baseline and a timestamp under the same keys Pedometer reads.
 */
package co.caldevo.app.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import co.caldevo.app.model.Pedometer;

public class StepCountReceiver extends BroadcastReceiver implements
        Pedometer.OnStepCountReceivedListener {

    private static final String KEY_MAX = "max_value";
    private static final String KEY_PREV = "prev_value";
    private static final String KEY_LAST = "last_time";
    private Context mContext;
    private Pedometer mPedometer;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read the current step count from the sensor
        mContext = context;
        mPedometer = new Pedometer(mContext);
        mPedometer.setOnStepCountReceivedListener(this);
        mPedometer.enableListener();
    }

    @Override
    public void onStepCountReceived(int deviceSteps, int maxSteps) {
        Log.d("TAG", "onstep count received");
        // Unregistering on the first callback limits each broadcast to a single sensor reading.
        mPedometer.disableListener();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        int prevCounts = sharedPref.getInt(KEY_PREV, 0);

        // maxSteps is the stored maximum (3000 when none is saved), so a day of 3500 steps raises
        // it to 3500; equal or lower counts leave it unchanged.
        if(deviceSteps > maxSteps) {
            editor.putInt(KEY_MAX, deviceSteps);
        }
        // deviceSteps is already today's count, so the baseline stays as Pedometer left it.
        editor.putInt(KEY_PREV, prevCounts);
        // Pedometer compares this time with the 2 a.m. reset point, so writing it on every reading
        // keeps the baseline from being reset again until the next day.
        editor.putLong(KEY_LAST, System.currentTimeMillis());
        editor.commit();
    }
}
