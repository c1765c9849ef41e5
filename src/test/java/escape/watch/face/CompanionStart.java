/*
 * Robolectric test that builds MainActivity under SmartWatchApplication with native graphics and
 * runs its full setup, then hands the decor view to WatchFaceStart.write.
 */
package escape.watch.face;

import de.telvaro.smartwatch.mobile.speeds.MainActivity;
import de.telvaro.smartwatch.mobile.speeds.SmartWatchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the phone companion and writes its screen to target/companion.png. Run by the README's
 * command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = SmartWatchApplication.class)
public class CompanionStart {

    @Test
    public void companion() throws Exception {
        // setup() runs create, start and resume and makes the activity visible, so the layout is
        // attached before it is drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WatchFaceStart.write(activity.getWindow().getDecorView(), "companion");
    }
}
