/*
 * Handles a tap on an image slider row. It builds an IntentHandler from the owning adapter's
 * container, activity, navigator and root config, then passes it the intent type and data stored
 * on that row.
 */
package app.home.lists;

import ir.almelix.mpapp.libraries.IntentHandler;
import ir.almelix.mpapp.models.homeitems.ImageRow;

import actions.ClickAction;

public final class ImageRowClickAction extends ClickAction {
    public final ImageSliderAdapter.SliderViewHolder holder;
    public final ImageRow imageRow;

    public ImageRowClickAction(ImageSliderAdapter.SliderViewHolder holder, ImageRow imageRow) {
        this.holder = holder;
        this.imageRow = imageRow;
    }

    @Override
    public final void perform() {
        IntentHandler action = new IntentHandler(this.holder.adapter.container, this.holder.adapter.activity, this.holder.adapter.navigator, this.holder.adapter.rootConfig);
        action.handle(this.imageRow.getIntentType(), this.imageRow.getIntentData());
    }
}
