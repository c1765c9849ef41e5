/*
 * Supplies the round-screen artwork to the shared watch face setup: a top triangle tinted with the
 * current colour and a plain background.
 */
package co.caldevo.app.ui.activities;

import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.ScaledDrawable;

import escape.watch.face.R;

public class RoundEscapesActivity extends EscapesActivity {
    @Override
    protected Drawable getTopTriangle() {
        Drawable drawable = ScaledDrawable.getInstance(this).getScaledDrawable(R.drawable.top_triangle);
        // Tinted in place; the drawable returned is the one just tinted.
        applyDrawableColor(drawable);
        return drawable;
    }

    @Override
    protected Drawable getBackground() {
        return ScaledDrawable.getInstance(this).getScaledDrawable(R.drawable.bg_round);
    }
}
