/*
 * Renders the watch face with native graphics at a fixed clock and checks single pixels and the
 * strings drawn. setUp pins the time and deletes the settings item. Each test starts a face
 * through WatchFaceStart.start, then sends battery broadcasts, sensor events, display states or
 * settings commits, and draws again. render() keeps every drawText string of the latest frame in
 * mTexts, and assertColor compares one pixel with a tolerance. client() and commitSettings() play
 * the phone's side and are shared with the companion and step tests.
 */
package escape.watch.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;

import co.caldevo.app.model.Pedometer;
import co.caldevo.app.model.SettingsStore;
import co.caldevo.app.ui.activities.RectEscapesActivity;
import co.caldevo.app.ui.activities.RoundEscapesActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

/** The watch face jobs, on a round 320 px screen at Tuesday 2 January 2024, 10:08:30. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-round-mdpi", instrumentedPackages = "co.caldevo")
public class WatchFaceTest {
    /**
     * RGB without alpha; assertColor compares only the three channels.
     */
    static final int ORANGE = 0xfd8e00;
    static final int DEEP_RED = 0xc70f05;
    private static final int SECONDS = 0xe02020;
    private static final int BATTERY_BODY = 0x505050;
    private static final int STEP_DIAL = 0x202020;
    private static final int COMPASS_DIAL = 0x1e4a6e;

    /**
     * The strings passed to drawText during the most recent render().
     */
    private final List<String> mTexts = new ArrayList<>();
    private SensorManager mSensors;

    @Before
    public void setUp() {
        Calendar time = Calendar.getInstance();
        // clear() leaves the milliseconds at zero, so every run draws the same frame.
        time.clear();
        time.set(2024, Calendar.JANUARY, 2, 10, 8, 30);
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        mSensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // With no settings item, the face uses its defaults, such as the orange tint expected by
        // the tests that never commit.
        Wearable.DataApi.deleteDataItems(client(), Uri.parse("wear:///settings"));
    }

    @Test
    public void roundFaceShowsTimeDateAndTintedTriangle() throws Exception {
        Bitmap face = render(WatchFaceStart.start(RoundEscapesActivity.class, null));
        assertColor(0xb4b4b4, face, 20, 160);
        assertColor(ORANGE, face, 160, 20);
        assertColor(0xf0f0f0, face, 110, 126);
        assertColor(ORANGE, face, 239, 99);
        assertColor(SECONDS, face, 160, 290);
        // "TUE" and "02" are the weekday and the day of setUp's date.
        assertTrue(mTexts.toString(), mTexts.contains("TUE") && mTexts.contains("02"));
    }

    @Test
    @Config(qualifiers = "w280dp-h280dp-notround-mdpi")
    public void rectFaceHasItsOwnBackgroundAndTriangle() throws Exception {
        Bitmap face = render(WatchFaceStart.start(RectEscapesActivity.class, null));
        assertColor(0xa9b8c8, face, 3, 276);
        assertColor(ORANGE, face, 10, 2);
    }

    @Test
    public void batteryBarFollowsTheBroadcasts() throws Exception {
        Activity activity = WatchFaceStart.start(RoundEscapesActivity.class, null);
        Bitmap face = render(activity);
        // At 80 of 100 from start(), the white edge of the bar lies between rows 145 and 150.
        assertColor(Color.WHITE, face, 82, 150);
        assertColor(BATTERY_BODY, face, 82, 145);

        // At 45 of 100 the white starts lower: row 150 turns to the body colour and row 176 is
        // white.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLooper.idleMainLooper();
        face = render(activity);
        assertColor(Color.WHITE, face, 82, 176);
        assertColor(BATTERY_BODY, face, 82, 150);

        // With no level or scale extras, row 145 is expected to be white, a higher fill than at
        // 80.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        ShadowLooper.idleMainLooper();
        assertColor(Color.WHITE, render(activity), 82, 145);
    }

    @Test
    public void stepDialShowsTodaysStepsAgainstTheGoal() throws Exception {
        Activity activity = WatchFaceStart.start(RoundEscapesActivity.class, null);
        // The first reading of 5000 only sets the baseline, so the dial shows no progress.
        steps(5000);
        assertColor(STEP_DIAL, render(activity), 154, 196);
        // 6200 - 5000 = 1200 steps: the dial pixel turns orange and "1200" is drawn.
        steps(6200);
        Bitmap face = render(activity);
        assertColor(ORANGE, face, 154, 196);
        assertTrue(mTexts.toString(), mTexts.contains("1200"));
    }

    @Test
    public void compassRoseTurnsWithTheHeading() throws Exception {
        // Committed before start(), so the face has the compass setting when it loads.
        commitSettings("", "#fd8e00", 3000, SettingsStore.Chrono.COMPASS);
        Activity activity = WatchFaceStart.start(RoundEscapesActivity.class, null);
        assertColor(COMPASS_DIAL, render(activity), 140, 246);
        // Lying flat with its top to the east.
        sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        sensor(Sensor.TYPE_MAGNETIC_FIELD, -22f, 0f, -40f);
        // After both readings the rose has turned, so 140,246 shows orange instead of the dial
        // colour.
        assertColor(ORANGE, render(activity), 140, 246);
    }

    @Test
    public void screenStatesDimTheFaceAndStopTheSteps() throws Exception {
        Activity activity = WatchFaceStart.start(RoundEscapesActivity.class, null);
        assertTrue(pedometerListening());

        // Doze must unregister the Pedometer and turn the seconds pixel grey.
        display(Display.STATE_DOZE);
        assertFalse(pedometerListening());
        Bitmap face = render(activity);
        assertColor(0xb4b4b4, face, 160, 290);
        // The delay until the next task on the main looper; in doze it must be over a second and
        // at most a minute.
        long dimmedRefresh = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        assertTrue(String.valueOf(dimmedRefresh), dimmedRefresh > 1000 && dimmedRefresh <= 60000);

        display(Display.STATE_OFF);
        assertFalse(pedometerListening());

        // Back on, the Pedometer listens again and the SECONDS colour returns.
        display(Display.STATE_ON);
        assertTrue(pedometerListening());
        assertColor(SECONDS, render(activity), 160, 290);
    }

    @Test
    public void settingsReachTheFaceAtStartAndLater() throws Exception {
        commitSettings("Jane", "#c70f05", 1500, SettingsStore.Chrono.PEDOMETER);
        Activity activity = WatchFaceStart.start(RoundEscapesActivity.class, null);
        // 5000 sets the baseline and 5750 gives 750 steps, drawn against the goal of 1500.
        steps(5000);
        steps(5750);
        Bitmap face = render(activity);
        assertColor(DEEP_RED, face, 160, 20);
        assertColor(DEEP_RED, face, 164, 196);
        assertTrue(mTexts.toString(), mTexts.contains("Jane") && mTexts.contains("750"));

        // A change committed on the phone reaches the running face.
        commitSettings("Ann", "#0096d6", 1500, SettingsStore.Chrono.COMPASS);
        // No idling: the in-process data layer calls the face's listener during the put, so the
        // new settings are in place for this render.
        face = render(activity);
        assertColor(0x0096d6, face, 160, 20);
        assertColor(COMPASS_DIAL, face, 195, 237);
        // With the compass chosen, the step count is no longer drawn.
        assertTrue(mTexts.toString(), mTexts.contains("Ann") && !mTexts.contains("750"));
    }

    static GoogleApiClient client() {
        // A new client on each call; connect() marks it connected at once, so data-layer calls
        // work right away.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Wearable.API).build();
        client.connect();
        return client;
    }

    /** What the companion does: its own store, committed through its own client. */
    static void commitSettings(String name, String color, int goal, SettingsStore.Chrono chrono) {
        // A store apart from the face's, so the settings travel only through the data layer.
        SettingsStore phone = new SettingsStore(RuntimeEnvironment.getApplication());
        phone.setName(name);
        phone.setColor(color);
        phone.setGoal(goal);
        phone.setChrono(chrono);
        phone.commit(client());
    }

    private void steps(int count) {
        sensor(Sensor.TYPE_STEP_COUNTER, count);
    }

    private void sensor(int type, float... values) {
        // Finds a sensor only once WatchFaceStart.start has added it, so call this after start().
        Sensor sensor = mSensors.getDefaultSensor(type);
        shadowOf(mSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    /**
     * True if any registered listener is a Pedometer, whichever sensor it listens to.
     */
    private boolean pedometerListening() {
        for (SensorEventListener listener : shadowOf(mSensors).getListeners()) {
            if (listener instanceof Pedometer) {
                return true;
            }
        }
        return false;
    }

    private static void display(int state) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(state);
        // Idles so the work for the display change runs before the next check.
        ShadowLooper.idleMainLooper();
    }

    /** Draws the screen, keeping the texts drawn. */
    private Bitmap render(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Cleared first, so the asserts see only this frame's strings.
        mTexts.clear();
        screen.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                mTexts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return bitmap;
    }

    private static void assertColor(int rgb, Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // Alpha is masked off in the message because the check ignores it.
        String message = String.format("pixel %d,%d is %06x, not %06x", x, y, pixel & 0xffffff, rgb);
        // Each channel may differ by at most 23; for ORANGE, a red of 253 accepts 230 to 255.
        assertTrue(message, Math.abs(Color.red(pixel) - Color.red(rgb)) < 24
                && Math.abs(Color.green(pixel) - Color.green(rgb)) < 24
                && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 24);
    }
}
