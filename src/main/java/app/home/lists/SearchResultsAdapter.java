/*
 * Shows two lists as one run of rows: positions below categories.size() are categories, and the
 * rest are posts shifted down by that size. getItemViewType picks the row kind from the position,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the row
 * and gives it a new click action. The row count is worked out again from both lists on each call.
 */
package app.home.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.SearchResultsCallback;
import ir.almelix.mpapp.models.CategoriesItem;
import ir.almelix.mpapp.models.Post;

import java.util.List;

/**
 * Search results: the matching categories first, then the matching posts. A tapped row runs
 * CategoryClickAction or PostClickAction, which reach the results through the listener.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int CATEGORY = 0;
    public static final int POST = 1;

    /**
     * Stored as passed and read on every count and bind, so the rows follow whatever these lists
     * hold at that moment.
     */
    public final List<CategoriesItem> categories;
    public final List<Post> posts;
    // The owner of the listed results; null leaves taps unanswered.
    public SearchResultsCallback listener;

    public SearchResultsAdapter(List<CategoriesItem> categories, List<Post> posts) {
        this.categories = categories;
        this.posts = posts;
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final SearchResultsAdapter adapter;
        public final TextView title;

        public CategoryViewHolder(View view, SearchResultsAdapter adapter) {
            super(view);
            this.adapter = adapter;
            title = view.findViewById(R.id.search_item_title);
        }
    }

    public static final class PostViewHolder extends RecyclerView.ViewHolder {
        public final SearchResultsAdapter adapter;
        public final TextView title;
        public final TextView summary;

        public PostViewHolder(View view, SearchResultsAdapter adapter) {
            super(view);
            this.adapter = adapter;
            title = view.findViewById(R.id.search_item_title);
            summary = view.findViewById(R.id.search_item_summary);
        }
    }

    @Override
    public final int getItemCount() {
        return categories.size() + posts.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // With 2 categories and 3 posts, positions 0 and 1 are CATEGORY, positions 2 to 4 are
        // POST, and getItemCount gives 5.
        return position < categories.size() ? CATEGORY : POST;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == CATEGORY) {
            return new CategoryViewHolder(inflater.inflate(R.layout.search_category_item, parent, false), this);
        }
        return new PostViewHolder(inflater.inflate(R.layout.search_post_item, parent, false), this);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class, which matches the view type because onCreateViewHolder
        // builds a CategoryViewHolder only for CATEGORY.
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            categoryHolder.title.setText(categories.get(position).getTitle());
            // The listener is replaced on every bind, so a recycled row carries the position of
            // the item it now shows.
            categoryHolder.itemView.setOnClickListener(new CategoryClickAction(categoryHolder, position));
        } else {
            // Post rows follow the categories; the action indexes the posts list.
            int postIndex = position - categories.size();
            // In the example above, position 3 gives postIndex 1, the second post.
            PostViewHolder postHolder = (PostViewHolder) holder;
            postHolder.title.setText(posts.get(postIndex).getTitle());
            postHolder.summary.setText(posts.get(postIndex).getSummary());
            postHolder.itemView.setOnClickListener(new PostClickAction(postHolder, postIndex));
        }
    }
}
