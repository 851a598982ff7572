/*
 * Shows a list of image rows as cards, each with an optional caption. Nothing is set through a
 * constructor: the caller assigns the public fields before the list is shown. On every bind, the
 * caption style, corner radius, card height and side margins come from the shared sliderVal, and
 * the image is loaded through AppUtil. Each card then gets an ImageRowClickAction, which reads the
 * context fields back from this adapter through the holder when the card is tapped.
 */
package app.home.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.TypefaceLoader;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.homeitems.ImageRow;
import ir.almelix.mpapp.models.postitems.PostSliderVal;

import layouts.SliderItemBinding;
import navigation.Navigator;

import java.util.List;

public final class ImageSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Navigator navigator;
    public AppCompatActivity activity;
    public ViewGroup container;
    public List<ImageRow> rows;
    public AppConfig appConfig;
    public TypefaceLoader typefaces;
    public boolean darkMode;
    /**
     * Slider styling, read as strings: caption weight and colours, corner radius, image height and
     * margin.
     */
    public PostSliderVal sliderVal;
    public RootConfig rootConfig;

    @Override
    public final int getItemCount() {
        // rows must be assigned before the list asks for a count, since no code here gives it a
        // default.
        return this.rows.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageSliderAdapter.SliderViewHolder holder = (ImageSliderAdapter.SliderViewHolder) viewHolder;
        ImageRow currentItem = this.rows.get(position);
        SliderItemBinding binding = holder.binding;
        // Text shorter than two characters, such as an empty string or a single letter, counts as
        // no caption, and the caption view is hidden.
        if (currentItem.getText().length() < 2) {
            binding.caption.setVisibility(View.GONE);
        } else {
            // A weight above 499 picks the bold face, so "500" or "700" is bold and "400" is
            // regular.
            boolean bold = AppUtil.toInt(this.sliderVal.getTextWeight()) > 499;
            TextView caption = binding.caption;
            caption.setVisibility(View.VISIBLE);
            caption.setTypeface(this.typefaces.getTypeface(this.appConfig.getFontOfAppEnvironment(), bold));
            caption.setText(currentItem.getText());
            caption.setTextColor(AppUtil.parseColor(this.sliderVal.getTextColor()));
            caption.setBackgroundColor(AppUtil.parseColor(this.sliderVal.getBackgroundColor()));
        }

        AppUtil.loadImage(this.activity, currentItem.getImg(), binding.image, this.appConfig, this.darkMode);

        CardView card = binding.card;
        card.setRadius(AppUtil.stringDpToPx(this.sliderVal.getRoundCorners()));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) card.getLayoutParams();
        int imgHeight = AppUtil.toInt(this.sliderVal.getImgHeight());
        // The configured height is first passed through scaleHeight for this activity and then
        // converted from dp to pixels.
        layoutParams.height = AppUtil.dpToPx(AppUtil.scaleHeight(this.activity, imgHeight));
        layoutParams.leftMargin = AppUtil.stringDpToPx(this.sliderVal.getMargin());
        layoutParams.rightMargin = AppUtil.stringDpToPx(this.sliderVal.getMargin());
        // The params are written back so that the new height and margins take effect on this
        // recycled card.
        card.setLayoutParams(layoutParams);
        // Rows without an intent get no click foreground
        if (currentItem.getIntentType().equals("") || currentItem.getIntentType().equals("0")) {
            card.setForeground(null);
        } else {
            card.setForeground(binding.cardForeground);
        }
        // A listener is attached even when there is no intent, so a tap on such a row still
        // reaches IntentHandler with type "" or "0".
        card.setOnClickListener(new ImageRowClickAction(holder, currentItem));

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed to inflate so the card gets layout params from it; the cast above
        // depends on this.
        SliderItemBinding binding = SliderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new ImageSliderAdapter.SliderViewHolder(binding);
    }

    public final class SliderViewHolder extends RecyclerView.ViewHolder {
        // Owning adapter, read by the row click action
        public final ImageSliderAdapter adapter = ImageSliderAdapter.this;
        public final SliderItemBinding binding;

        public SliderViewHolder(SliderItemBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
