/*
 * Has its own cached instance, separate from the base class's, so getInstance here always returns
 * an instance that offers getIcWatch.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.content.Context;
import android.graphics.drawable.Drawable;

import escape.watch.face.R;

/**
 * The companion's drawables, scaled for the screen like the watch face's.
 */
public class ScaledDrawable extends co.caldevo.library.ui.ScaledDrawable {

    private static ScaledDrawable sInstance;

    public static ScaledDrawable getInstance(Context context) {
        final Context application = context.getApplicationContext();
        // The same identity check as in the base: a new application context makes a new instance.
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new ScaledDrawable(application);
        }
        return sInstance;
    }

    private ScaledDrawable(Context context) {
        super(context);
    }

    /**
     * The watch picture.
     */
    public Drawable getIcWatch() {
        return getScaledDrawable(R.drawable.ic_watch);
    }
}
