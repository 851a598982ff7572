/*
 * Binds a list of posts, optionally led by a configured header image, into recycled card views.
 * The constructor stores the posts, styling values and subscription entries. getItemCount and
 * bindPostItem both check the header image string, so adapter positions are shifted by one from
 * post indexes whenever a header is set. Each bind rebuilds visibility, layout params, padding and
 * colours from AppConfig and CommonLinePostVal, and a non-empty extreme-card text colour overrides
 * every per-element colour. Taps go to HeaderClickAction or to ItemClickAction with the post
 * index. Timed discounts run an AmazingCountDownTimer that is kept on the holder so the next bind
 * can cancel it.
 */
package app.home.lists;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.view.IconicsImageView;

import bindings.LinePostItemBinding;

import ir.almelix.mpapp.activities.ProTagStyle;
import ir.almelix.mpapp.activities.TitleStyle;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.TypefaceLoader;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.SubscribeOrderItem;
import ir.almelix.mpapp.models.postitems.subitems.CommonLinePostVal;

import java.util.List;

public final class LinePostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AppText appText;
    public final AppConfig appConfig;
    public final Context context;
    /**
     * Receiver for item and header taps; the constructor leaves it null.
     */
    public LinePostAdapter.PostListener listener;
    /**
     * Fixed when the adapter is built and compared against the position to find the last item. For
     * example, five posts plus a header give 6, so position 5 is treated as last.
     */
    public int itemCount;
    public final CommonLinePostVal linePostVal;
    public final String textWeight;
    public final TypefaceLoader typefaces;
    /**
     * Post data and the header flag are both read on every bind.
     */
    public final List<Post> posts;
    public final boolean darkMode;
    /**
     * Subscription entries checked against each post's subscribe ids to choose which of the two
     * pro-tag styles a post gets.
     */
    public final List<SubscribeOrderItem> subscribedItems;

    /**
     * The activity is kept only as a Context, used for loading images, resolving colours and
     * drawing prices.
     */
    public LinePostAdapter(String textWeight, List<Post> posts, AppCompatActivity activity, AppText appText, AppConfig appConfig, CommonLinePostVal linePostVal, TypefaceLoader typefaces, boolean darkMode, List<SubscribeOrderItem> subs) {
        this.itemCount = 0;

        this.posts = posts;
        this.context = activity;
        this.darkMode = darkMode;
        this.appConfig = appConfig;
        this.appText = appText;
        this.typefaces = typefaces;
        this.linePostVal = linePostVal;
        this.textWeight = textWeight;
        subscribedItems = subs;

        // itemCount starts at the plain post count and is raised by one below when a header image
        // is set.
        this.itemCount = posts.size();
        // An image header takes one extra slot before the posts
        if (!this.linePostVal.getLinePostFirstItemAsImage().equals("")) {
            this.itemCount = this.posts.size() + 1;
        }

    }

    @Override
    public final int getItemCount() {
        // Worked out again from the header string on each call rather than read from itemCount.
        // Three posts give 3, or 4 when a header image is set.
        return this.linePostVal.getLinePostFirstItemAsImage().equals("") ? this.posts.size() : this.posts.size() + 1;
    }

    public final void bindPostItem(RecyclerView.ViewHolder viewHolder, int position) {
        // With an image header, position 0 maps to index -1 (the header)
        int postIndex;
        if (!this.linePostVal.getLinePostFirstItemAsImage().equals("")) postIndex = position - 1;
        else postIndex = position;

        // This cast holds because onCreateViewHolder only creates LinePostViewHolder instances.
        LinePostAdapter.LinePostViewHolder holder = (LinePostAdapter.LinePostViewHolder) viewHolder;
        LinePostItemBinding binding = holder.binding;

        // Theme "0" columns fill the list's height.
        if (linePostVal.getTheme().equals("0")) binding.gridHolder.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        else binding.gridHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The divider is hidden first on every bind and is shown again near the end only for a
        // post that has another post after it.
        binding.divider.setVisibility(View.GONE);
        // Holders are recycled, so a timer started for an earlier post must stop, whatever this
        // row now shows. Otherwise it keeps writing that post's time into these views.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }
        // In the header row the post card is hidden and the header image takes its place. Its
        // width is the theme "0" grid width, or the full width for every other theme.
        if (postIndex == -1) {
            binding.card.setVisibility(View.GONE);
            ImageView header = binding.headerImage;
            header.setVisibility(View.VISIBLE);
            AppUtil.loadImage(context, linePostVal.getLinePostFirstItemAsImage(), header, appConfig, darkMode);
            if (linePostVal.getTheme().equals("0")) {
                ViewGroup.LayoutParams headerLayout = binding.gridHolder.getLayoutParams();
                headerLayout.width = AppUtil.stringDpToPx(linePostVal.getGridWidth());
                binding.gridHolder.setLayoutParams(headerLayout);
            } else {
                ViewGroup.LayoutParams headerLayout = binding.gridHolder.getLayoutParams();
                headerLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                binding.gridHolder.setLayoutParams(headerLayout);
            }

            // The header click action gets only the holder, since the header has no post index.
            header.setOnClickListener(new HeaderClickAction(holder));
        } else {
            // postIndex is never below 0 here, and it stays within the list as long as
            // getItemCount and this method agree about the header.
            Post post = this.posts.get(postIndex);
            binding.card.setVisibility(View.VISIBLE);
            binding.headerImage.setVisibility(View.GONE);

            // A pro tag appears only on posts that have subscribe ids. Posts that match a
            // subscription get the "available" icon, icon colour and background colour from the
            // config, and all other posts get the plain set. Both use the corner radius from
            // ProTagStyle.
            if (AppUtil.hasSubscribeIds(post.getSubscribeIds())) {
                binding.proTagLayout.setVisibility(View.VISIBLE);
                IconicsImageView proTagIcon = binding.proTagIcon;
                proTagIcon.setVisibility(View.VISIBLE);
                if (AppUtil.isSubscribed(post.getSubscribeIds(), this.subscribedItems)) {
                    proTagIcon.setIcon(AppUtil.getIcon(appConfig.getInlistProTagAvailableIconCode()));
                    proTagIcon.setColorFilter(AppUtil.parseColor(appConfig.getInlistProTagAvailableIconColor()), PorterDuff.Mode.SRC_IN);

                    // Each branch builds its own GradientDrawable with the same radius and its own
                    // fill colour.
                    GradientDrawable tagBackground = new GradientDrawable();
                    tagBackground.setCornerRadius(ProTagStyle.cornerRadius(appConfig));
                    tagBackground.setColor(AppUtil.parseColor(appConfig.getInlistProTagAvailableBackgroundColor()));
                    binding.proTagLayout.setBackground(tagBackground);
                } else {
                    proTagIcon.setIcon(AppUtil.getIcon(appConfig.getInlistProTagIconCode()));
                    proTagIcon.setColorFilter(AppUtil.parseColor(appConfig.getInlistProTagIconColor()), PorterDuff.Mode.SRC_IN);

                    GradientDrawable tagBackground = new GradientDrawable();
                    tagBackground.setCornerRadius(ProTagStyle.cornerRadius(appConfig));
                    tagBackground.setColor(AppUtil.parseColor(appConfig.getInlistProTagBackgroundColor()));
                    binding.proTagLayout.setBackground(tagBackground);
                }
            } else binding.proTagLayout.setVisibility(View.GONE);

            // This list always hides the extra info and extra tag layouts.
            binding.extraInfoLayout.setVisibility(View.GONE);
            binding.extraTagLayout.setVisibility(View.GONE);

            // Card colour order: first the extreme-card colour, parsed as given. Next comes the
            // list's own background colour, and last the app's in-list box colour. The last two go
            // through resolveBackgroundColor with the dark mode flag.
            String bgColor = linePostVal.getLinePostExtremeCardBgColor();
            if (!bgColor.equals(""))
                binding.card.setCardBackgroundColor(AppUtil.parseColor(linePostVal.getLinePostExtremeCardBgColor()));
            else if (!linePostVal.getBackgroundColor().equals("")) {
                binding.card.setCardBackgroundColor(AppUtil.resolveBackgroundColor(appConfig, context, darkMode, linePostVal.getBackgroundColor(), 5));
            } else {
                binding.card.setCardBackgroundColor(AppUtil.resolveBackgroundColor(appConfig, context, darkMode, appConfig.getInlistBoxBackgroundColor(), 5));
            }

            // Both radii go through parseIntOrDefault with 10 as its first argument, and are then
            // converted from dp to pixels.
            binding.card.setRadius(AppUtil.dpToPx(AppUtil.parseIntOrDefault(10, appConfig.getLinePostsBoxCornerRadius())));
            binding.imageCard.setRadius(AppUtil.dpToPx(AppUtil.parseIntOrDefault(10, appConfig.getLinePostsImgCornerRadius())));

            String linePostExtremeCardTxtColor = linePostVal.getLinePostExtremeCardTxtColor();
            // A value of 0 hides the discount strip and its time. A value of 1 shows the strip
            // without a time. A value of 2 adds a countdown to the deadline. Any other non-zero
            // value shows the strip but leaves the time layout as the holder last had it.
            if (post.getPpIsAmazingDiscount() != 0) {
                View amazingDiscount = binding.amazingDiscountLayout;
                amazingDiscount.setVisibility(View.VISIBLE);

                IconicsImageView amazingIcon = binding.amazingIcon;
                TextView amazingText = binding.amazingText;
                TextView amazingTime = binding.amazingTime;
                // Text colour order: the extreme-card colour first, otherwise the dark or light
                // discount colour, depending on darkMode.
                if (!linePostExtremeCardTxtColor.equals("")) {
                    amazingText.setTextColor(AppUtil.parseColor(linePostExtremeCardTxtColor));
                    amazingIcon.setColorFilter(AppUtil.parseColor(linePostExtremeCardTxtColor), PorterDuff.Mode.SRC_IN);
                    amazingTime.setTextColor(AppUtil.parseColor(linePostExtremeCardTxtColor));
                } else if (darkMode) {
                    amazingText.setTextColor(AppUtil.parseColor(appConfig.getAmazingDiscountTextColorDark()));
                    amazingIcon.setColorFilter(AppUtil.parseColor(appConfig.getAmazingDiscountTextColorDark()), PorterDuff.Mode.SRC_IN);
                    amazingTime.setTextColor(AppUtil.parseColor(appConfig.getAmazingDiscountTextColorDark()));
                } else {
                    amazingText.setTextColor(AppUtil.parseColor(appConfig.getAmazingDiscountTextColor()));
                    amazingIcon.setColorFilter(AppUtil.parseColor(appConfig.getAmazingDiscountTextColor()), PorterDuff.Mode.SRC_IN);
                    amazingTime.setTextColor(AppUtil.parseColor(appConfig.getAmazingDiscountTextColor()));
                }

                amazingText.setText(this.appText.getAmazingDiscount());
                amazingText.setTypeface(this.typefaces.getTypeface(appConfig.getFontOfAppEnvironment(), true));

                amazingIcon.setIcon(AppUtil.getIcon("mdi-ticket-percent"));

                amazingTime.setTypeface(this.typefaces.getTypeface(appConfig.getFontOfAppEnvironment(), false));
                if (post.getPpIsAmazingDiscount() == 1) {
                    binding.amazingTimeLayout.setVisibility(View.GONE);
                } else if (post.getPpIsAmazingDiscount() == 2) {
                    // Timed discount: show the remaining time and keep it ticking
                    binding.amazingTimeLayout.setVisibility(View.VISIBLE);
                    // The remaining time is shown right away, so the row is not blank before the
                    // timer's first tick.
                    long remainingTime = AppUtil.getRemainingTime(post.getPpAmazingDiscountDeadline());
                    amazingTime.setText(AppUtil.formatRemainingTime(appConfig, remainingTime));
                    // The holder is handed to the timer so it can write into this row's views, and
                    // it is stored on the holder so the cancel at the top of the next bind can
                    // reach it.
                    holder.countDownTimer = new AmazingCountDownTimer(holder, remainingTime);
                    holder.countDownTimer.start();
                }
            } else {
                binding.amazingDiscountLayout.setVisibility(View.GONE);
                binding.amazingTimeLayout.setVisibility(View.GONE);
            }

            // The price is shown only when the line-post price flag is "1"; any other value hides
            // the price layout.
            if (appConfig.getLinePostsShowPrice().equals("1")) {
                AppUtil.showPrice(this.context, post, this.typefaces, this.appConfig, this.appText, binding.priceLayout, binding.priceText, binding.oldPriceText, binding.discountText, binding.currencyText, binding.priceIcon, this.darkMode, linePostVal.getLinePostExtremeCardTxtColor());
            } else binding.priceLayout.setVisibility(View.GONE);

            // The info row is hidden when all three global flags, or all three line-post flags,
            // are "0".
            if (appConfig.getShowDateOfPost().equals("0") && appConfig.getShowLikesOfPost().equals("0") && appConfig.getShowViewsOfPost().equals("0")) {
                binding.infoRow.setVisibility(View.GONE);
            }

            if (appConfig.getLinePostsShowDates().equals("0") && appConfig.getLinePostsShowLikes().equals("0") && appConfig.getLinePostsShowPostViews().equals("0")) {
                binding.infoRow.setVisibility(View.GONE);
            }

            TextView date = binding.dateText;
            // The date, like count and view count each need both the global flag and the matching
            // line-post flag set to "1". Any other value hides that element, but on its own it
            // does not hide the info row.
            if (appConfig.getShowDateOfPost().equals("1") && appConfig.getLinePostsShowDates().equals("1")) {
                date.setVisibility(View.VISIBLE);

                String font = appConfig.getFontOfAppEnvironment();
                date.setTypeface(this.typefaces.getTypeface(font, false));

                if (!linePostExtremeCardTxtColor.equals("")) {
                    date.setTextColor(AppUtil.parseColor(linePostVal.getLinePostExtremeCardTxtColor()));
                } else
                    date.setTextColor(AppUtil.resolveColor(context, appConfig.getInlistDateColor(), darkMode, 3));

                // The date is formatted through AppUtil with the app config's settings.
                date.setText(AppUtil.formatDate(appConfig, post.getDate()));
            } else {
                date.setVisibility(View.GONE);
            }

            IconicsImageView likerIcon = binding.likeIcon;
            TextView likeCounter = binding.likeCounter;
            if (appConfig.getShowLikesOfPost().equals("1") && appConfig.getLinePostsShowLikes().equals("1")) {
                likerIcon.setVisibility(View.VISIBLE);
                likeCounter.setVisibility(View.VISIBLE);
                if (!linePostExtremeCardTxtColor.equals("")) {
                    likerIcon.setColorFilter(AppUtil.parseColor(linePostVal.getLinePostExtremeCardTxtColor()), PorterDuff.Mode.SRC_IN);
                    likeCounter.setTextColor(AppUtil.parseColor(linePostVal.getLinePostExtremeCardTxtColor()));
                } else {
                    likerIcon.setColorFilter(AppUtil.resolveColor(context, appConfig.getLikeCounterIconColor(), darkMode, 2), PorterDuff.Mode.SRC_IN);
                    likeCounter.setTextColor(AppUtil.resolveColor(context, appConfig.getInlistLikeCounterColor(), darkMode, 3));
                }

                likeCounter.setTypeface(this.typefaces.getTypeface(appConfig.getFontOfAppEnvironment(), false));
                // The counters are formatted through AppUtil.formatCounter with the app config,
                // not shown as raw numbers.
                likeCounter.setText(AppUtil.formatCounter(appConfig, post.getLikeCounter()));
            } else {
                likerIcon.setVisibility(View.GONE);
                likeCounter.setVisibility(View.GONE);
            }

            IconicsImageView viewIcon = binding.viewIcon;
            TextView viewCounter = binding.viewCounter;
            if (appConfig.getShowViewsOfPost().equals("1") && appConfig.getLinePostsShowPostViews().equals("1")) {
                viewIcon.setVisibility(View.VISIBLE);
                viewCounter.setVisibility(View.VISIBLE);
                if (!linePostExtremeCardTxtColor.equals("")) {
                    viewIcon.setColorFilter(AppUtil.parseColor(linePostVal.getLinePostExtremeCardTxtColor()), PorterDuff.Mode.SRC_IN);
                    viewCounter.setTextColor(AppUtil.parseColor(linePostVal.getLinePostExtremeCardTxtColor()));
                } else {
                    viewIcon.setColorFilter(AppUtil.resolveColor(context, appConfig.getViewCounterIconColor(), darkMode, 2), PorterDuff.Mode.SRC_IN);
                    viewCounter.setTextColor(AppUtil.resolveColor(context, appConfig.getInlistViewCounterColor(), darkMode, 3));
                }

                viewCounter.setTypeface(this.typefaces.getTypeface(appConfig.getFontOfAppEnvironment(), false));
                viewCounter.setText(AppUtil.formatCounter(appConfig, post.getViewCounter()));
            } else {
                viewIcon.setVisibility(View.GONE);
                viewCounter.setVisibility(View.GONE);
            }

            String img = post.getImage();
            ImageView posterImageView = binding.posterImage;
            // An image string shorter than two characters counts as no image, and the poster view
            // is hidden.
            if (img.length() < 2) {
                posterImageView.setVisibility(View.GONE);
            } else {
                posterImageView.setVisibility(View.VISIBLE);
                AppUtil.loadImage(context, img, posterImageView, appConfig, darkMode);

            }

            // The image margin goes through parseIntOrDefault with 10 as its first argument, and
            // is then converted to pixels.
            int linePostImgMargin = AppUtil.dpToPx(AppUtil.parseIntOrDefault(10, appConfig.getLinePostsImgMargin()));
            LinearLayout.LayoutParams linePostImgRoot = (LinearLayout.LayoutParams) binding.imageCard.getLayoutParams();
            FrameLayout.LayoutParams linePostImgHolder = (FrameLayout.LayoutParams) binding.imageHolder.getLayoutParams();
            // Theme "0" stacks the image above the text with margins on the start, end and top.
            // Other themes set margins on the start, top and bottom; theme "1" puts the image
            // beside the text, the others give it the whole width below, so the text goes under it.
            if (linePostVal.getTheme().equals("0")) {
                binding.contentLayout.setOrientation(LinearLayout.VERTICAL);

                linePostImgRoot.setMarginEnd(linePostImgMargin);
                linePostImgRoot.setMarginStart(linePostImgMargin);
                linePostImgRoot.topMargin = linePostImgMargin;
            } else {
                // Only theme "1" is horizontal; every theme other than "0" and "1" is vertical,
                // with the margins set in this branch.
                binding.contentLayout.setOrientation(linePostVal.getTheme().equals("1") ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

                linePostImgRoot.setMarginStart(linePostImgMargin);
                linePostImgRoot.topMargin = linePostImgMargin;
                linePostImgRoot.bottomMargin = linePostImgMargin;
            }

            if (linePostVal.getTheme().equals("1")) {
                // In theme "1" the image height follows the grid width, and a grid width of "0"
                // falls back to 60 dp. The width wraps the image.
                if (linePostVal.getGridWidth().equals("0")) {
                    linePostImgRoot.height = AppUtil.dpToPx(60);
                } else {
                    linePostImgRoot.height = AppUtil.stringDpToPx(linePostVal.getGridWidth());
                }

                linePostImgRoot.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                linePostImgHolder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // In every theme other than "1" the image takes the full width and its own height.
                linePostImgRoot.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linePostImgHolder.width = ViewGroup.LayoutParams.MATCH_PARENT;

                linePostImgRoot.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                linePostImgHolder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // Both params objects are written back so the new sizes and margins apply to this
            // recycled view.
            binding.imageCard.setLayoutParams(linePostImgRoot);
            binding.imageHolder.setLayoutParams(linePostImgHolder);
            View gridHolder = binding.gridHolder;
            int space;
            if (linePostVal.getTheme().equals("0")) {
                // Padding is set only when spaceBetween is above 1. With 1 or less, the holder
                // keeps whatever padding it had from an earlier bind.
                if (AppUtil.toInt(linePostVal.getSpaceBetween()) > 1) {
                    space = AppUtil.stringDpToPx(linePostVal.getSpaceBetween());
                    // The last item also gets padding at its end
                    if (position == itemCount - 1)
                        gridHolder.setPaddingRelative(space, space, space, space);
                    else gridHolder.setPaddingRelative(space, space, 0, space);
                }
            } else {
                if (AppUtil.toInt(linePostVal.getSpaceBetween()) > 1) {
                    space = AppUtil.stringDpToPx(linePostVal.getSpaceBetween());
                    // The space is split between the top and bottom. For example, a space of 16 px
                    // gives 16 px at the sides and 8 px above and below.
                    gridHolder.setPaddingRelative(space, space / 2, space, space / 2);
                }
            }

            ViewGroup.LayoutParams gridLayout = gridHolder.getLayoutParams();
            if (linePostVal.getTheme().equals("0")) {
                // In theme "0" the last item is one spacing wider, so the extra end padding it
                // gets above does not shrink its content. With a grid width of "120" and a
                // spaceBetween of "8", the last item is 128 dp in pixels and the others are 120.
                space = 0;
                if (position == itemCount - 1) {
                    space = AppUtil.stringDpToPx(linePostVal.getSpaceBetween());
                }

                gridLayout.width = space + AppUtil.stringDpToPx(linePostVal.getGridWidth());
            } else {
                gridLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            gridHolder.setLayoutParams(gridLayout);
            TextView titleText = binding.titleText;
            titleText.setText(post.getTitle());
            // The title weight comes from the constructor's textWeight: above 499 is bold, so
            // "500" is bold and "400" is not.
            if (AppUtil.toInt(this.textWeight) > 499) {
                TitleStyle.apply(appConfig, this.typefaces, true, titleText);
            } else {
                TitleStyle.apply(appConfig, this.typefaces, false, titleText);
            }

            if (!linePostVal.getLinePostExtremeCardTxtColor().equals("")) {
                titleText.setTextColor(AppUtil.parseColor(linePostVal.getLinePostExtremeCardTxtColor()));
            } else
                titleText.setTextColor(AppUtil.resolveColor(context, appConfig.getInlistTitleTextColor(), darkMode, 5));
            // The maximum line count for the title goes through parseIntOrDefault with 1 as its
            // first argument.
            titleText.setMaxLines(AppUtil.parseIntOrDefault(1, appConfig.getInlistTitleMaxLines()));

            String postDesc = post.getSummary();
            TextView summary = binding.summaryText;
            // As with images, a summary shorter than two characters counts as absent.
            if (postDesc.length() < 2) {
                summary.setVisibility(View.GONE);
            } else {
                summary.setVisibility(View.VISIBLE);
                summary.setText(postDesc);
                if (!linePostVal.getLinePostExtremeCardTxtColor().equals("")) {
                    summary.setTextColor(AppUtil.parseColor(linePostVal.getLinePostExtremeCardTxtColor()));
                } else
                    summary.setTextColor(AppUtil.resolveColor(context, appConfig.getInlistDescTextColor(), darkMode, 3));
                summary.setTypeface(this.typefaces.getTypeface(appConfig.getFontOfAppEnvironment(), false));
                summary.setMaxLines(AppUtil.parseIntOrDefault(1, appConfig.getInlistDescriptionMaxLine()));
            }

            // A divider appears only when the list enables dividers and another post follows, so
            // the last post never gets one.
            if (linePostVal.getListDivider().equals("1")) {
                if (postIndex + 1 < this.posts.size()) {
                    binding.divider.setVisibility(View.VISIBLE);
                }
            }

            // The click action gets the post index rather than the adapter position, so the header
            // offset is already removed.
            binding.card.setOnClickListener(new ItemClickAction(holder, postIndex));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // All binding is done in bindPostItem, for header rows and post rows alike.
        this.bindPostItem(viewHolder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinePostItemBinding binding = LinePostItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new LinePostAdapter.LinePostViewHolder(binding);
    }

    /**
     * Callbacks for taps on a post row and on the header row.
     */
    public interface PostListener {
        void onItemClick(int position);

        void onHeaderClick();
    }

    public final class LinePostViewHolder extends RecyclerView.ViewHolder {
        /**
         * The timer from the last timed discount bound to this holder. It can be left over from an
         * earlier post and is cancelled at the start of every bind.
         */
        public AmazingCountDownTimer countDownTimer;
        public final LinePostItemBinding binding;

        public LinePostViewHolder(LinePostItemBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
