/*
 * Robolectric tests for the post list screen, its line-post adapter and the image slider adapter.
 * Before each test, config is stored and `PostListActivity` is opened for category "1"; `open()`
 * waits until the list has an adapter or the status view shows, then lays the list out so view
 * holders exist. `show()` swaps in a `LinePostAdapter` built from JSON style and posts and lays
 * the list out again, and `item()` reads the binding at an adapter position, so `item()` only
 * works after one of these layouts. Some tests rebind holders by hand to check that a recycled
 * holder drops the state of its earlier position.
 */
package ir.almelix.mpapp.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.lists.ImageSliderAdapter;
import app.home.lists.LinePostAdapter;
import bindings.LinePostItemBinding;
import ir.almelix.mpapp.activities.PostActivity;
import ir.almelix.mpapp.activities.PostListActivity;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.IntentHandler;
import ir.almelix.mpapp.libraries.TypefaceLoader;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.ModelJson;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.SubscribeOrderItem;
import ir.almelix.mpapp.models.homeitems.ImageRow;
import ir.almelix.mpapp.models.postitems.PostSliderVal;
import ir.almelix.mpapp.models.postitems.subitems.CommonLinePostVal;
import ir.almelix.mpapp.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LinePostListTest extends AppTest {
    /**
     * Screen opened before each test; `show()` and the slider test replace its adapter.
     */
    private PostListActivity host;

    @Before
    public void openHost() {
        // Runs before the activity is built, so the screen starts with that config in place.
        storeConfig();
        host = open(new Intent(context(), PostListActivity.class).putExtra("cat_id", "1"));
    }

    /**
     * `setup()` drives the activity through create, start and resume. The wait accepts either a
     * set adapter or a visible status view, so a failed load returns too, and
     * `aFailedLoadShowsItsErrorOnScreen` relies on that.
     */
    private static PostListActivity open(Intent intent) {
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        waitFor(() -> list.list.getAdapter() != null || list.status.getVisibility() == View.VISIBLE);
        layout(list.list);
        return list;
    }

    /**
     * Robolectric attaches no rows to a `RecyclerView` until it is measured and laid out. This
     * gives it an exact 1080×1920 px size so the rows that fit are bound.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Only positions laid out inside the 1920 px height have a holder; for any other position the
     * lookup gives null and reading `binding` throws.
     */
    private LinePostItemBinding item(int position) {
        return ((LinePostAdapter.LinePostViewHolder) host.list.findViewHolderForAdapterPosition(position)).binding;
    }

    /**
     * The style JSON becomes a `CommonLinePostVal` and the posts JSON a post list. `subs` is the
     * user's subscription list, which decides the colour of each post's pro tag. Laying out after
     * `setAdapter` is what binds the new rows.
     */
    private LinePostAdapter show(String style, String posts, List<SubscribeOrderItem> subs) {
        LinePostAdapter adapter = new LinePostAdapter("600", Post.fromJsonArray(posts), host, host.rootConfig.getAppText(), host.rootConfig.getAppConfig(),
                ModelJson.parse(style, CommonLinePostVal.class), new TypefaceLoader(host), false, subs);
        host.list.setAdapter(adapter);
        layout(host.list);
        return adapter;
    }

    /**
     * `IntentHandler` is fed an empty type, type "0" and type "100". Only "100" starts an
     * activity, a category list whose `cat_id` is the handler's second argument; that list is then
     * opened and its first card tapped.
     */
    @Test
    public void categoryIntentOpensTheListAndATapOpensThePost() {
        IntentHandler handler = new IntentHandler(host.root, host, host.navigator, host.rootConfig);
        handler.handle("", "");
        handler.handle("0", "5");
        // Neither the empty call nor type "0" started anything.
        assertNull(shadowOf(host).getNextStartedActivity());
        handler.handle("100", "2");
        Intent category = shadowOf(host).getNextStartedActivity();
        assertEquals("2", category.getStringExtra("cat_id"));
        PostListActivity list = open(category);
        assertTrue(list.posts.size() > 0);
        LinePostItemBinding first = ((LinePostAdapter.LinePostViewHolder) list.list.findViewHolderForAdapterPosition(0)).binding;
        assertEquals(list.posts.get(0).getTitle(), first.titleText.getText().toString());
        first.card.performClick();
        Intent post = shadowOf(list).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(list.posts.get(0).getId(), post.getStringExtra("post_id"));
    }

    /**
     * After `engineDown()` the list load is expected to fail, and the failure must reach the
     * status view as non-empty text.
     */
    @Test
    public void aFailedLoadShowsItsErrorOnScreen() {
        engineDown();
        PostListActivity list = open(new Intent(context(), PostListActivity.class).putExtra("cat_id", "1"));
        assertEquals(View.VISIBLE, list.status.getVisibility());
        assertNotEquals("", list.status.getText().toString());
    }

    @Test
    public void headerTakesTheFirstSlotAndRecycledHoldersShowPostsAgain() {
        // With `line_post_first_item_as_image` set, the header takes position 0, so two posts give
        // 3 items: header, A at 1, B at 2.
        LinePostAdapter adapter = show("{\"line_post_first_item_as_image\":\"" + engine.url() + "files/image-red.png\",\"theme\":\"1\",\"grid_width\":\"90\",\"list_divider\":\"1\"}",
                "[{\"id\":\"a\",\"title\":\"A\",\"image\":\"" + engine.url() + "files/image-red.png\"},{\"id\":\"b\",\"title\":\"B\"}]", new ArrayList<>());
        assertEquals(3, adapter.getItemCount());
        LinePostItemBinding header = item(0);
        assertEquals(View.GONE, header.card.getVisibility());
        assertEquals(View.VISIBLE, header.headerImage.getVisibility());
        assertEquals("A", item(1).titleText.getText().toString());
        // dividers between posts only, not after the last
        assertEquals(View.VISIBLE, item(1).divider.getVisibility());
        assertEquals(View.GONE, item(2).divider.getVisibility());
        // theme "1": image beside the text, as high as the grid width
        assertEquals(LinearLayout.HORIZONTAL, item(1).contentLayout.getOrientation());
        assertEquals(AppUtil.dpToPx(90), item(1).imageCard.getLayoutParams().height);
        assertFalse(textUnderImage(item(1)));

        // Holder of post A, kept before the rebinds below move holders to other positions.
        RecyclerView.ViewHolder first = host.list.findViewHolderForAdapterPosition(1);
        // Rebinding the header's holder to position 2 must bring back the card and hide the header
        // image; otherwise a recycled header would show a blank row.
        adapter.onBindViewHolder(host.list.findViewHolderForAdapterPosition(0), 2);
        assertEquals(View.VISIBLE, header.card.getVisibility());
        assertEquals(View.GONE, header.headerImage.getVisibility());
        assertEquals("B", header.titleText.getText().toString());
        // Binding a divider-showing holder to the header slot must hide the divider again.
        adapter.onBindViewHolder(first, 0);
        assertEquals(View.GONE, ((LinePostAdapter.LinePostViewHolder) first).binding.divider.getVisibility());
    }

    @Test
    public void proTagPriceAndAmazingDiscountFollowThePost() {
        // Deadline one hour (3,600,000 ms) from now, in the format the post JSON carries.
        // `Locale.US` keeps the digits ASCII.
        String inAnHour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 3_600_000));
        // Post 1 needs subscription 7, which the user holds. Post 2 needs 8, which the user lacks.
        // Post 3 has no tag, price or discount fields.
        show("{}", "[{\"id\":\"1\",\"subscribe_ids\":\"7\",\"pp_is_amazing_discount\":1,\"price\":\"120\",\"old_price\":\"150\",\"discount\":\"20\"},"
                        + "{\"id\":\"2\",\"subscribe_ids\":\"8\",\"pp_is_amazing_discount\":2,\"pp_amazing_discount_deadline\":\"" + inAnHour + "\"},{\"id\":\"3\"}]",
                ModelJson.parseList("[{\"id\":\"7\"}]", SubscribeOrderItem.class));
        AppConfig config = host.rootConfig.getAppConfig();
        // A held subscription gives the "available" tag colour, and a missing one gives the plain
        // tag colour.
        assertEquals(AppUtil.parseColor(config.getInlistProTagAvailableBackgroundColor()), tagColor(item(0)));
        assertEquals(AppUtil.parseColor(config.getInlistProTagBackgroundColor()), tagColor(item(1)));
        assertEquals(View.GONE, item(2).proTagLayout.getVisibility());
        // "20" from the discount field is shown with a percent sign; `old_price` makes the old
        // price visible.
        assertEquals("20%", item(0).discountText.getText().toString());
        assertEquals(View.VISIBLE, item(0).oldPriceText.getVisibility());
        assertEquals(View.GONE, item(2).priceLayout.getVisibility());

        // Amazing-discount value 1 shows the discount layout without a timer. Value 2 with a
        // deadline adds the countdown.
        assertEquals(View.VISIBLE, item(0).amazingDiscountLayout.getVisibility());
        assertEquals(View.GONE, item(0).amazingTimeLayout.getVisibility());
        assertEquals(View.VISIBLE, item(1).amazingTimeLayout.getVisibility());
        assertEquals(View.GONE, item(2).amazingDiscountLayout.getVisibility());
        String before = item(1).amazingTime.getText().toString();
        // The countdown is read about an hour before the deadline. Depending on how many seconds
        // pass before this read, it shows "01:00:00" or "00:59:ss".
        assertTrue(before, before.startsWith("00:59:") || before.equals("01:00:00"));
        // Advancing the main looper 3 s must change the text, so the countdown is refreshed by
        // tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, item(1).amazingTime.getText().toString());
    }

    /**
     * Asserts the tag is visible first, so a hidden tag fails here rather than in the cast. The
     * background is read as a `GradientDrawable` with a single colour.
     */
    private static int tagColor(LinePostItemBinding binding) {
        assertEquals(View.VISIBLE, binding.proTagLayout.getVisibility());
        return ((GradientDrawable) binding.proTagLayout.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void themeZeroGivesColumnsAndTheInfoRowHidesWhenItsFlagsAreOff() {
        // Turning off dates, likes and views must hide the whole info row of each card.
        AppConfig config = host.rootConfig.getAppConfig();
        config.linePostsShowDates = "0";
        config.linePostsShowLikes = "0";
        config.linePostsShowPostViews = "0";
        // A horizontal layout manager lays the cards out as columns.
        host.list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        show("{\"theme\":\"0\",\"grid_width\":\"120\",\"space_between\":\"8\"}", "[{\"id\":\"1\",\"image\":\"" + engine.url() + "files/image-red.png\"},{\"id\":\"2\"}]", new ArrayList<>());
        assertEquals(LinearLayout.VERTICAL, item(0).contentLayout.getOrientation());
        // Theme "0" sizes the grid holder to `grid_width`: 120 dp. The last one is 120 + 8
        // (`space_between`) = 128 dp.
        assertEquals(AppUtil.dpToPx(120), item(0).gridHolder.getLayoutParams().width);
        // the last column is widened by the space it gets at its end
        assertEquals(AppUtil.dpToPx(128), item(1).gridHolder.getLayoutParams().width);
        assertEquals(View.GONE, item(0).infoRow.getVisibility());
        assertTrue(textUnderImage(item(0)));
    }

    @Test
    public void themeTwoPutsTheTextUnderItsFullWidthImage() {
        show("{\"theme\":\"2\"}", "[{\"id\":\"1\",\"title\":\"A\",\"summary\":\"About A\",\"image\":\"" + engine.url() + "files/image-red.png\"}]", new ArrayList<>());
        assertTrue(textUnderImage(item(0)));
        assertEquals(View.VISIBLE, item(0).summaryText.getVisibility());
    }

    /** Whether the card's text column lies under its image; either way the title must be readable. */
    private static boolean textUnderImage(LinePostItemBinding binding) {
        // Requires at least 80 dp of title width. `getTop` and `getBottom` are in each view's
        // parent coordinates, so the comparison below is read within the card's own layout.
        assertTrue(binding.titleText.getWidth() >= AppUtil.dpToPx(80));
        return ((View) binding.titleText.getParent()).getTop() >= binding.imageCard.getBottom();
    }

    @Test
    public void recycledSliderCardsGetTheirCaptionAndClickBack() {
        // The slider adapter takes its collaborators through fields, set here before it is
        // attached.
        ImageSliderAdapter slider = new ImageSliderAdapter();
        slider.navigator = host.navigator;
        slider.activity = host;
        slider.container = host.root;
        slider.rootConfig = host.rootConfig;
        slider.appConfig = host.rootConfig.getAppConfig();
        slider.typefaces = new TypefaceLoader(host);
        // Row 0 has no text and intent type "0". Row 1 has a caption and a category intent (type
        // "100", category "3").
        slider.rows = ModelJson.parseList("[{\"intent_type\":\"0\"},{\"text\":\"Travel\",\"intent_type\":\"100\",\"intent_data\":\"3\"}]", ImageRow.class);
        slider.sliderVal = ModelJson.parse("{\"img_height\":\"120\",\"text_color\":\"#FFFFFF\",\"background_color\":\"#80000000\"}", PostSliderVal.class);
        host.list.setAdapter(slider);
        layout(host.list);
        ImageSliderAdapter.SliderViewHolder holder = (ImageSliderAdapter.SliderViewHolder) host.list.findViewHolderForAdapterPosition(0);
        // Row 0 gets no caption and no card foreground.
        assertEquals(View.GONE, holder.binding.caption.getVisibility());
        assertNull(holder.binding.card.getForeground());

        // Binding the same holder to row 1 must show the caption and set a foreground. Checking
        // the recycled holder shows that these are set on each bind, not only in a fresh holder.
        slider.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.binding.caption.getVisibility());
        assertNotNull(holder.binding.card.getForeground());
    }
}
