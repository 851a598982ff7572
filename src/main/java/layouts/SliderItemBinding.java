package layouts;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ir.almelix.mpapp.R;

/**
 * The views of one slider card (res/layout/list_slider_item.xml).
 */
public final class SliderItemBinding {
    public final LinearLayout root;
    public final CardView card;
    public final ImageView image;
    public final TextView caption;
    // The card's click foreground from the layout, put back on rows that have an intent
    public final Drawable cardForeground;

    private SliderItemBinding(LinearLayout root) {
        this.root = root;
        card = root.findViewById(R.id.list_slider_card);
        image = root.findViewById(R.id.list_slider_image);
        caption = root.findViewById(R.id.list_slider_caption);
        cardForeground = card.getForeground();
    }

    /** Inflates the card without attaching it to parent, as RecyclerView requires. */
    public static SliderItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new SliderItemBinding((LinearLayout) inflater.inflate(R.layout.list_slider_item, parent, false));
    }
}
