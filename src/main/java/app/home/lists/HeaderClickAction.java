package app.home.lists;

import actions.ClickAction;

/**
 * Reports a tap on the header image to the adapter's listener, if it has one.
 */
public final class HeaderClickAction extends ClickAction {
    public final LinePostAdapter.LinePostViewHolder holder;

    public HeaderClickAction(LinePostAdapter.LinePostViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void perform() {
        LinePostAdapter adapter = (LinePostAdapter) holder.getBindingAdapter();
        if (adapter != null && adapter.listener != null) {
            adapter.listener.onHeaderClick();
        }
    }
}
