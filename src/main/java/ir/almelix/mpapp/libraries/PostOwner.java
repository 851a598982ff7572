/*
 * Turns the items of one post into views inside PostActivity's container, in the order the post
 * lists them, and holds the state those views share. render handles each item by its type. Sliders
 * and line posts become RecyclerViews, and slides become a ViewPager2 that advances on a
 * main-thread handler. Polls and forms are inflated layouts filled when the DAO answers, and
 * voices are VoicePlayers also kept in the activity's musicPlayers. A poll goes from
 * PollLoadAction to showPollResult and renderPoll, and PollOwner sends its vote. pollResults keeps
 * each poll's latest result, and voteInProgress blocks a second vote on any poll of the post while
 * one runs.
 */
package ir.almelix.mpapp.libraries;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import actions.ClickAction;

import app.home.lists.ImageSliderAdapter;
import app.home.lists.LinePostAdapter;

import com.mikepenz.iconics.view.IconicsImageView;

import holders.SliderHolder;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.PostActivity;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.postitems.FullFormVal;
import ir.almelix.mpapp.models.postitems.FullPollVal;
import ir.almelix.mpapp.models.postitems.ImageDualVal;
import ir.almelix.mpapp.models.postitems.subitems.CommonLinePostVal;
import ir.almelix.mpapp.models.postitems.subitems.FormDataItem;
import ir.almelix.mpapp.models.postitems.subitems.Slide;

import navigation.Navigator;

import storage.AppPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders the items of the post that PostActivity shows into its container, and keeps the state
 * they share: the polls' last results, a vote in progress, the slides' timer.
 */
public final class PostOwner implements VoicePlayer.OnPlayerClickListener {
    public final PostActivity activity;
    public final ViewGroup container;
    public final Navigator navigator;
    public final RootConfig rootConfig;
    public final OnlineDAO dao;
    public final Post data;
    public final TypefaceLoader typefaces;
    public final AppConfig config;
    public final AppText errorProvider;
    /**
     * Read once, when this owner is built; every view it renders afterwards uses this value.
     */
    public final boolean darkMode;
    /**
     * Bound to the main looper, so the slides' auto-advance runs on the UI thread; renderSlides
     * posts its runnables here and removes them here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every PollOwner made for this post; PollOwner.perform returns at once while it is
     * true.
     */
    public boolean voteInProgress = false;
    /**
     * Filled by showPollResult and keyed by poll id; a later put for the same id replaces the
     * earlier result.
     */
    public final Map<String, FullPollVal> pollResults = new HashMap<>();

    public PostOwner(PostActivity activity, ViewGroup container, Navigator navigator, RootConfig rootConfig, OnlineDAO dao, Post data) {
        this.activity = activity;
        this.container = container;
        this.navigator = navigator;
        this.rootConfig = rootConfig;
        this.dao = dao;
        this.data = data;
        this.typefaces = new TypefaceLoader(activity);
        this.config = rootConfig.getAppConfig();
        this.errorProvider = rootConfig.getAppText();
        this.darkMode = new AppPreferences(activity).isDarkTheme();
    }

    public void render() {
        // An item whose type matches no case below is skipped and adds no view.
        for (Post.Item item : data.getItems()) {
            switch (item.type) {
                case "slider":
                    renderSlider(item);
                    break;
                case "line_posts":
                    renderLinePosts(item.linePost);
                    break;
                case "slides":
                    renderSlides(item);
                    break;
                case "image_dual":
                    renderImageDual(item.imageDual);
                    break;
                case "poll":
                    // The poll layout is added to the container right away, so the poll keeps its
                    // place in the item order while its data loads.
                    new PollLoadAction(this, item.id, inflate(R.layout.post_poll)).perform();
                    break;
                case "form":
                    // As with polls, the form layout takes its place at once, and FormLoad fills
                    // it when the DAO answers.
                    dao.getForm(item.id, new FormLoad(inflate(R.layout.post_form)));
                    break;
                case "voice":
                    VoicePlayer player = new VoicePlayer(activity, item.url, item.title, this);
                    // Kept in the activity's list so onClick can reach every player on the screen
                    // and stop the ones that were not tapped.
                    activity.musicPlayers.add(player);
                    container.addView(player);
                    break;
            }
        }
    }

