package ir.almelix.mpapp.libraries;

import android.view.View;

import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.postitems.FullPollVal;

/**
 * Handles a vote reply; voteInProgress is cleared on both outcomes, but only while the activity is
 * alive.
 */
public final class PollVoteCallback implements OnlineDAO.PollCallback {
	
	public final PollOwner owner;
	
	public PollVoteCallback(final PollOwner owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onError4(SimpleError error) {
		// check if activity is destroyed
		if (!owner.post.activity.isDestroyed()) {
			owner.post.voteInProgress = false;
			owner.loadingView.setVisibility(View.GONE);
			AppUtil.showToast(owner.post.activity, error.getErrorMessage());
		} // end if activity
	}
	
	@Override
	public final void onSuccess(FullPollVal result) {
		// check if activity is destroyed
		if (!owner.post.activity.isDestroyed()) {
			owner.post.voteInProgress = false;
			owner.loadingView.setVisibility(View.GONE);
			// execute render poll method
			owner.post.renderPoll(true, owner.post.pollResults.get(owner.poll.getId()), result,
					owner.questionView, owner.resultView,
					owner.voteView, owner.errorView,
					owner.countView, owner.emptyView);
			// set/update the result in map
			owner.post.pollResults.put(owner.poll.getId(), result);
		} // end if activity
	}
	
} // end class PollVoteCallback
