/*
 * Handles a tap on a post row in the search results. When the adapter has a listener, it takes the
 * post at the stored position from the callback's list and opens it with AppUtil.openPost, using
 * the search screen's activity, root config, navigator and root layout, plus 0 and an empty
 * string.
 */
package app.home.lists;

import ir.almelix.mpapp.activities.SearchActivity;
import ir.almelix.mpapp.activities.SearchResultsCallback;
import ir.almelix.mpapp.libraries.AppUtil;

import actions.ClickAction;

public final class PostClickAction extends ClickAction {
    public final SearchResultsAdapter.PostViewHolder holder;
    public final int position;

    public PostClickAction(SearchResultsAdapter.PostViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void perform() {
        // With no listener the tap does nothing, since the post list comes from the callback.
        if (this.holder.adapter.listener != null) {
            SearchResultsCallback callback = this.holder.adapter.listener;
            SearchActivity activity = callback.owner.activity;
            AppUtil.openPost(activity.activity, activity.rootConfig, activity.navigator, activity.binding.rootLayout, callback.posts.get(this.position), 0, "");
        }

    }
}
