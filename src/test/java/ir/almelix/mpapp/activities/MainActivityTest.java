/*
 * Checks that the main screen fetches and stores the config and then lists ten entries. With the
 * engine unreachable it shows the down message and a retry button, and retry reloads once
 * engine.url points at the running engine again.
 */
package ir.almelix.mpapp.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.testing.AppTest;
import storage.AppTypefaces;

public class MainActivityTest extends AppTest {

    @Test
    public void listsTheEntriesOnceTheConfigIsStored() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.entries.getChildCount() == 10);
        assertEquals(activity.getString(R.string.main_entry_home), ((TextView) activity.entries.getChildAt(0)).getText().toString());
        AppTypefaces store = new AppTypefaces(activity);
        assertEquals("1", store.getRootConfig().getAppConfig().getHomePostId());
        store.close();
    }

    @Test
    public void showsTheErrorWhenTheEngineIsDownAndTriesAgain() {
        engineDown();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.retry.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.main_error_down), activity.status.getText().toString());
        assertEquals(0, activity.entries.getChildCount());

        // Pointing engine.url back at the engine before the tap lets the retry's fetch succeed.
        System.setProperty("engine.url", engine.url());
        activity.retry.performClick();
        waitFor(() -> activity.entries.getChildCount() == 10);
    }
}
