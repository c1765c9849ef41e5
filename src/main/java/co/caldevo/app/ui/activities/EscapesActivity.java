/*
 * Builds the watch face by adding layers in a fixed order: background, date, tinted triangle,
 * battery gauge, pedometer dial, step and name text, compass, hands, centre screw and seconds
 * hand. Three sources then keep it current: battery broadcasts, step counts through
 * onStepCountReceived, and the settings store listener. Settings updates change the accent colour,
 * step goal, displayed name and which of the pedometer or compass groups is visible, and they
 * rebuild every tinted drawable. Subclasses supply the background and top triangle for a screen
 * shape. The battery receiver and settings listener are registered in onCreate and released in
 * onDestroy.
 */
package co.caldevo.app.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.BatteryManager;
import android.os.Bundle;

import co.caldevo.app.WatchApplication;
import co.caldevo.app.model.SettingsStore;
import co.caldevo.app.ui.Fonts;
import co.caldevo.app.ui.views.layers.DateLayer;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.layers.CompassLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.HourHandLayer;
import co.caldevo.library.ui.views.layers.MinuteHandLayer;
import co.caldevo.library.ui.views.layers.PointerProgressLayer;
import co.caldevo.library.ui.views.layers.RectangleProgressLayer;
import co.caldevo.library.ui.views.layers.SecondsHandLayer;
import co.caldevo.library.ui.views.layers.TextLayer;
import co.caldevo.library.ui.views.layers.XfermodeLayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import escape.watch.face.R;

import pl.tellezo.android.utils.graphics.TypefaceFactory;

public abstract class EscapesActivity extends AnotherWatchFaceActivity {
    private static final float COMPASS_POSITION_Y = 0.74f;
    private static final float PEDOMETER_POSITION_Y = 0.705f;
    /**
     * Initial accent colour and the fallback passed to the settings store when no colour is saved.
     */
    private static final String DEFAULT_COLOR = "#fd8e00";

    private ScaledDrawable mScaledDrawable;
    private WatchFace mWatchFace;
    private DrawableLayer mTopTriangleLayer;
    private RectangleProgressLayer mBatteryLayer;
    private PointerProgressLayer mPedometerHand;
    private DrawableLayer mPedometerScrew;
    private DrawableLayer mCompassHandLayer;
    private DrawableLayer mCompassBgLayer;
    private DrawableLayer mPedometerBg;
    private CompassLayer mCompassLayer;
    private TextLayer mStepsLayer;
    private MinuteHandLayer mMinuteHandLayer;
    private TextLayer mNameLayer;

