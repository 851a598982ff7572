/*
 * Finds every view of one line-post item once, when the item is inflated, and keeps them in final
 * fields, so binding code reads fields instead of searching the view tree again. Only inflate can
 * build it, because the constructor is private. inflate always uses list_line_post_item, so each
 * lookup searches that one layout's tree.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mikepenz.iconics.view.IconicsImageView;

import ir.almelix.mpapp.R;

/**
 * The views of one line-post item (res/layout/list_line_post_item.xml). The root is also the grid
 * holder.
 */
public final class LinePostItemBinding {
    public final View root;
    /**
     * The same object as root, not a separate view, so a change made through one name shows
     * through the other.
     */
    public final View gridHolder;
    public final ImageView headerImage;
    public final CardView card;
    public final LinearLayout contentLayout;
    public final CardView imageCard;
    public final View imageHolder;
    public final ImageView posterImage;
    public final View proTagLayout;
    /**
     * IconicsImageView comes from the mikepenz Iconics library, and the lookup casts to that
     * class, so the layout has to declare that class for this view.
     */
    public final IconicsImageView proTagIcon;
    public final TextView titleText;
    public final TextView summaryText;
    public final View amazingDiscountLayout;
    public final IconicsImageView amazingIcon;
    public final TextView amazingText;
    public final View amazingTimeLayout;
    /**
     * AmazingCountDownTimer writes the remaining time here on each tick and once more when it
     * finishes.
     */
    public final TextView amazingTime;
    public final View priceLayout;
    public final IconicsImageView priceIcon;
    public final TextView priceText;
    public final TextView oldPriceText;
    public final TextView discountText;
    public final TextView currencyText;
    public final View extraInfoLayout;
    public final View extraTagLayout;
    public final View infoRow;
    public final TextView dateText;
    public final IconicsImageView likeIcon;
    public final TextView likeCounter;
    public final IconicsImageView viewIcon;
    public final TextView viewCounter;
    public final View divider;

    private LinePostItemBinding(View root) {
        this.root = root;
        gridHolder = root;
        // Each lookup returns null when the layout has no view with that id. A view whose class
        // does not match the field's type fails with ClassCastException here, when the binding is
        // built, not later when the field is used.
        headerImage = root.findViewById(R.id.list_header_image);
        card = root.findViewById(R.id.list_card);
        contentLayout = root.findViewById(R.id.list_content_layout);
        imageCard = root.findViewById(R.id.list_image_card);
        imageHolder = root.findViewById(R.id.list_image_holder);
        posterImage = root.findViewById(R.id.list_poster_image);
        proTagLayout = root.findViewById(R.id.list_pro_tag_layout);
        proTagIcon = root.findViewById(R.id.list_pro_tag_icon);
        titleText = root.findViewById(R.id.list_title_text);
        summaryText = root.findViewById(R.id.list_summary_text);
        amazingDiscountLayout = root.findViewById(R.id.list_amazing_discount_layout);
        amazingIcon = root.findViewById(R.id.list_amazing_icon);
        amazingText = root.findViewById(R.id.list_amazing_text);
        amazingTimeLayout = root.findViewById(R.id.list_amazing_time_layout);
        amazingTime = root.findViewById(R.id.list_amazing_time);
        priceLayout = root.findViewById(R.id.list_price_layout);
        priceIcon = root.findViewById(R.id.list_price_icon);
        priceText = root.findViewById(R.id.list_price_text);
        oldPriceText = root.findViewById(R.id.list_old_price_text);
        discountText = root.findViewById(R.id.list_discount_text);
        currencyText = root.findViewById(R.id.list_currency_text);
        extraInfoLayout = root.findViewById(R.id.list_extra_info_layout);
        extraTagLayout = root.findViewById(R.id.list_extra_tag_layout);
        infoRow = root.findViewById(R.id.list_info_row);
        dateText = root.findViewById(R.id.list_date_text);
        likeIcon = root.findViewById(R.id.list_like_icon);
        likeCounter = root.findViewById(R.id.list_like_counter);
        viewIcon = root.findViewById(R.id.list_view_icon);
        viewCounter = root.findViewById(R.id.list_view_counter);
        divider = root.findViewById(R.id.list_divider);
    }

    /** Inflates the item without attaching it to parent, as RecyclerView requires. */
    public static LinePostItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent without attaching lets the inflater build the root's layout parameters
        // from the parent's type.
        return new LinePostItemBinding(inflater.inflate(R.layout.list_line_post_item, parent, false));
    }
}
