package ir.almelix.mpapp.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.libraries.DialogHelper;

import screens.RawStringScreen;

/**
 * The action of the dialog that says a job needs a signed-in user: it opens the sign-in screen.
 */
public final class ActionDialogCallback implements DialogHelper.DialogCallback {
    public final AppCompatActivity activity;

    public ActionDialogCallback(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.startActivity(new Intent(activity, RawStringScreen.class));
    }

    @Override
    public void onNegative() {
        // no action: the dialog's other button only closes it
    }

    @Override
    public void onNeutral() {
        // no action
    }
}
