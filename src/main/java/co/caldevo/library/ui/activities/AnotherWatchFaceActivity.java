package co.caldevo.library.ui.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

import co.caldevo.app.broadcastreceivers.StepCountReceiver;
import co.caldevo.app.model.Pedometer;
import co.caldevo.library.model.datastores.DataItemStoreContainer;
import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.WatchFaceView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.Calendar;
import java.util.List;

/**
 * The abstract class for Watch Face.
 */
public abstract class AnotherWatchFaceActivity extends Activity implements DisplayManager.DisplayListener, Pedometer.OnStepCountReceivedListener {
    private static final String TAG = AnotherWatchFaceActivity.class.getSimpleName();
    /**
     * Hour of day for the daily step-count alarm.
     */
    private static final int STEPS_CHECK_HOUR = 2; // Steps checking starts at 2AM

    public enum RefreshRate {
        NEVER,
        // Refresh once per minute.
        ONCE_PER_MINUTE,
        //  Refresh once per second.
        ONCE_PER_SECOND,
        // Refresh as fast as possible.
        FASTEST
    }
    /**
     * Extend WatchState for more states if needed.
     */
    public enum WatchState {
        ON,
        OFF,
        DIMMED
    }

    private ScaledDrawable mScaledDrawable;


    private AlarmManager mAlarmManager;
    private PackageManager mPackageManager;
    private Pedometer mPedometer;

    /**
     * The view that draws the Watch Face.
     */
    private WatchFaceView mWatchFaceView;

    /**
     * The state of the Watch Face.
     */
    private WatchState mWatchState = WatchState.OFF;

    /**
     * The refresh rate when the Watch Face is in ON state.
     */
    private RefreshRate mOnStateRefreshRate = RefreshRate.FASTEST;

    /**
     * The refresh rate when the Watch Face is in DIMMED state.
     */
    private RefreshRate mDimmedStateRefreshRate = RefreshRate.ONCE_PER_MINUTE;
    private DisplayManager displayManager;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPackageManager = getPackageManager();

        mScaledDrawable = ScaledDrawable.getInstance(this);
        mWatchFaceView = new WatchFaceView(this);
        mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mPedometer = new Pedometer(this);
        mPedometer.setOnStepCountReceivedListener(this);
        setContentView(mWatchFaceView);

        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // A null handler delivers display callbacks on the calling thread's looper.
        displayManager.registerDisplayListener(this, null);


        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
        // Data-layer changes reach the stores through the container while this client is connected.
        Wearable.DataApi.addListener(mGoogleApiClient, DataItemStoreContainer.getInstance());
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Throws IllegalStateException when no manifest receiver resolves the intent, so a missing
     * entry shows up here rather than as an alarm with nothing to receive it.
     */
    private void assertReceiverRegistered(String receiverClassName, Intent intent) {
        List<ResolveInfo> infos = mPackageManager.queryBroadcastReceivers(intent, 0);
        if (infos == null || infos.isEmpty()) {
            throw new IllegalStateException(receiverClassName + " is not registered in manifest.");
        }
    }

    /**
     * Enables or disables steps checking.
     *
     * @param requestUpdates true for enable, false for disable.
     */
    protected void requestPedometerUpdates(boolean requestUpdates) {
        assertReceiverRegistered("StepCountReceiver", new Intent(this, StepCountReceiver.class));
        if (requestUpdates) {
            startStepsCheckingAlarm();
            if (mWatchState == WatchState.ON) {
                mPedometer.enableListener();
            }
        } else {
            mPedometer.disableListener();
            stopStepsCheckingAlarm();
        }
    }

    private void startStepsCheckingAlarm() {
        Intent stepCountCheckIntent = new Intent(this, StepCountReceiver.class);
        // FLAG_NO_CREATE returns the existing PendingIntent or null, so an alarm that is already
        // scheduled is left alone and its start time is not shifted.
        PendingIntent stepCountCheckPending = PendingIntent.getBroadcast(this, 0, stepCountCheckIntent, PendingIntent.FLAG_NO_CREATE);
        if (stepCountCheckPending == null) {
            stepCountCheckPending = PendingIntent.getBroadcast(getBaseContext(), 0, stepCountCheckIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // The first trigger keeps the current minutes and seconds with the hour set to 2;
            // 14:25 now gives 02:25 tomorrow, 01:10 now gives 02:10 today.
            Calendar alarmStartTime = Calendar.getInstance();
            alarmStartTime.setTimeInMillis(System.currentTimeMillis());
            alarmStartTime.set(Calendar.HOUR_OF_DAY, STEPS_CHECK_HOUR);
            Calendar nowTime = Calendar.getInstance();
            if (nowTime.after(alarmStartTime)) {
                alarmStartTime.add(Calendar.DATE, 1);
            }
            // Repeats about once a day, and RTC_WAKEUP wakes the device to deliver it.
            mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, stepCountCheckPending);
        }
    }

