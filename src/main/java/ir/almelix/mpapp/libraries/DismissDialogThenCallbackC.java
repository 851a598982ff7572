/*
 * Click action that closes a dialog and then calls onNegative on an optional
 * ConfirmDialogCallback, held through the DialogHelper.DialogCallback type.
 */
package ir.almelix.mpapp.libraries;

import android.app.Dialog;

import actions.ClickAction;

import ir.almelix.mpapp.activities.ConfirmDialogCallback;

public final class DismissDialogThenCallbackC extends ClickAction {
	
	public final Dialog dialog;
	public final DialogHelper.DialogCallback callback;
	
	public DismissDialogThenCallbackC(Dialog dialog, ConfirmDialogCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public final void perform() {
		dialog.dismiss();
		// A null callback leaves only the dismissal. Otherwise the negative branch runs after the
		// dialog has closed.
		if (callback != null) callback.onNegative();
	}
	
} // end class DismissDialogThenCallbackC