    /**
     * Inflates with the container as parent, so the layout params apply, but with attachToRoot
     * false. It then adds the view itself, so the caller gets the item's own root view rather than
     * the container.
     */
    private View inflate(int layout) {
        View view = LayoutInflater.from(activity).inflate(layout, container, false);
        container.addView(view);
        return view;
    }

    /**
     * orientation is RecyclerView.HORIZONTAL or VERTICAL. The list is added to the container
     * empty, and the caller sets its adapter later.
     */
    private RecyclerView addList(int orientation) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setNestedScrollingEnabled(false);
        container.addView(list);
        return list;
    }

    /**
     * The adapter takes all of its inputs through fields, so they are all set before it is
     * attached to a horizontal list.
     */
    private void renderSlider(Post.Item item) {
        ImageSliderAdapter adapter = new ImageSliderAdapter();
        adapter.navigator = navigator;
        adapter.activity = activity;
        adapter.container = container;
        adapter.rows = item.slider.getRows();
        adapter.appConfig = config;
        adapter.typefaces = typefaces;
        adapter.darkMode = darkMode;
        adapter.sliderVal = item.slider;
        adapter.rootConfig = rootConfig;
        addList(RecyclerView.HORIZONTAL).setAdapter(adapter);
    }

    private void renderLinePosts(CommonLinePostVal linePost) {
        // Theme "0" gives a horizontal strip and any other theme a vertical list. The list is
        // added empty, and LinePostLoad fills it when the DAO answers.
        LinePostLoad load = new LinePostLoad(addList(linePost.getTheme().equals("0") ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL), linePost);
        // A non-empty post type wins: posts are fetched by type, and the category id is used only
        // when no type is set.
        if (!linePost.getPostType().equals("")) {
            dao.getPostsByType(linePost.getPostType(), linePost.getOrderBy(), linePost.getLimit(), load);
        } else {
            dao.getPostsByCategory(linePost.getCatId(), linePost.getOrderBy(), linePost.getLimit(), load);
        }
    }

    private void renderSlides(Post.Item item) {
        ViewPager2 pager = new ViewPager2(activity);
        // The pager has a fixed height of 180dp, which is 540px at a density of 3.
        container.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(180)));
        pager.setAdapter(new SlidePages(item.slides));
        // slideDelay is in milliseconds, as postDelayed takes it. A delay of zero or less leaves
        // the pager without auto-advance and without the page callback.
        if (item.slideDelay > 0) {
            AutoSlideRunnable autoSlide = new AutoSlideRunnable(this, handler, new SliderHolder(pager), item.slides);
            // Every page change, by hand or by the runnable, starts the wait for the next one anew.
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Removing before posting keeps at most one pending advance per pager, so a
                    // swipe restarts the wait instead of stacking a second runnable.
                    handler.removeCallbacks(autoSlide);
                    handler.postDelayed(autoSlide, item.slideDelay);
                }
            });
            // The first wait starts here. If onPageSelected posts as well, it removes this pending
            // run first, so there is still only one.
            handler.postDelayed(autoSlide, item.slideDelay);
        }
    }

    /**
     * The two images load independently, and each gets its own launch action over the same
     * ImageDualVal.
     */
    private void renderImageDual(ImageDualVal imageDual) {
        View view = inflate(R.layout.post_image_dual);
        ImageView one = view.findViewById(R.id.post_image_one);
        ImageView two = view.findViewById(R.id.post_image_two);
        AppUtil.loadImage(activity, imageDual.getImg1(), one, config, darkMode);
        AppUtil.loadImage(activity, imageDual.getImg2(), two, config, darkMode);
        one.setOnClickListener(new ImageIntentOneLaunchAction(this, imageDual));
        two.setOnClickListener(new ImageIntentTwoLaunchAction(this, imageDual));
    }

    /** A voice was tapped: it starts, or stops when it plays; any other voice stops. */
    @Override
    public void onClick(String tag) {
        for (VoicePlayer player : activity.musicPlayers) {
            // Players are matched by tag. A matching player that is idle starts; a matching one
            // that is already playing falls through to stop, as do all the others.
            if (player.tag.equals(tag) && !player.isPlaying()) {
                try {
                    player.play();
                } catch (IOException | IllegalArgumentException e) {
                    player.stop();
                    AppUtil.showToast(activity, e.getMessage());
                }
            } else {
                player.stop();
            }
        }
    }

    /**
     * Shows a poll's results once the user voted (voted true) or its options to vote on. Each
     * result bar grows from the previous result's share, or from zero without one.
     */
    public void renderPoll(boolean voted, FullPollVal previous, FullPollVal current, RadioGroup questionView,
                           LinearLayout resultView, Button voteView, TextView errorView, TextView countView, TextView emptyView) {
        questionView.setVisibility(voted ? View.GONE : View.VISIBLE);
        voteView.setVisibility(voted ? View.GONE : View.VISIBLE);
        errorView.setVisibility(View.GONE);
        resultView.setVisibility(voted ? View.VISIBLE : View.GONE);
        resultView.removeAllViews();
        // total is the poll's vote count. At 0 the empty notice shows and every share below is 0.
        int total = current.getTotalVotes();
        countView.setText(activity.getString(R.string.post_poll_votes, AppUtil.formatCounter(config, total)));
        emptyView.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        // A poll the user has not voted on stops here, after the counts; its results stay hidden
        // and no rows are built.
        if (!voted) return;
        for (FullPollVal.Option option : current.getOptions()) {
            View row = LayoutInflater.from(activity).inflate(R.layout.post_poll_result, resultView, false);
            // Shares use integer division, so they round down and need not add up to 100. For
            // example, votes of 1, 1 and 1 out of 3 give 33% each.
            int share = share(option.votes, total);
            // The option matching the user's own vote gets a check mark after its title.
            String mark = option.id.equals(current.getUserVote()) ? " ✓" : "";
            ((TextView) row.findViewById(R.id.post_poll_result_title)).setText(option.title + mark + "  " + share + "%");
            // from is this option's share in previous, matched by option id. It stays 0 when there
            // is no previous result or the option is not in it, so the bar grows from empty.
            int from = 0;
            if (previous != null) {
                for (FullPollVal.Option before : previous.getOptions()) {
                    if (before.id.equals(option.id)) from = share(before.votes, previous.getTotalVotes());
                }
            }
            // The bar's progress animates from the old percent to the new one, for example from 40
            // to 35 after other people's votes came in.
            ObjectAnimator.ofInt(row.findViewById(R.id.post_poll_result_bar), "progress", from, share).start();
            resultView.addView(row);
        }
    }

    /**
     * Whole-number percent of total, 0 when there are no votes, so nothing is divided by zero: 7
     * of 20 gives 35. votes * 100 is computed as an int, so votes must stay below about 21.4
     * million.
     */
    private static int share(int votes, int total) {
        return total == 0 ? 0 : votes * 100 / total;
    }

    /**
     * Shows a loaded poll: its question and options to vote on, how many options and votes it has,
     * and the vote button, which sends the picked option.
     */
    public static void showPollResult(PostOwner owner, FullPollVal poll, RadioGroup optionsLayout, LinearLayout resultsLayout,
                                      TextView percentView, TextView countView, Button voteButton, ProgressBar progressBar,
                                      TextView errorLayout, IconicsImageView checkIcon, TextView voteCount) {
        // Records this load as the latest result for the poll's id before anything is drawn.
        owner.pollResults.put(poll.getId(), poll);
        optionsLayout.removeAllViews();
        // The question is a plain TextView inside the RadioGroup, above the buttons; it has no id
        // and cannot be checked.
        TextView question = new TextView(owner.activity);
        question.setText(poll.getQuestion());
        optionsLayout.addView(question);
        for (int i = 0; i < poll.getOptions().size(); i++) {
            RadioButton option = new RadioButton(owner.activity);
            // Button ids are the position plus one, so the first option is 1. The vote reads the
            // option's id from the tag, not from this view id.
            option.setId(i + 1);
            option.setTag(poll.getOptions().get(i).id);
            option.setText(poll.getOptions().get(i).title);
            optionsLayout.addView(option);
        }
        // countView here shows how many options the poll has; the vote total goes to voteCount
        // through renderPoll.
        countView.setText(owner.activity.getString(R.string.post_poll_options, poll.getOptions().size()));
        checkIcon.setIcon(AppUtil.getIcon("mdi-check-all"));
        // The argument order pairs the views: progressBar becomes PollOwner's loadingView,
        // voteCount its countView and percentView its emptyView. renderPoll below receives the
        // same pairing.
        PollOwner pollOwner = new PollOwner(owner, poll, progressBar, optionsLayout, resultsLayout, voteButton, errorLayout, voteCount, percentView);
        voteButton.setOnClickListener(pollOwner);
        // Starts in the unvoted state with no previous result, so the options show and the results
        // stay hidden.
        owner.renderPoll(false, null, poll, optionsLayout, resultsLayout, voteButton, errorLayout, voteCount, percentView);
    }

    /**
     * Loads a poll item into its views; the retry button runs it again after a failed load.
     */
    public static final class PollLoadAction extends ClickAction {
        public final PostOwner owner;
        public final String pollId;
        public final View progressView;
        public final View loadingView;
        public final View resultView;
        public final TextView errorTextView;
        public final TextView errorMessageView;
        public final View retryView;
        public final RadioGroup optionsLayout;
        public final LinearLayout resultsLayout;
        public final TextView percentView;
        public final TextView countView;
        public final Button voteButton;
        public final ProgressBar progressBar;
        public final TextView errorLayout;
        public final IconicsImageView checkIcon;
        public final TextView voteCount;

        /**
         * Looks up every view once from the inflated poll layout and makes itself the retry
         * button's listener, so a retry repeats perform with the same views.
         */
        public PollLoadAction(PostOwner owner, String pollId, View poll) {
            this.owner = owner;
            this.pollId = pollId;
            progressView = poll.findViewById(R.id.post_poll_progress);
            loadingView = poll.findViewById(R.id.post_poll_loading);
            // resultView is the load-error panel; the poll's results go in resultsLayout.
            resultView = poll.findViewById(R.id.post_poll_load_error);
            errorTextView = poll.findViewById(R.id.post_poll_error_title);
            errorMessageView = poll.findViewById(R.id.post_poll_error_message);
            retryView = poll.findViewById(R.id.post_poll_retry);
            optionsLayout = poll.findViewById(R.id.post_poll_options);
            resultsLayout = poll.findViewById(R.id.post_poll_results);
            // percentView is the poll's empty notice, post_poll_empty, which renderPoll shows when
            // there are no votes.
            percentView = poll.findViewById(R.id.post_poll_empty);
            countView = poll.findViewById(R.id.post_poll_option_count);
            voteButton = poll.findViewById(R.id.post_poll_vote);
            // The voting indicator, which PollOwner shows as its loadingView while a vote is being
            // sent.
            progressBar = poll.findViewById(R.id.post_poll_voting);
            errorLayout = poll.findViewById(R.id.post_poll_vote_error);
            checkIcon = poll.findViewById(R.id.post_poll_check);
            voteCount = poll.findViewById(R.id.post_poll_vote_count);
            retryView.setOnClickListener(this);
        }

        @Override
        public void perform() {
            // Shows the loader and hides the error panel before asking again. The callback
            // receives this action and, through it, all of these views.
            loadingView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
            owner.dao.getPoll(pollId, new PollLoadCallback(this));
        }
    }

    /** Pages of a slides item; a tap on one of the first four runs its slide's intent. */
    public final class SlidePages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<Slide> slides;

        public SlidePages(List<Slide> slides) {
            this.slides = slides;
        }

        @Override
        public int getItemCount() {
            return slides.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is a plain ImageView that fills the pager, since ViewPager2 requires its
            // pages to be match_parent in both directions.
            ImageView image = new ImageView(activity);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            AppUtil.loadImage(activity, slides.get(position).getImg(), image, config, darkMode);
            // New actions are built on each bind, and the position picks one of them. Positions 0
            // to 3 get the first to fourth action, and position 4 onward gets null, which also
            // clears a listener left from an earlier bind of a recycled page.
            ClickAction[] actions = {new SlideFirstLaunchAction(PostOwner.this, slides), new SlideSecondLaunchAction(PostOwner.this, slides),
                    new SlideThirdLaunchAction(PostOwner.this, slides), new SlideFourthLaunchAction(PostOwner.this, slides)};
            image.setOnClickListener(position < actions.length ? actions[position] : null);
        }
    }

    /** Puts a line-posts item's posts into its list; a tapped post opens, the header opens the category. */
    public final class LinePostLoad implements OnlineDAO.PostListCallback, LinePostAdapter.PostListener {
        public final RecyclerView list;
        public final CommonLinePostVal linePost;
        /**
         * Null until onSuccess; onItemClick indexes it by the tapped adapter position.
         */
        public List<Post> posts;

        public LinePostLoad(RecyclerView list, CommonLinePostVal linePost) {
            this.list = list;
            this.linePost = linePost;
        }

        @Override
        public void onError6(SimpleError error) {
            TextView text = new TextView(activity);
            text.setText(error.getErrorMessage());
            // The error text is inserted at the list's index, which pushes the still-empty list
            // down and puts the message just above it.
            container.addView(text, container.indexOfChild(list));
        }

        @Override
        public void onSuccess(List<Post> response) {
            posts = response;
            LinePostAdapter adapter = new LinePostAdapter(linePost.getTextWeight(), posts, activity, rootConfig.getAppText(), config,
                    linePost, typefaces, darkMode, data.getUserSubscribes());
            // Set after construction, so this object answers both the item taps and the header
            // tap.
            adapter.listener = this;
            list.setAdapter(adapter);
        }

        @Override
        public void onItemClick(int position) {
            AppUtil.openPost(activity, rootConfig, navigator, container, posts.get(position), position, "");
        }

        @Override
        public void onHeaderClick() {
            // The header acts as a type "100" intent, opening the posts of this line's category.
            new IntentHandler(container, activity, navigator, rootConfig).handle("100", linePost.getCatId());
        }
    }

    /**
     * Fills a form item: a text box per text field, and per file field a pick area whose file is
     * uploaded when picked (PostActivity's result 10101) and a reset icon.
     */
    public final class FormLoad implements OnlineDAO.FormCallback {
        public final View form;

        public FormLoad(View form) {
            this.form = form;
        }

        /**
         * A load failure shows its message in place of the form's title, and no fields are added.
         */
        @Override
        public void onError14(SimpleError error) {
            ((TextView) form.findViewById(R.id.post_form_title)).setText(error.getErrorMessage());
        }

        @Override
        public void onSuccess(FullFormVal result) {
            ((TextView) form.findViewById(R.id.post_form_title)).setText(result.getTitle());
            LinearLayout fields = form.findViewById(R.id.post_form_fields);
            for (int i = 0; i < result.getItems().size(); i++) {
                FormDataItem item = result.getItems().get(i);
                if (item.getType().equals("file")) {
                    View field = LayoutInflater.from(activity).inflate(R.layout.post_form_file, fields, false);
                    // The tag names the field by form id and field index; for example, "form_12_3"
                    // is the fourth field of form 12. The picker action gets the same tag, which
                    // ties the picked file to this field.
                    String layoutTag = "form_" + result.id + "_" + i;
                    field.setTag(layoutTag);
                    ((TextView) field.findViewById(R.id.post_file_title)).setText(item.getTitle());
                    TextView status = field.findViewById(R.id.post_file_status);
                    IconicsImageView hide = field.findViewById(R.id.post_file_hide);
                    IconicsImageView show = field.findViewById(R.id.post_file_show);
                    IconicsImageView reset = field.findViewById(R.id.post_file_reset);
                    LinearLayout drop = field.findViewById(R.id.post_file_drop);
                    show.setIcon(AppUtil.getIcon("mdi-upload"));
                    hide.setIcon(AppUtil.getIcon("mdi-check"));
                    reset.setIcon(AppUtil.getIcon("mdi-close"));
                    drop.setOnClickListener(new FilePickerLaunchAction(PostOwner.this, item, layoutTag));
                    // The reset action receives every part of the field it switches back: status,
                    // both icons, label, reset icon, drop area and content.
                    reset.setOnClickListener(new ResetUploadViewsAction(status, hide, show, field.findViewById(R.id.post_file_label),
                            reset, drop, field.findViewById(R.id.post_file_content)));
                    fields.addView(field);
                } else {
                    // A text field is a bare EditText with its title as the hint, and it has no id
                    // or tag.
                    EditText text = new EditText(activity);
                    text.setHint(item.getTitle());
                    fields.addView(text);
                }
            }
        }
    }
}
