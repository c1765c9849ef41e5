/*
 * Boots a watch-face activity the way the host would and, when given a name, saves its drawn
 * screen as a PNG under target. WatchFaceTest and StepCountTest also call start() with a null
 * name, to get a running face without writing a file. The order in start() matters: the battery
 * broadcast and the sensors must exist before the activity is built and registers for them, and
 * the display is switched on only after setup. NATIVE graphics mode makes view.draw produce real
 * pixels.
 */
package escape.watch.face;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.Display;
import android.view.View;

import co.caldevo.app.ui.activities.RectEscapesActivity;
import co.caldevo.app.ui.activities.RoundEscapesActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the watch face as a watch would, and writes its screen to target/round.png and
 * target/rect.png. Run by the README's command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {

    @Test
    @Config(qualifiers = "w320dp-h320dp-round-mdpi")
    public void round() throws Exception {
        start(RoundEscapesActivity.class, "round");
    }

    @Test
    @Config(qualifiers = "w280dp-h280dp-notround-mdpi")
    public void rect() throws Exception {
        start(RectEscapesActivity.class, "rect");
    }

    /** The host's part: the battery state, the watch's sensors, the activity, the display turned on. */
    static <T extends Activity> T start(Class<T> activityClass, String name) throws Exception {
        // Sticky, so a receiver registered later still gets 80 of 100 at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager has none of these until they are added, and getDefaultSensor
        // would return null for them.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_ON);
        // Lets the display-on handling and the layout run before anything is drawn.
        ShadowLooper.idleMainLooper();
        if (name != null) {
            write(activity.getWindow().getDecorView(), name);
        }
        return activity;
    }

    static void write(View view, String name) throws Exception {
        // Width and height come from layout; if either is zero, createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if target does not
        // exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
