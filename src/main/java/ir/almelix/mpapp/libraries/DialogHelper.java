/*
 * Builds dialogs over the held activity. show fills the post_dialog layout with a title, a message
 * and two buttons, and wires the buttons according to the kind of callback it is given.
 * showOfflineTransfer fills the gateway_transfer_dialog layout and leaves image picking to
 * GatewayTransferCallback and submitting to SubmitOfflineTransferAction. Both show the dialog
 * before returning it, so the caller gets a dialog that is already on screen and can dismiss it
 * later.
 */
package ir.almelix.mpapp.libraries;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.ActionDialogCallback;
import ir.almelix.mpapp.activities.CloseDialogCallback;
import ir.almelix.mpapp.activities.ConfirmDialogCallback;
import ir.almelix.mpapp.activities.GatewayTransferCallback;
import ir.almelix.mpapp.models.AppConfig;

/**
 * Builds the app's dialogs over an activity. Each button dismisses its dialog, then hands the
 * choice to the dialog's callback.
 */
public final class DialogHelper {
    public final AppCompatActivity activity;

    /**
     * show itself calls only onPositive and onNegative, and only in its last branch; nothing here
     * calls onNeutral.
     */
    public interface DialogCallback {
        void onPositive();

        void onNegative();

        void onNeutral();
    }

    public DialogHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a dialog with a title, a message and two buttons; an empty button text hides that
     * button.
     */
    public Dialog show(String title, String message, String positive, String negative, DialogCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.post_dialog);
        ((TextView) dialog.findViewById(R.id.post_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.post_dialog_message)).setText(message);
        TextView positiveView = dialog.findViewById(R.id.post_dialog_positive);
        TextView negativeView = dialog.findViewById(R.id.post_dialog_negative);
        positiveView.setText(positive);
        negativeView.setText(negative);
        // Both button texts must be non-null, because equals is called on them. An empty text
        // hides the button, but the branches below may still give it a listener.
        if (positive.equals("")) positiveView.setVisibility(View.GONE);
        if (negative.equals("")) negativeView.setVisibility(View.GONE);
        // The callback's runtime type picks the listeners, tested in this order. A callback that
        // is both a ConfirmDialogCallback and one of the other kinds is therefore treated as a
        // confirm.
        if (callback instanceof ConfirmDialogCallback) {
            positiveView.setOnClickListener(new DismissDialogThenCallbackB(dialog, (ConfirmDialogCallback) callback));
            negativeView.setOnClickListener(new DismissDialogThenCallbackC(dialog, (ConfirmDialogCallback) callback));
        } else if (callback instanceof ActionDialogCallback) {
            positiveView.setOnClickListener(new DismissDialogThenActionCallback(dialog, (ActionDialogCallback) callback));
            // With an ActionDialogCallback, only the positive button reaches the callback; the
            // negative button's listener receives null instead of it.
            negativeView.setOnClickListener(new DismissDialogThenCallbackA(dialog, null));
        } else if (callback instanceof CloseDialogCallback) {
            // A CloseDialogCallback wires only the negative button, so the positive button gets no
            // listener in this branch.
            negativeView.setOnClickListener(new DismissDialogThenCallbackA(dialog, (CloseDialogCallback) callback));
        } else {
            // Any other DialogCallback gets inline listeners, one per button.
            positiveView.setOnClickListener(view -> {
                dialog.dismiss();
                callback.onPositive();
            });
            negativeView.setOnClickListener(view -> {
                dialog.dismiss();
                callback.onNegative();
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * Shows the offline transfer dialog: a text receipt, an image receipt the callback picks and
     * uploads, and the submit button (SubmitOfflineTransferAction).
     */
    public Dialog showOfflineTransfer(AppConfig config, GatewayTransferCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.gateway_transfer_dialog);
        EditText proofInput = dialog.findViewById(R.id.gateway_transfer_proof);
        TextView imageProofText = dialog.findViewById(R.id.gateway_transfer_image);
        // The same image receipt label goes to the callback's pickImage and to the submit action,
        // so both work on one view.
        dialog.findViewById(R.id.gateway_transfer_pick).setOnClickListener(view -> callback.pickImage(imageProofText));
        dialog.findViewById(R.id.gateway_transfer_submit).setOnClickListener(new SubmitOfflineTransferAction(this, proofInput, imageProofText, config, dialog, callback));
        dialog.show();
        return dialog;
    }
}
