/*
 * Click action that closes a dialog and then calls onPositive on an optional callback. Because the
 * field's type is DialogHelper.DialogCallback, the ActionDialogCallback passed in must be usable
 * as one.
 */
package ir.almelix.mpapp.libraries;

import android.app.Dialog;

import actions.ClickAction;

import ir.almelix.mpapp.activities.ActionDialogCallback;

public final class DismissDialogThenActionCallback extends ClickAction {
	
	public final Dialog dialog;
	public final DialogHelper.DialogCallback callback;
	
	public DismissDialogThenActionCallback(Dialog dialog, ActionDialogCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public final void perform() {
		// The dialog is dismissed before the callback runs. With a null callback the click only
		// closes the dialog.
		dialog.dismiss();
		if (callback != null) callback.onPositive();
	}
	
} // end class DismissDialogThenActionCallback
