/*
 * Builds the phone-side settings screen in code and keeps it in step with the shared
 * SettingsStore. On activity creation it fetches the store from the application, registers a
 * listener, asks the store to reload through the hosting MainActivity's GoogleApiClient, and draws
 * the screen from the mLoaded* fields. Whenever the store reports an update, the listener copies
 * color, name, dial and goal into those fields and rebuilds the whole screen. Each preference's
 * change listener writes its value into the store and commits it through the same client, and the
 * store listener is dropped in onDestroy.
 */
package de.telvaro.smartwatch.mobile.speeds.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.caldevo.app.model.SettingsStore;
import co.caldevo.app.model.SettingsStore.Chrono;
import co.caldevo.library.model.datastores.DataItemStore;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.speeds.ColorListPreference;
import de.telvaro.smartwatch.mobile.speeds.MainActivity;
import de.telvaro.smartwatch.mobile.speeds.SmartWatchApplication;
import de.telvaro.smartwatch.mobile.speeds.fragments.dialogs.CalibrateGpsDialog;

public class SettingsFragment extends PreferenceFragment {

    private ListPreference mChronoPreference;
    private EditTextPreference mNamePreference;
    private ColorListPreference mColorPreference;
    private EditTextPreference mGoalPreference;

    private SettingsStore mSettingsStore;

    /**
     * Labels and hex values are parallel arrays: the label at an index names the color at the same
     * index, and setSummary depends on this pairing.
     */
    private String[] mColorEntries = {"Orange", "Deep Red", "Army Blue", "Sky blue", "Army Green", "Metal", "Camel", "Yellow", "Purple", "Menthol"};
    private String[] mColorEntryValues = {"#fd8e00", "#c70f05", "#1e647e", "#0096d6", "#368984", "#979c9e", "#c0b38c", "#ffd929", "#8d5185", "#07c9bb"};
    private String[] mChronoEntries = {"Compass", "Pedometer"};
    /**
     * Dial values come from the Chrono enum keys, so a chosen value can be turned back into a
     * Chrono with getByKey.
     */
    private String[] mChronoEntryValues = {SettingsStore.Chrono.COMPASS.getKey(), SettingsStore.Chrono.PEDOMETER.getKey()};

    /**
     * These are shown until the store delivers its values; the color falls back to the first
     * entry.
     */
    private String mLoadedColorVal = mColorEntryValues[0];
    /**
     * Index 1 is the PEDOMETER key, the same fallback the store listener passes to getChrono.
     */
    private String mLoadedChronoVal = mChronoEntryValues[1];
    private String mLoadedName = "";
    private int mLoadedGoal = SettingsStore.DEFAULT_GOAL;