    private void stopStepsCheckingAlarm() {
        // FLAG_NO_CREATE never creates an intent, so this cancels only an alarm that was already
        // scheduled.
        PendingIntent stepCountCheckPending = PendingIntent.getBroadcast(getBaseContext(), 0, new Intent(this, StepCountReceiver.class), PendingIntent.FLAG_NO_CREATE);
        if (stepCountCheckPending != null) {
            mAlarmManager.cancel(stepCountCheckPending);
            // Cancelled too, so the next start's FLAG_NO_CREATE lookup schedules the alarm again.
            stepCountCheckPending.cancel();
        }
    }

    /**
     * Only logs; subclasses override to use the count.
     */
    @Override
    public void onStepCountReceived(int stepCount, int stepRange) {
        Log.d(TAG, "onStepCountReceived - stepCount: " + stepCount + "; stepRange: " + stepRange);
    }

    /**
     * Gets the base WatchFace view.
     *
     * @return a WatchFace
     */
    public WatchFace getWatchFace() {
        return mWatchFaceView;
    }

    /**
     * Gets the current state of the Watch.
     *
     * @return current Watch State
     */
    public WatchState getWatchState() {
        return mWatchState;
    }

    /**
     * Gets the current ScaledDrawable.
     *
     * @return current ScaledDrawable
     */
    public ScaledDrawable getScaledDrawable() {
        return mScaledDrawable;
    }

    /**
     * Modifies the refresh rate of the Watch Face when the Watch is in ON state.
     */
    public void setOnStateRefreshRate(RefreshRate refreshRate) {
        // Rejects null here so a bad value fails at the setter, not later on a state change.
        if (refreshRate == null) {
            throw new NullPointerException();
        }
        mOnStateRefreshRate = refreshRate;
    }

    /**
     * Modifies the refresh rate of the Watch Face when the Watch is in DIMMED state.
     */
    public void setDimmedStateRefreshRate(RefreshRate refreshRate) {
        if (refreshRate == null) {
            throw new NullPointerException();
        }
        mDimmedStateRefreshRate = refreshRate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no display callbacks arrive after
        // destruction.
        displayManager.unregisterDisplayListener(this);
        if (mPedometer != null) {
            mPedometer.disableListener();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Fires for any removed display, whatever its id.
     */
    @Override
    public void onDisplayRemoved(int displayId) {
        onWatchFaceRemoved();
    }

    @Override
    public void onDisplayAdded(int displayId) {

    }

    /**
     * STATE_OFF maps to OFF, STATE_DOZE to DIMMED, and every other display state to ON. Hooks and
     * the view update run only when the mapped state really changes, so repeated callbacks with
     * the same state do nothing.
     */
    @Override
    public void onDisplayChanged(int displayId) {
        Display display = displayManager.getDisplay(displayId);
        if (display != null) {
            final WatchState lastWatchState = mWatchState;

            switch (display.getState()) {

                case Display.STATE_OFF: {
                    mWatchState = WatchState.OFF;
                    if (mWatchState != lastWatchState) onScreenOff();
                    break;
                }
                case Display.STATE_DOZE: {
                    mWatchState = WatchState.DIMMED;
                    if (mWatchState != lastWatchState) onScreenDim();
                    break;
                }
                default: {
                    mWatchState = WatchState.ON;
                    if (mWatchState != lastWatchState) onScreenAwake();
                    break;
                }
            }
            // The view receives the new state after the matching screen hook has run.
            if (mWatchState != lastWatchState) {
                mWatchFaceView.setWatchState(mWatchState);
            }
        }
    }

    /**
     * Called when the Watch Face received removed callback.
     * Override to do something.
     */
    public void onWatchFaceRemoved() {

    }

    /**
     * Called when the display is turned off.
     */
    public void onScreenOff() {
        Log.d(TAG, "onScreenOff()");
        // NEVER stops redrawing while the display is off.
        mWatchFaceView.setRefreshRate(RefreshRate.NEVER);
        if (mPedometer != null) {
            mPedometer.disableListener();
        }
    }

    /**
     * Called when the display enters the dimmed (doze) state.
     */
    public void onScreenDim() {
        Log.d(TAG, "onScreenDim()");
        mWatchFaceView.setRefreshRate(mDimmedStateRefreshRate);
        if (mPedometer != null) {
            mPedometer.disableListener();
        }
    }

    /**
     * Called when the display becomes awake.
     */
    public void onScreenAwake() {
        Log.d(TAG, "onScreenAwake()");
        mWatchFaceView.setRefreshRate(mOnStateRefreshRate);
        if (mPedometer != null) {
            mPedometer.enableListener();
        }
    }
}
