package escape.watch.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import co.caldevo.app.model.SettingsStore;

import com.google.android.gms.wearable.Wearable;

import de.telvaro.smartwatch.mobile.speeds.MainActivity;
import de.telvaro.smartwatch.mobile.speeds.SmartWatchApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The companion's home and settings, used as a new user would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartWatchApplication.class)
public class CompanionTest {
    private MainActivity mActivity;
    private PreferenceFragment mSettings;

    @Before
    public void setUp() {
        // Removes any settings an earlier test committed, so each test starts from what the app
        // uses when no item exists.
        Wearable.DataApi.deleteDataItems(WatchFaceTest.client(), Uri.parse("wear:///settings"));
        // setup() creates, starts and resumes the activity, so its fragments and views exist for
        // the lookups below.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mSettings = (PreferenceFragment) mActivity.getFragmentManager().findFragmentById(R.id.activity_main_settings);
    }

    @Test
    public void homeShowsTheWatchAndOpensTheStorePages() {
        ImageView watch = mActivity.findViewById(R.id.fragment_watchface_img_watch);
        // A wrong or missing watch drawable changes this intrinsic width and fails here.
        assertEquals(200, watch.getDrawable().getIntrinsicWidth());

        mActivity.findViewById(R.id.fragment_watchface_btn_rate_us).performClick();
        // getNextStartedActivity() takes intents off the queue in order, so the later call sees
        // only the more-faces intent.
        Intent rate = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=escape.watch.face", rate.getDataString());

        mActivity.findViewById(R.id.fragment_watchface_btn_more_faces).performClick();
        assertEquals("http://vendor.example/redirect-escapes/",
                shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachSettingIsCommitted() {
        // Rows are used by index below: 0 opens a colour list, 1 and 3 are text entries, and 2
        // opens the dial list.
        assertEquals(4, mSettings.getPreferenceScreen().getPreferenceCount());

        ListView colors = open(0).getListView();
        // The adapter builds a fresh row for position 1; performItemClick only needs some view
        // together with the position.
        CheckedTextView deepRed = (CheckedTextView) colors.getAdapter().getView(1, null, colors);
        assertEquals("Deep Red", deepRed.getText().toString());
        // Slot 0 of getCompoundDrawables() is the left drawable, which each colour row must have.
        assertNotNull(deepRed.getCompoundDrawables()[0]);
        colors.performItemClick(deepRed, 1, 1);
        // Runs what the click posted before the summary and the store are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Deep Red", mSettings.getPreferenceScreen().getPreference(0).getSummary());
        assertEquals("#c70f05", stored().getColor(null));

        enter(1, "Jane");
        assertEquals("Jane", stored().getName());
        enter(3, "1500");
        assertEquals(1500, stored().getGoal());
        // The test expects an empty entry to give 3000 and "-1200" to give 1200, rather than an
        // empty or negative goal.
        enter(3, "");
        assertEquals(3000, stored().getGoal());
        enter(3, "-1200");
        assertEquals(1200, stored().getGoal());

        ListView dials = open(2).getListView();
        dials.performItemClick(dials.getAdapter().getView(0, null, dials), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(SettingsStore.Chrono.COMPASS, stored().getChrono(null));
        // Choosing the compass must also add a fragment tagged "calibrate".
        Fragment calibrate = mActivity.getFragmentManager().findFragmentByTag("calibrate");
        assertTrue(calibrate != null && calibrate.isAdded());
    }

    /** Clicks the setting's row and returns the dialog it opens. */
    private AlertDialog open(int index) {
        ListView list = mSettings.getView().findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        ShadowLooper.idleMainLooper();
        // The cast fails if the row opened anything other than an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void enter(int index, String text) {
        AlertDialog dialog = open(index);
        ((EditTextPreference) mSettings.getPreferenceScreen().getPreference(index)).getEditText().setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The settings as the data layer holds them. */
    private static SettingsStore stored() {
        // A new store and client on each call, so nothing is cached from an earlier read.
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        store.reload(WatchFaceTest.client());
        return store;
    }
}
