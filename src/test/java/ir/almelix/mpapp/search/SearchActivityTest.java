/*
 * Robolectric tests for `SearchActivity`. Before each test, config is stored and the screen is
 * opened, and the test waits until the search button is enabled. `search()` types a query and
 * presses the button, `message()` reads the message view, and `row()` lays out the results list so
 * the holder at a position exists. Tests cover mixed category and post results with their taps,
 * blank and unmatched queries, and a failed request.
 */
package ir.almelix.mpapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.PostActivity;
import ir.almelix.mpapp.activities.PostListActivity;
import ir.almelix.mpapp.activities.SearchActivity;
import ir.almelix.mpapp.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends AppTest {
    private SearchActivity screen;

    @Before
    public void openScreen() {
        storeConfig();
        open();
    }

    private void open() {
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The search button being enabled is taken as the screen being ready to search.
        waitFor(() -> screen.binding.searchButton.isEnabled());
    }

    private void search(String query) {
        screen.binding.queryInput.setText(query);
        screen.binding.searchButton.performClick();
    }

    private String message() {
        return screen.binding.messageText.getText().toString();
    }

    private View row(int position) {
        RecyclerView list = screen.binding.resultsList;
        // The results list has no bound rows until it is measured and laid out at a fixed
        // 1080×1920 px size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.search_item_title)).getText().toString();
    }

    @Test
    public void findsCategoriesAndPostsAndTapsOpenThem() {
        // The query matches one category and one post, and the category is listed first.
        search("سفر");
        waitFor(() -> screen.binding.resultsList.getAdapter() != null);
        assertEquals(2, screen.binding.resultsList.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.binding.messageText.getVisibility());
        View category = row(0);
        View post = row(1);
        assertEquals("سفر", title(category));
        assertEquals("سفر به شمال", title(post));

        category.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("cat_id"));

        post.performClick();
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5", opened.getStringExtra("post_id"));
    }

    @Test
    public void emptyQueryAndNoMatchSaySo() {
        // A blank query is answered at once without a wait, so it never reaches a request.
        search("  ");
        assertEquals(screen.getString(R.string.search_empty_query), message());

        search("ناموجود");
        // An unmatched query shows the no-results message and sets no adapter.
        waitFor(() -> message().equals(screen.getString(R.string.search_no_results)));
        assertNull(screen.binding.resultsList.getAdapter());
    }

    @Test
    public void failedSearchShowsTheError() {
        engineDown();
        // The screen opened in `@Before` was built before `engineDown()`, so it is opened again
        // for the failure to take effect.
        open();
        search("سفر");
        waitFor(() -> message().equals(screen.rootConfig.getAppText().getErrorServerOrInternetDown()));
        assertNull(screen.binding.resultsList.getAdapter());
    }
}
