package ir.almelix.mpapp.activities;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.libraries.DialogHelper;

/**
 * The close button of the dialog that tells a screen could not load: it closes that screen.
 */
public final class CloseDialogCallback implements DialogHelper.DialogCallback {
    public final AppCompatActivity activity;

    public CloseDialogCallback(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative() {
        activity.finish();
    }

    @Override
    public void onPositive() {
        // no action: the dialog has only its close button
    }

    @Override
    public void onNeutral() {
        // no action
    }
}
