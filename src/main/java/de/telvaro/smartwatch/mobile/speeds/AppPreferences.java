/*
 * Lazily creates one process-wide holder of the private "main_prefs" SharedPreferences, shared by
 * every getInstance caller.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    private final SharedPreferences prefs;
    private static AppPreferences instance;

    /**
     * Only the first call's Context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AppPreferences getInstance(Context c) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(c);
                }
            }
        }
        return instance;
    }

    private AppPreferences(Context c) {
        prefs = c.getSharedPreferences("main_prefs", Context.MODE_PRIVATE);
    }
}
