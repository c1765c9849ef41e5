/*
 * Builds a plain alert with fixed English text whose OK button only dismisses it.
 */
package de.telvaro.smartwatch.mobile.speeds.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Tells the user to calibrate the watch's compass.
 */
public class CalibrateGpsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Calibrate the compass")
                .setMessage("Move your watch in a figure 8 a few times to calibrate the compass.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Shows the dialog even after the host has saved its state.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss doesn't throw after the host has saved its state, but the dialog
        // may be missing if that saved state is later restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
