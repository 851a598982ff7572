/*
 * Sends a vote for one loaded poll when its vote button is tapped, after checks that run in a
 * fixed order: no vote of the post already running, an option picked, a user signed in, and any
 * subscription the poll needs held. Only after all of them does it mark the post's vote as
 * running, show the loader and call the DAO. PollVoteCallback receives this object and, through
 * it, the poll and its views.
 */
package ir.almelix.mpapp.libraries;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import actions.ClickAction;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.models.postitems.FullPollVal;

import storage.AppPreferences;

/**
 * One loaded poll's vote side: its views and the vote button's action, which sends the picked
 * option. A poll that needs a subscription the user lacks offers the payment screen instead.
 */
public final class PollOwner extends ClickAction {
    public final PostOwner post;
    public final FullPollVal poll;
    public final View loadingView;
    public final RadioGroup questionView;
    public final LinearLayout resultView;
    public final Button voteView;
    public final TextView errorView;
    public final TextView countView;
    public final TextView emptyView;

    public PollOwner(PostOwner post, FullPollVal poll, View loadingView, RadioGroup questionView, LinearLayout resultView,
                     Button voteView, TextView errorView, TextView countView, TextView emptyView) {
        this.post = post;
        this.poll = poll;
        this.loadingView = loadingView;
        this.questionView = questionView;
        this.resultView = resultView;
        this.voteView = voteView;
        this.errorView = errorView;
        this.countView = countView;
        this.emptyView = emptyView;
    }

    @Override
    public void perform() {
        // voteInProgress lives on the shared PostOwner, so a running vote blocks taps on every
        // poll of the post, not only this one.
        if (post.voteInProgress) return;
        // With nothing checked, getCheckedRadioButtonId gives -1 and findViewById finds no view.
        // picked is then null, and the user is asked to pick an option.
        RadioButton picked = questionView.findViewById(questionView.getCheckedRadioButtonId());
        if (picked == null) {
            errorView.setText(R.string.post_poll_pick);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        String userId = new AppPreferences(post.activity).getUserId();
        // An empty stored user id means no one is signed in; the activity asks for a sign-in and
        // nothing is sent.
        if (userId.equals("")) {
            post.activity.askSignIn();
            return;
        }
        // A poll counts as paid only when it names subscribe ids and none of them is among the
        // user's subscriptions. For example, ids "3,7" pass for a user who holds 7.
        if (AppUtil.hasSubscribeIds(poll.getSubscribeIds()) && !AppUtil.isSubscribed(poll.getSubscribeIds(), post.data.getUserSubscribes())) {
            new DialogHelper(post.activity).show(post.activity.getString(R.string.post_poll_paid_title), post.activity.getString(R.string.post_poll_paid_message),
                    post.activity.getString(R.string.post_poll_buy), post.activity.getString(R.string.post_close), new PaymentDialogCallback(this));
            return;
        }
        // The flag is set before the request is sent, so further taps during it return at the
        // first check.
        post.voteInProgress = true;
        loadingView.setVisibility(View.VISIBLE);
        // The picked button's tag holds the option id, which showPollResult set when it built the
        // buttons.
        post.dao.votePoll(userId, poll.getId(), (String) picked.getTag(), new PollVoteCallback(this));
    }
}
