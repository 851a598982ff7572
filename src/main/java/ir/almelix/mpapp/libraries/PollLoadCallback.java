/*
 * Callback for loading a poll. Both outcomes do nothing once the owner's activity is destroyed. On
 * error it shows the result area with the error text and a retry control. On success it hides the
 * progress view and passes the poll and the holder's views to PostOwner.showPollResult.
 */
package ir.almelix.mpapp.libraries;

import android.view.View;

import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.postitems.FullPollVal;

public final class PollLoadCallback implements OnlineDAO.PollCallback {
	
	public final PostOwner.PollLoadAction holder;
	
	public PollLoadCallback(final PostOwner.PollLoadAction holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onError4(final SimpleError error) {
		// Touching views of a destroyed activity is skipped, so a late network reply has no
		// effect.
		if (!holder.owner.activity.isDestroyed()) {
			holder.loadingView.setVisibility(View.GONE);
			// The result area is reused to show the error, in place of the loading view.
			holder.resultView.setVisibility(View.VISIBLE);
			// set error provider
			holder.errorTextView.setText(holder.owner.errorProvider.getError());
			// set the returned error message
			holder.errorMessageView.setVisibility(View.VISIBLE);
			// Shows the server's message below the error text from errorProvider, which is set on
			// the line above.
			holder.errorMessageView.setText(error.getErrorMessage());
			// The retry control appears only on the error path.
			holder.retryView.setVisibility(View.VISIBLE);
		} // end if activity
	}
	
	@Override
	public final void onSuccess(final FullPollVal poll) {
		// check if activity is destroyed
		if (!holder.owner.activity.isDestroyed()) {
			// Hides the progress view before the result is drawn.
			holder.progressView.setVisibility(View.GONE);
			// All drawing is delegated. This callback only passes along the holder's view
			// references and the loaded poll.
			PostOwner.showPollResult(holder.owner, poll,
					holder.optionsLayout, holder.resultsLayout, holder.percentView,
					holder.countView, holder.voteButton, holder.progressBar,
					holder.errorLayout, holder.checkIcon, holder.voteCount);
		} // end if activity
	}
	
} // end class PollLoadCallback
