/*
 * Checks how step baselines are kept, with the clock set by at(), which the instrumented
 * co.caldevo classes read. The first test starts the round face through WatchFaceStart.start and
 * takes the daily alarm it scheduled. It fires that alarm with the display off, feeds step-counter
 * events, and reads the baseline left in default SharedPreferences under "prev_value" and
 * "last_time". The second test drives a Pedometer directly and records the today count its
 * listener reports.
 */
package escape.watch.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Display;

import co.caldevo.app.model.Pedometer;
import co.caldevo.app.ui.activities.RoundEscapesActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The daily step check and the 2 a.m. reset of today's steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp-round-mdpi", instrumentedPackages = "co.caldevo")
public class StepCountTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

    @Test
    public void dailyCheckIsScheduledAndRecordsOneReading() throws Exception {
        // Started on 2 January at 14:25, the face is expected to set a wake-up alarm repeating
        // daily from 3 January at 02:25.
        at(2024, 2, 14, 25);
        WatchFaceStart.start(RoundEscapesActivity.class, null);
        AlarmManager alarms = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The clock moves on to the alarm's time.
        assertEquals(at(2024, 3, 2, 25), alarm.triggerAtTime);

        // With the display off, only the daily check should listen, so the events below must reach
        // no Pedometer.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
        ShadowLooper.idleMainLooper();
        // Firing the PendingIntent and idling lets its receiver run and start listening to the
        // counter.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        SensorManager sensors = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(counter, new float[]{8000}).build(), counter);

        // The first reading, 8000, becomes the baseline, stamped with the clock, which at() left
        // at the alarm's time.
        assertEquals(8000, mPrefs.getInt("prev_value", 0));
        assertEquals(alarm.triggerAtTime, mPrefs.getLong("last_time", 0));
        // A later broadcast on the same day keeps today's baseline.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(counter, new float[]{8300}).build(), counter);
        // 8300 arrives on the same day as last_time, so the baseline stays 8000.
        assertEquals(8000, mPrefs.getInt("prev_value", 0));
        for (SensorEventListener listener : shadowOf(sensors).getListeners()) {
            assertFalse(listener instanceof Pedometer);
        }
    }

    @Test
    public void todaysStepsRestartOnceAtTwoInTheMorning() {
        // An array, so the anonymous listener can write the last reported count.
        final int[] today = new int[1];
        Pedometer pedometer = new Pedometer(mContext);
        pedometer.setOnStepCountReceivedListener(new Pedometer.OnStepCountReceivedListener() {
            @Override
            public void onStepCountReceived(int deviceSteps, int maxSteps) {
                today[0] = deviceSteps;
            }
        });
        // Never added to a SensorManager; the events go straight to onSensorChanged.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

        at(2024, 2, 10, 0);
        // 2 January 10:00: the first reading only sets the baseline, so today is 0.
        pedometer.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{5000}).build());
        assertEquals(0, today[0]);
        at(2024, 2, 23, 0);
        // Same day, 23:00: 5200 - 5000 = 200.
        pedometer.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{5200}).build());
        assertEquals(200, today[0]);
        at(2024, 3, 2, 30);
        // 3 January 02:30, past 2 a.m.: 5300 becomes the new baseline and today is 0.
        pedometer.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{5300}).build());
        assertEquals(0, today[0]);
        at(2024, 3, 2, 40);
        // Ten minutes later: 5350 - 5300 = 50.
        pedometer.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{5350}).build());
        assertEquals(50, today[0]);
        // A reboot restarts the counter at 0.
        at(2024, 3, 9, 0);
        // 120 is below the 5350 baseline, so the whole reading counts as today.
        pedometer.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{120}).build());
        assertEquals(120, today[0]);
    }

    /** Sets the clock that the app's code reads to that January day and time; returns it. */
    private static long at(int year, int day, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        // clear() leaves seconds and milliseconds at zero; the time is read in the default time
        // zone.
        time.clear();
        time.set(year, Calendar.JANUARY, day, hour, minute);
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        return time.getTimeInMillis();
    }
}