    private String mColor = DEFAULT_COLOR;
    /**
     * Divisor for pedometer progress; the settings listener replaces it with the stored goal.
     */
    private int mMaxSteps = SettingsStore.DEFAULT_GOAL;
    private SettingsStore.Chrono mSelectedChrono = SettingsStore.Chrono.PEDOMETER;
    private SettingsStore mSettingsStore;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Tints the drawable in place and returns the same object, so callers may ignore the return
     * value.
     */
    public Drawable applyDrawableColor(Drawable drawable) {
        // Color.parseColor throws IllegalArgumentException if a colour string read from settings
        // cannot be parsed.
        int color = Color.parseColor(mColor);

        // Extract the RGB channels of the selected color
        int coloredRed = Color.red(color);
        int coloredGreen = Color.green(color);
        int coloredBlue = Color.blue(color);

        // The matrix zeroes every RGB input and adds the accent channels as constant offsets while
        // passing alpha through. Each pixel therefore becomes the flat accent colour and keeps its
        // own alpha, so the shape survives. With #fd8e00 every pixel becomes (253, 142, 0).
        float colorMatrix[] = {
                0, 0, 0, 0, coloredRed,
                0, 0, 0, 0, coloredGreen,
                0, 0, 0, 0, coloredBlue,
                0, 0, 0, 1, 0,
        };

        ColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        drawable.setColorFilter(colorMatrixColorFilter);
        return drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application.onCreate runs before any activity's onCreate, so the static instance and its
        // settings store are already set here.
        WatchApplication watchApplication = WatchApplication.getInstance();

        mWatchFace = getWatchFace();
        mScaledDrawable = getScaledDrawable();
        mSettingsStore = watchApplication.getSettingsStore();

        // Background
        DrawableLayer backgroundLayer = new DrawableLayer();
        // Both states get a separate background drawable because getBackground is called once for
        // each.
        backgroundLayer.setActiveDrawable(getBackground());
        backgroundLayer.setDimmedDrawable(getBackground());
        mWatchFace.addLayer(backgroundLayer);

        // Date
        mWatchFace.addLayer(new DateLayer());

        // Top Triangle
        mTopTriangleLayer = new DrawableLayer();
        mTopTriangleLayer.setActiveDrawable(getTopTriangle());
        mTopTriangleLayer.setDimmedDrawable(getTopTriangle());
        mWatchFace.addLayer(mTopTriangleLayer);

        // Battery
        mBatteryLayer = new RectangleProgressLayer();
        Drawable batteryDrawable = mScaledDrawable.getScaledDrawable(R.drawable.battery);
        // The mask insets are half the intrinsic size minus a few scaled pixels. For a 40x20
        // drawable at scale 1.5: sides 20 - 1.5 = 18.5, top 10 - 7.5 = 2.5, bottom 10 - 3 = 7.
        float batterySideOffset = (float) batteryDrawable.getIntrinsicWidth() / 2 - 1 * mScaledDrawable.getScale();
        float batteryVerticalOffset = (float) batteryDrawable.getIntrinsicHeight() / 2 - 5 * mScaledDrawable.getScale();
        float batteryVerticalOffsetBottom = (float) batteryDrawable.getIntrinsicHeight() / 2 - 2 * mScaledDrawable.getScale();
        mBatteryLayer.setPositionX(0.25f);
        mBatteryLayer.setBackgroundDrawable(batteryDrawable);
        mBatteryLayer.setProgressMaskLeft(batterySideOffset);
        mBatteryLayer.setProgressMaskRight(batterySideOffset);
        mBatteryLayer.setProgressMaskTop(batteryVerticalOffset);
        mBatteryLayer.setProgressMaskBottom(batteryVerticalOffsetBottom);
        // The gauge is rotated a quarter turn, so its left, right, top and bottom masks apply to
        // the unrotated drawable.
        mBatteryLayer.setRotation(-90.f);
        mWatchFace.addLayer(mBatteryLayer);

        // Pedometer
        mPedometerBg = new DrawableLayer();
        mPedometerBg.setActiveDrawable(mScaledDrawable.getScaledDrawable(R.drawable.pedometer_bg));
        mPedometerBg.setDimmedDrawable(mScaledDrawable.getScaledDrawable(R.drawable.pedometer_bg));
        mPedometerBg.setPositionY(PEDOMETER_POSITION_Y);
        mWatchFace.addLayer(mPedometerBg);

        mPedometerHand = new PointerProgressLayer();
        // The pointer stacks a tinted fill under an untinted stroke; the settings listener
        // rebuilds the same pair when the colour changes.
        mPedometerHand.setPointerDrawable(new LayerDrawable(new Drawable[]{
                applyDrawableColor(mScaledDrawable.getScaledDrawable(R.drawable.steps)),
                mScaledDrawable.getScaledDrawable(R.drawable.steps_stroke)
        }));
        mPedometerHand.setPositionY(PEDOMETER_POSITION_Y);
        mPedometerHand.setRotationDegree(-90);
        mPedometerHand.setProgressRange(180);
        mWatchFace.addLayer(mPedometerHand);

        mPedometerScrew = new DrawableLayer();
        mPedometerScrew.setPositionY(PEDOMETER_POSITION_Y);
        mPedometerScrew.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.steps_center));
        mWatchFace.addLayer(mPedometerScrew);

        mStepsLayer = new TextLayer();
        mStepsLayer.setTextColor(Color.WHITE);
        mStepsLayer.setText("0");
        mStepsLayer.setTypeface(TypefaceFactory.get(getApplicationContext(), Fonts.GOTHAM_BOLD));
        // Text size follows the screen scale; at scale 1.5 it is 22.5.
        mStepsLayer.setTextSize(15 * mScaledDrawable.getScale());
        mStepsLayer.setPositionY(0.77f);
        mWatchFace.addLayer(mStepsLayer);

        mNameLayer = new TextLayer();
        mNameLayer.setTextColor(Color.WHITE);
        // Placeholder text, replaced by the stored name on the first settings update.
        mNameLayer.setText("Alex M.");
        mNameLayer.setTypeface(TypefaceFactory.get(getApplicationContext(), Fonts.TIMES_ITALIC));
        mNameLayer.setTextSize(20 * mScaledDrawable.getScale());
        mNameLayer.setPositionY(0.23f);
        mWatchFace.addLayer(mNameLayer);

        // Compass
        mCompassBgLayer = new DrawableLayer();
        mCompassBgLayer.setActiveDrawable(mScaledDrawable.getScaledDrawable(R.drawable.compass_bg));
        mCompassBgLayer.setPositionY(COMPASS_POSITION_Y);
        mWatchFace.addLayer(mCompassBgLayer);

        mCompassLayer = new CompassLayer();
        mCompassLayer.setDrawable(new LayerDrawable(new Drawable[]{
                applyDrawableColor(mScaledDrawable.getScaledDrawable(R.drawable.compass_rotating_n_only)),
                mScaledDrawable.getScaledDrawable(R.drawable.compass_rotating)
        }));
        mCompassLayer.setPositionY(0.77f);

        // mCompassLayer is added to the face only through this wrapper. DST_OUT erases the compass
        // wherever the gradient mask is opaque, so the compass fades out along the mask.
        XfermodeLayer compassFadeLayer = new XfermodeLayer();
        compassFadeLayer.setWrappedLayer(mCompassLayer);
        compassFadeLayer.setMask(mScaledDrawable.getScaledDrawable(R.drawable.compass_gradient));
        compassFadeLayer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        compassFadeLayer.setPositionY(0.47f);
        mWatchFace.addLayer(compassFadeLayer);

        mCompassHandLayer = new DrawableLayer();
        mCompassHandLayer.setDrawable(new LayerDrawable(new Drawable[]{
                applyDrawableColor(mScaledDrawable.getScaledDrawable(R.drawable.compass_arrow)),
                mScaledDrawable.getScaledDrawable(R.drawable.compass_arrow_stroke),
                mScaledDrawable.getScaledDrawable(R.drawable.compass_screw)}));
        mCompassHandLayer.setPositionY(COMPASS_POSITION_Y);
        mWatchFace.addLayer(mCompassHandLayer);

        // Hour Hand
        HourHandLayer hourHandLayer = new HourHandLayer();
        Drawable hourDrawable = mScaledDrawable.getScaledDrawable(R.drawable.hour);
        // One drawable instance serves both states, so the hour hand looks the same in each.
        hourHandLayer.setActiveDrawable(hourDrawable);
        hourHandLayer.setDimmedDrawable(hourDrawable);
        mWatchFace.addLayer(hourHandLayer);

        // Minute Hand
        mMinuteHandLayer = new MinuteHandLayer();
        mMinuteHandLayer.setDrawable(new LayerDrawable(new Drawable[]{
                applyDrawableColor(mScaledDrawable.getScaledDrawable(R.drawable.minute)),
                mScaledDrawable.getScaledDrawable(R.drawable.minute_stroke)}));
        mWatchFace.addLayer(mMinuteHandLayer);

        // Center screw
        DrawableLayer screwLayer = new DrawableLayer();
        Drawable centerDrawable = mScaledDrawable.getScaledDrawable(R.drawable.center);
        screwLayer.setActiveDrawable(centerDrawable);
        screwLayer.setDimmedDrawable(centerDrawable);
        mWatchFace.addLayer(screwLayer);

        // Seconds Hand
        SecondsHandLayer secondsHandLayer = new SecondsHandLayer();
        secondsHandLayer.setActiveDrawable(mScaledDrawable.getScaledDrawable(R.drawable.seconds));
        secondsHandLayer.setSweepSeconds(false);
        mWatchFace.addLayer(secondsHandLayer);

        setOnStateRefreshRate(RefreshRate.FASTEST);

        IntentFilter batteryLevel = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent at
        // once and the gauge is filled without waiting for the next broadcast.
        Intent batteryStatus = registerReceiver(mBatteryLevelReceiver, batteryLevel);
        onBatteryLevelChanged(batteryStatus);

        // Built and connected here because the settings reload below takes this client.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();

        // The listener is registered before the reload so that any update the reload delivers is
        // received and applied.
        mSettingsStore.registerListener(mSettingsStoreListener);
        mSettingsStore.reload(mGoogleApiClient);
        requestPedometerUpdates(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBatteryLevelReceiver != null) {
            unregisterReceiver(mBatteryLevelReceiver);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if (mSettingsStore != null) {
            mSettingsStore.unregisterListener(mSettingsStoreListener);
        }
    }

    private BroadcastReceiver mBatteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryLevelChanged(intent);
        }
    };

    @Override
    public void onStepCountReceived(int deviceSteps, int maxSteps) {
        super.onStepCountReceived(deviceSteps, maxSteps);
        // Progress uses the configured goal, not the maxSteps argument: 4500 steps with a goal of
        // 6000 gives 0.75, and counts above the goal give values above 1. Float division means a
        // goal of 0 yields Infinity (NaN at 0 steps) rather than an exception.
        float progress = (float) deviceSteps / mMaxSteps;
        mPedometerHand.setProgress(progress);
        mStepsLayer.setText(String.valueOf(deviceSteps));
        mWatchFace.invalidateWatchFace();
    }

    private DataItemStore.DataItemStoreListener mSettingsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean fromContainer) {
            // The fields are updated first because the applyDrawableColor calls below read mColor.
            mNameLayer.setText(mSettingsStore.getName());
            mColor = mSettingsStore.getColor(DEFAULT_COLOR);
            mMaxSteps = mSettingsStore.getGoal();
            mSelectedChrono = mSettingsStore.getChrono(SettingsStore.Chrono.PEDOMETER);

            // getTopTriangle tints its own drawable, so it picks up the new colour without an
            // applyDrawableColor call here.
            mTopTriangleLayer.setDrawable(getTopTriangle());

            // Each tinted drawable is replaced with a freshly scaled and tinted one so that the
            // new accent colour reaches every layer.
            mMinuteHandLayer.setDrawable(new LayerDrawable(new Drawable[]{
                    applyDrawableColor(mScaledDrawable.getScaledDrawable(R.drawable.minute)),
                    mScaledDrawable.getScaledDrawable(R.drawable.minute_stroke)}));

            mPedometerHand.setPointerDrawable(new LayerDrawable(new Drawable[]{
                    applyDrawableColor(mScaledDrawable.getScaledDrawable(R.drawable.steps)),
                    mScaledDrawable.getScaledDrawable(R.drawable.steps_stroke)}));

            mCompassHandLayer.setDrawable(new LayerDrawable(new Drawable[]{
                    applyDrawableColor(mScaledDrawable.getScaledDrawable(R.drawable.compass_arrow)),
                    mScaledDrawable.getScaledDrawable(R.drawable.compass_arrow_stroke),
                    mScaledDrawable.getScaledDrawable(R.drawable.compass_screw)}));

            mCompassLayer.setDrawable(new LayerDrawable(new Drawable[]{
                    applyDrawableColor(mScaledDrawable.getScaledDrawable(R.drawable.compass_rotating_n_only)),
                    mScaledDrawable.getScaledDrawable(R.drawable.compass_rotating)
            }));

            // COMPASS shows the compass group and hides the pedometer group; PEDOMETER does the
            // reverse. Any other value leaves visibility as it was.
            switch (mSelectedChrono) {
                case COMPASS:
                    mPedometerHand.setVisible(false);
                    mPedometerScrew.setVisible(false);
                    mStepsLayer.setVisible(false);
                    mPedometerBg.setVisible(false);
                    mCompassBgLayer.setVisible(true);
                    mCompassLayer.setVisible(true);
                    mCompassHandLayer.setVisible(true);
                    break;
                case PEDOMETER:
                    mPedometerHand.setVisible(true);
                    mPedometerScrew.setVisible(true);
                    mStepsLayer.setVisible(true);
                    mPedometerBg.setVisible(true);
                    mCompassBgLayer.setVisible(false);
                    mCompassLayer.setVisible(false);
                    mCompassHandLayer.setVisible(false);
                    break;
            }

            mWatchFace.invalidateWatchFace();
        }
    };

    private void onBatteryLevelChanged(Intent batteryStatus) {
        // A missing extra becomes -1. For example, level 45 and scale 100 give 0.45, while a
        // missing level or scale discards the quotient and shows a full gauge.
        float level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        float scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = level / scale;

        if (level == -1 || scale == -1) {
            batteryPct = 1.f;
        }

        mBatteryLayer.setProgress(batteryPct);
        mWatchFace.invalidateWatchFace();
    }

    /**
     * Called in onCreate and again on each settings update, and expected to return a drawable
     * already tinted with the current colour.
     */
    protected abstract Drawable getTopTriangle();

    /**
     * Called twice in onCreate, once for each background state.
     */
    protected abstract Drawable getBackground();
}
