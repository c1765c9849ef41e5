/*
 * Holds the watch face's settings (name, colour, step goal and bottom dial) as plain fields and
 * maps them to and from one DataMap at "/settings" through the DataItemStore hooks. Callers set
 * the fields and then commit through the base class. readDataMap runs on a reload or on a change
 * routed by the container, and it replaces every field, using the defaults for keys the map lacks.
 * Colour and dial stay null until set, so their getters return the caller's fallback.
 */
package co.caldevo.app.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

import com.google.android.gms.wearable.DataMap;

/**
 * The watch face's settings, shared by the phone and the watch through the data layer.
 */
public class SettingsStore extends DataItemStore {
    private static final String PATH = "/settings";
    private static final String KEY_NAME = "name";
    private static final String KEY_COLOR = "color";
    private static final String KEY_GOAL = "goal";
    private static final String KEY_CHRONO = "chrono";
    /**
     * Used before any read and again whenever the read map has no goal key.
     */
    public static final int DEFAULT_GOAL = 3000;

    /**
     * The dial shown at the bottom of the face.
     */
    public enum Chrono {
        /**
         * The string given here is what the data map stores, so changing it strands stored values,
         * while renaming the constant does not.
         */
        COMPASS("compass"),
        PEDOMETER("pedometer");

        private final String mKey;

        Chrono(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * Linear search over the constants; a null or unknown key gives the fallback.
         */
        public static Chrono getByKey(String key, Chrono fallback) {
            for (Chrono chrono : values()) {
                if (chrono.mKey.equals(key)) {
                    return chrono;
                }
            }
            return fallback;
        }
    }

    /**
     * Starts as "" rather than null, and readDataMap keeps it that way when the key is missing.
     */
    private String mName = "";
    private String mColor;
    private int mGoal = DEFAULT_GOAL;
    private Chrono mChrono;

    public SettingsStore(Context context) {
        super(PATH);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * The colour as a hex string such as "#fd8e00", or the fallback when none is set.
     */
    public String getColor(String fallback) {
        return mColor != null ? mColor : fallback;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public int getGoal() {
        return mGoal;
    }

    public void setGoal(int goal) {
        mGoal = goal;
    }

    public Chrono getChrono(Chrono fallback) {
        return mChrono != null ? mChrono : fallback;
    }

    public void setChrono(Chrono chrono) {
        mChrono = chrono;
    }

    @Override
    protected void readDataMap(DataMap dataMap) {
        mName = dataMap.getString(KEY_NAME, "");
        mColor = dataMap.getString(KEY_COLOR, null);
        mGoal = dataMap.getInt(KEY_GOAL, DEFAULT_GOAL);
        // A null fallback keeps an unknown key as "not set", so the fallback passed to getChrono
        // applies later.
        mChrono = Chrono.getByKey(dataMap.getString(KEY_CHRONO, null), null);
    }

    @Override
    protected void writeDataMap(DataMap dataMap) {
        dataMap.putString(KEY_NAME, mName);
        dataMap.putString(KEY_COLOR, mColor);
        dataMap.putInt(KEY_GOAL, mGoal);
        // Stores the key string, not the ordinal, so reordering the constants keeps old data
        // readable.
        dataMap.putString(KEY_CHRONO, mChrono != null ? mChrono.getKey() : null);
    }
}
