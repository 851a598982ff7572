package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.libraries.DialogHelper;

/**
 * The answers of the dialog that asks before a post leaves the favourites: yes removes it.
 */
public final class ConfirmDialogCallback implements DialogHelper.DialogCallback {
    public final PostActivity activity;

    public ConfirmDialogCallback(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.removeFavourite();
    }

    @Override
    public void onNegative() {
        // no action: the post stays a favourite
    }

    @Override
    public void onNeutral() {
        // no action
    }
}
