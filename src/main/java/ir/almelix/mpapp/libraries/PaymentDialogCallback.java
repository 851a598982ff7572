package ir.almelix.mpapp.libraries;

// Dialog callback that launches intent type "105" on the positive action.
public final class PaymentDialogCallback implements DialogHelper.DialogCallback {
	
	public final PollOwner owner;
	
	public PaymentDialogCallback(PollOwner owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onNegative() {
		// no action
	}
	
	@Override
	public final void onPositive() {
		// Intent data is empty, so only the type selects what opens; negative and neutral do
		// nothing.
		new IntentHandler(owner.post.container,
				owner.post.activity, owner.post.navigator, owner.post.rootConfig).handle("105", "");
	}
	
	@Override
	public final void onNeutral() {
		// no action
	}
	
} // end class PaymentDialogCallback
