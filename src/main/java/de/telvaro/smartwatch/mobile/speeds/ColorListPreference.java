/*
 * Replaces the plain list of ListPreference with a ColorListPreferenceAdapter built from the
 * entries and values, and keeps the single-choice behaviour, in which a tap picks a value at once.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;

import de.telvaro.smartwatch.mobile.speeds.adapters.ColorListPreferenceAdapter;

/**
 * A list preference whose dialog shows each colour with its swatch.
 */
public class ColorListPreference extends ListPreference {

    public ColorListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        ColorListPreferenceAdapter adapter = new ColorListPreferenceAdapter(getEntries(), getEntryValues(), getContext());
        // findIndexOfValue gives -1 for a missing or unknown value, which leaves no row checked.
        builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = getEntryValues()[which].toString();
                // The change listener can veto the value; the dialog closes either way.
                if (callChangeListener(value)) {
                    setValue(value);
                }
                dialog.dismiss();
            }
        });
        // No OK button, since a tap already commits.
        builder.setPositiveButton(null, null);
    }
}
