/*
 * Click action that closes a dialog and then calls onPositive on an optional
 * ConfirmDialogCallback, held through the DialogHelper.DialogCallback type.
 */
package ir.almelix.mpapp.libraries;

import android.app.Dialog;

import actions.ClickAction;

import ir.almelix.mpapp.activities.ConfirmDialogCallback;

public final class DismissDialogThenCallbackB extends ClickAction {
	
	public final Dialog dialog;
	public final DialogHelper.DialogCallback callback;
	
	public DismissDialogThenCallbackB(Dialog dialog, ConfirmDialogCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public final void perform() {
		dialog.dismiss();
		// The positive branch runs only after dismissal, and only if a callback was given.
		if (callback != null) callback.onPositive();
	}
	
} // end class DismissDialogThenCallbackB
