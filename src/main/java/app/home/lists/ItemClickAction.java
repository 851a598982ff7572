package app.home.lists;

import actions.ClickAction;

/**
 * Reports a tap on a post card to the adapter's listener, if it has one, with the post's index in
 * the adapter's posts.
 */
public final class ItemClickAction extends ClickAction {
    public final LinePostAdapter.LinePostViewHolder holder;
    public final int postIndex;

    public ItemClickAction(LinePostAdapter.LinePostViewHolder holder, int postIndex) {
        this.holder = holder;
        this.postIndex = postIndex;
    }

    @Override
    public final void perform() {
        LinePostAdapter adapter = (LinePostAdapter) holder.getBindingAdapter();
        if (adapter != null && adapter.listener != null) {
            adapter.listener.onItemClick(postIndex);
        }
    }
}
