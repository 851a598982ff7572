/*
 * Handles a tap on a category row in the search results. It looks up the category at the stored
 * position in the callback's list and sends its id to an IntentHandler built from the search
 * screen's root layout, activity, navigator and root config.
 */
package app.home.lists;

import ir.almelix.mpapp.activities.SearchActivity;
import ir.almelix.mpapp.activities.SearchResultsCallback;
import ir.almelix.mpapp.libraries.IntentHandler;

import actions.ClickAction;

public final class CategoryClickAction extends ClickAction {
    public final SearchResultsAdapter.CategoryViewHolder holder;
    public final int position;

    public CategoryClickAction(SearchResultsAdapter.CategoryViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void perform() {
        // Without a listener on the adapter the tap does nothing, because the callback is the only
        // source of both the category list and the search screen.
        if (this.holder.adapter.listener != null) {
            SearchResultsCallback callback = this.holder.adapter.listener;
            SearchActivity activity = callback.owner.activity;
            // Intent type "100" opens the category with the given id
            new IntentHandler(activity.binding.rootLayout, activity.activity, activity.navigator, activity.rootConfig).handle("100", String.valueOf(callback.categories.get(this.position).getId()));
        }

    }
}