    /**
     * The screen is rebuilt rather than patched, so the preference objects held in the fields are
     * replaced on every store update.
     */
    private DataItemStore.DataItemStoreListener mSettingsStoreListener = new DataItemStore.DataItemStoreListener() {

        @Override
        public void onDataItemStoreUpdated(boolean fromContainer) {
            mLoadedColorVal = mSettingsStore.getColor(mColorEntryValues[0]);
            mLoadedName = mSettingsStore.getName();
            mLoadedChronoVal = mSettingsStore.getChrono(SettingsStore.Chrono.PEDOMETER).getKey();
            mLoadedGoal = mSettingsStore.getGoal();
            initScreen();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(Color.rgb(26, 26, 26));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SmartWatchApplication app = SmartWatchApplication.getInstance();
        mSettingsStore = app.getSettingsStore();

        // The listener is registered before the reload is requested, so no update that the reload
        // produces is missed.
        mSettingsStore.registerListener(mSettingsStoreListener);
        mSettingsStore.reload(getGoogleApiClient());
        // Draws the screen at once with the current mLoaded* values, which hold the defaults on
        // first creation; the listener redraws it later.
        initScreen();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The store is null when onActivityCreated never ran, and then there is nothing to
        // unregister.
        if (mSettingsStore != null) {
            mSettingsStore.unregisterListener(mSettingsStoreListener);
        }
    }

    /**
     * Creates a fresh PreferenceScreen holding, in order, color, name, bottom dial and step goal,
     * and installs it in place of any screen shown before.
     */
    private void initScreen() {
        PreferenceManager pm = getPreferenceManager();
        PreferenceScreen screen = pm.createPreferenceScreen(getActivity());

        mColorPreference = new ColorListPreference(getActivity());
        mColorPreference.setTitle("Choose color");
        mColorPreference.setEntries(mColorEntries);
        mColorPreference.setEntryValues(mColorEntryValues);
        mColorPreference.setDefaultValue(mLoadedColorVal);
        setSummary(mColorPreference, mLoadedColorVal);
        mColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mLoadedColorVal = (String) newValue;
                setSummary(mColorPreference, newValue);
                mSettingsStore.setColor(mLoadedColorVal);
                mSettingsStore.commit(getGoogleApiClient());
                return true;
            }
        });
        screen.addPreference(mColorPreference);

        mNamePreference = new EditTextPreference(getActivity());
        mNamePreference.setTitle("Enter your name");
        mNamePreference.setDefaultValue(mLoadedName);
        mNamePreference.setSummary(mLoadedName);
        mNamePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mLoadedName = (String) newValue;
                mSettingsStore.setName(mLoadedName);
                mSettingsStore.commit(getGoogleApiClient());
                return true;
            }
        });
        screen.addPreference(mNamePreference);

        mChronoPreference = new ListPreference(getActivity());
        mChronoPreference.setTitle("Choose bottom dial");
        mChronoPreference.setEntries(mChronoEntries);
        mChronoPreference.setEntryValues(mChronoEntryValues);
        mChronoPreference.setDefaultValue(mLoadedChronoVal);
        setSummary(mChronoPreference, mLoadedChronoVal);
        mChronoPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mLoadedChronoVal = (String) newValue;
                // getByKey returns null for a key outside the enum; the list values all come from
                // enum keys, so a pick from the list yields a match.
                Chrono chrono = Chrono.getByKey(mLoadedChronoVal, null);
                setSummary(mChronoPreference, newValue);
                mSettingsStore.setChrono(chrono);
                mSettingsStore.commit(getGoogleApiClient());

                if (chrono == Chrono.COMPASS) {
                    new CalibrateGpsDialog().showAllowingStateLoss(getFragmentManager(), "calibrate");
                }

                return true;
            }
        });
        screen.addPreference(mChronoPreference);

        mGoalPreference = new EditTextPreference(getActivity());
        mGoalPreference.setTitle("Enter your step goal");
        // Restricts the keyboard to digits, but the change listener still parses the text, since
        // the new value arrives as a String.
        mGoalPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mGoalPreference.setDefaultValue(String.valueOf(mLoadedGoal));
        mGoalPreference.setSummary(String.valueOf(mLoadedGoal));
        mGoalPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // For example, "" gives DEFAULT_GOAL, "8000" gives 8000, and "-500" gives 500
                    // through Math.abs.
                    mLoadedGoal = TextUtils.isEmpty((String) newValue) ? SettingsStore.DEFAULT_GOAL : Math.abs(Integer.parseInt((String) newValue));
                } catch (NumberFormatException e) {
                    // Too many digits for an int: the change is refused and the old goal kept.
                    return false;
                }
                // Reached only after a successful parse, so rejected input never reaches the
                // store.
                mSettingsStore.setGoal(mLoadedGoal);
                mSettingsStore.commit(getGoogleApiClient());
                return true;
            }
        });
        screen.addPreference(mGoalPreference);

        setPreferenceScreen(screen);
    }

    /**
     * Shows the label for a stored value: for "#1e647e", findIndexOfValue returns 2 and the
     * summary becomes "Army Blue"; a value not in the list gives -1 and clears the summary to
     * null.
     */
    private void setSummary(ListPreference pref, Object entryValue) {
        int index = pref.findIndexOfValue((String) entryValue);
        String summary = null;
        if (index >= 0) {
            summary = (String) pref.getEntries()[index];
        }
        pref.setSummary(summary);
    }

    private GoogleApiClient getGoogleApiClient() {
        // Works only while the fragment is attached to a MainActivity; getActivity is null after
        // detach, and any other host fails the cast.
        return ((MainActivity) getActivity()).getGoogleApiClient();
    }
}
