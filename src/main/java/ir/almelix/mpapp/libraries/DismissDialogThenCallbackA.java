/*
 * Click action that closes a dialog and then calls onNegative on an optional CloseDialogCallback,
 * stored as a DialogHelper.DialogCallback.
 */
package ir.almelix.mpapp.libraries;

import android.app.Dialog;

import actions.ClickAction;

import ir.almelix.mpapp.activities.CloseDialogCallback;

public final class DismissDialogThenCallbackA extends ClickAction {
	
	public final Dialog dialog;
	public final DialogHelper.DialogCallback callback;
	
	public DismissDialogThenCallbackA(Dialog dialog, CloseDialogCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}
	
	@Override
	public final void perform() {
		dialog.dismiss();
		// With a null callback the click only dismisses. Otherwise the negative branch runs after
		// the dialog has closed.
		if (callback != null) callback.onNegative();
	}
	
} // end class DismissDialogThenCallbackA
