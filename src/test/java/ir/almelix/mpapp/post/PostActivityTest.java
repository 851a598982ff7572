/*
 * Robolectric tests for the post screen, its content blocks and related screens. `open()` stores
 * config, starts `PostActivity` for a post id and waits until the post's owner is set or an error
 * message shows. Blocks are reached by child index in `binding.container`. For post "1" the tests
 * use: 0 slider, 1 line posts, 3 pager, 4 dual images, 5 and 6 polls, 7 form, 8 voice. These
 * indices therefore follow the content served for that post. Started activities are checked with
 * `assertOpened()`, and dialogs are answered with `tapDialog()` on the most recent dialog.
 */
package ir.almelix.mpapp.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.home.lists.ImageSliderAdapter;
import app.home.lists.LinePostAdapter;
import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.DownloadDialogActivity;
import ir.almelix.mpapp.activities.GatewayActivity;
import ir.almelix.mpapp.activities.PostActivity;
import ir.almelix.mpapp.activities.PostListActivity;
import ir.almelix.mpapp.libraries.VoicePlayer;
import ir.almelix.mpapp.services.BackgroundMusicService;
import ir.almelix.mpapp.testing.AppTest;
import screens.RawStringScreen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

public class PostActivityTest extends AppTest {

    private PostActivity open(String postId) {
        storeConfig();
        PostActivity activity = Robolectric.buildActivity(PostActivity.class,
                new Intent(context(), PostActivity.class).putExtra("post_id", postId)).setup().get();
        // Waits for either a loaded post (owner set) or error text, so posts that fail to load
        // also return.
        waitFor(() -> activity.owner != null || activity.binding.error.length() > 0);
        return activity;
    }

    /**
     * Pops the next started activity, so repeated calls check successive starts in order. A null
     * `value` asserts that the extra is absent.
     */
    private static void assertOpened(Activity from, Class<?> screen, String key, String value) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(key));
    }

    /**
     * Clicks the button with that id in the latest dialog shown; the dialog must already be open.
     */
    private static void tapDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void sliderRowsAndLinePostsOpenWhatTheyShow() {
        PostActivity activity = open("1");
        RecyclerView slider = (RecyclerView) activity.binding.container.getChildAt(0);
        RecyclerView byViews = (RecyclerView) activity.binding.container.getChildAt(1);
        // More than two line-post children means the header plus at least two posts are bound
        // before the taps below.
        waitFor(() -> slider.getChildCount() > 0 && byViews.getChildCount() > 2);
        ((ImageSliderAdapter.SliderViewHolder) slider.findViewHolderForAdapterPosition(0)).binding.card.performClick();
        assertOpened(activity, PostListActivity.class, "cat_id", "3");
        // position 0 is the header image; the posts of type "post" follow, most viewed first
        ((LinePostAdapter.LinePostViewHolder) byViews.findViewHolderForAdapterPosition(1)).binding.card.performClick();
        assertOpened(activity, PostActivity.class, "post_id", "3");
        ((LinePostAdapter.LinePostViewHolder) byViews.findViewHolderForAdapterPosition(0)).binding.headerImage.performClick();
        assertOpened(activity, PostListActivity.class, "cat_id", "1");
    }

    @Test
    public void slidesAdvanceOnTheirOwnAndRunTheTappedSlidesIntent() {
        PostActivity activity = open("1");
        ViewPager2 pager = (ViewPager2) activity.binding.container.getChildAt(3);
        // Idling 3 s of main-looper time must move the pager from slide 0 to slide 1 without a
        // swipe.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        // Runs main-looper tasks that are due now before the slide's holder is looked up.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpened(activity, PostListActivity.class, "cat_id", "2");
        // it goes on to the last slide, then wraps to the first
        for (int i = 0; i < 12 && pager.getCurrentItem() != 3; i++) ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, pager.getCurrentItem());
        // From slide 3 the next advance must wrap to slide 0 within 4 s.
        for (int i = 0; i < 4 && pager.getCurrentItem() == 3; i++) ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void dualImagesRunTheirOwnIntents() {
        PostActivity activity = open("1");
        // The second image of the dual-image block carries a subscription purchase intent for type
        // "7".
        activity.binding.container.getChildAt(4).findViewById(R.id.post_image_two).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GatewayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("subscribe", next.getStringExtra("purchase_type"));
        assertEquals("7", next.getStringExtra("type_id"));
    }

    /**
     * The vote button becomes visible only once the poll has loaded, so callers can act on its
     * views after this returns.
     */
    private static View loadedPoll(PostActivity activity, int index) {
        View poll = activity.binding.container.getChildAt(index);
        waitFor(() -> poll.findViewById(R.id.post_poll_vote).getVisibility() == View.VISIBLE);
        return poll;
    }

    @Test
    public void aVoteShowsTheCountedResultsAndASecondVoteIsRefused() {
        // A user id made unique with `nanoTime`, so the server holds no earlier vote from it.
        signIn("voter" + System.nanoTime());
        View poll = loadedPoll(open("1"), 5);
        // Voting with no option chosen must show the vote error instead of sending.
        poll.findViewById(R.id.post_poll_vote).performClick();
        assertEquals(View.VISIBLE, poll.findViewById(R.id.post_poll_vote_error).getVisibility());
        ((RadioGroup) poll.findViewById(R.id.post_poll_options)).check(1);
        poll.findViewById(R.id.post_poll_vote).performClick();
        LinearLayout results = poll.findViewById(R.id.post_poll_results);
        waitFor(() -> results.getChildCount() == 3);
        // 3 seed votes and this one out of 5
        String first = ((TextView) results.getChildAt(0).findViewById(R.id.post_poll_result_title)).getText().toString();
        // The first result row must read 80% (4 of 5) and carry the check mark.
        assertTrue(first, first.endsWith("80%") && first.contains("✓"));
        assertEquals(View.GONE, poll.findViewById(R.id.post_poll_options).getVisibility());

        // Reopening the post with the same user loads the same poll, which must refuse a second
        // vote.
        View again = loadedPoll(open("1"), 5);
        ((RadioGroup) again.findViewById(R.id.post_poll_options)).check(2);
        again.findViewById(R.id.post_poll_vote).performClick();
        // The voting indicator is hidden once the server answers; the refusal arrives as a toast
        // with the expected message.
        waitFor(() -> again.findViewById(R.id.post_poll_voting).getVisibility() == View.GONE);
        assertEquals("شما قبلا در این نظرسنجی رای داده‌اید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPollOffersThePaymentScreenToUsersWithoutTheSubscription() {
        // User "1" is expected not to hold the subscription that the poll at index 6 requires.
        signIn("1");
        PostActivity activity = open("1");
        View poll = loadedPoll(activity, 6);
        ((RadioGroup) poll.findViewById(R.id.post_poll_options)).check(1);
        poll.findViewById(R.id.post_poll_vote).performClick();
        tapDialog(R.id.post_dialog_positive);
        // The dialog's positive button leads to `GatewayActivity` with an empty `purchase_type`.
        assertOpened(activity, GatewayActivity.class, "purchase_type", "");
    }

    @Test
    public void aPollThatFailsToLoadSaysWhyAndItsRetryLoadsItAgain() {
        // Post "6" has a poll as its first block whose load is expected to fail.
        View poll = open("6").binding.container.getChildAt(0);
        View loading = poll.findViewById(R.id.post_poll_loading);
        View error = poll.findViewById(R.id.post_poll_load_error);
        View retry = poll.findViewById(R.id.post_poll_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("خطا", ((TextView) poll.findViewById(R.id.post_poll_error_title)).getText().toString());
        assertEquals("نظرسنجی پیدا نشد", ((TextView) poll.findViewById(R.id.post_poll_error_message)).getText().toString());
        // Retry must switch straight back to loading and hide the error, then fail again once the
        // reload finishes.
        retry.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        waitFor(() -> error.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE);
    }

    @Test
    public void aPickedFileIsUploadedAndItsUrlShownUntilReset() throws Exception {
        signIn("1");
        PostActivity activity = open("1");
        // The form at index 7 has two fields; the second is the file field.
        LinearLayout fields = activity.binding.container.getChildAt(7).findViewById(R.id.post_form_fields);
        waitFor(() -> fields.getChildCount() == 2);
        View field = fields.getChildAt(1);
        TextView status = field.findViewById(R.id.post_file_status);
        File big = File.createTempFile("big", ".txt");
        // 600 × 1024 bytes, above the size limit the status message is formatted with (500).
        Files.write(big.toPath(), new byte[600 * 1024]);
        File proof = File.createTempFile("proof", ".txt");
        Files.write(proof.toPath(), "receipt".getBytes());

        field.findViewById(R.id.post_file_drop).performClick();
        // Tapping the drop area starts a picker for result. That intent is kept and used to
        // deliver the later picks too.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        // The oversized file is refused locally, and the message is set at once, without a wait.
        assertEquals(activity.getString(R.string.post_file_too_large, 500), status.getText().toString());

        field.findViewById(R.id.post_file_drop).performClick();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        // A successful upload replaces the status with the file's URL. Fetching that URL must
        // return the bytes that were picked.
        waitFor(() -> status.getText().toString().startsWith("http"));
        try (InputStream in = new URL(status.getText().toString()).openStream()) {
            assertEquals("receipt", new String(in.readAllBytes()));
        }
        // Reset clears the URL and re-enables the drop area for another pick.
        field.findViewById(R.id.post_file_reset).performClick();
        assertEquals("", status.getText().toString());
        assertTrue(field.findViewById(R.id.post_file_drop).isEnabled());

        // a pick from the system's documents picker: its path holds '/', its display name does not
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fresume.pdf");
        // Registers `Documents` under the URI's authority so the display-name query resolves. The
        // content resolver is given the bytes to upload for that URI.
        Robolectric.setupContentProvider(Documents.class, document.getAuthority());
        shadowOf(activity.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("resume".getBytes()));
        field.findViewById(R.id.post_file_drop).performClick();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        waitFor(() -> status.getText().toString().startsWith("http"));
        assertEquals("resume.pdf", ((TextView) field.findViewById(R.id.post_file_label)).getText().toString());
        try (InputStream in = new URL(status.getText().toString()).openStream()) {
            assertEquals("resume", new String(in.readAllBytes()));
        }
    }

    /** The documents provider's side of a pick: the document's display name. */
    public static final class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"resume.pdf"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // A fixed MIME type for every URI.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aSignedOutUsersFileIsRefusedAndTheFieldSaysWhy() throws Exception {
        PostActivity activity = open("1");
        LinearLayout fields = activity.binding.container.getChildAt(7).findViewById(R.id.post_form_fields);
        waitFor(() -> fields.getChildCount() == 2);
        View drop = fields.getChildAt(1).findViewById(R.id.post_file_drop);
        File proof = File.createTempFile("proof", ".txt");
        Files.write(proof.toPath(), "receipt".getBytes());
        drop.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        // The drop area is disabled while the file is sent and enabled again once the answer
        // arrives, with the expected message in the field's status.
        assertFalse(drop.isEnabled());
        waitFor(drop::isEnabled);
        assertEquals("لطفا ابتدا وارد حساب کاربری شوید",
                ((TextView) fields.getChildAt(1).findViewById(R.id.post_file_status)).getText().toString());
    }

    @Test
    public void theFavouriteNeedsASignInThenTogglesWithAConfirmedRemoval() {
        PostActivity signedOut = open("1");
        // A signed-out tap asks for sign-in; the positive button opens `RawStringScreen` with no
        // `""` extra.
        signedOut.binding.favIcon.performClick();
        tapDialog(R.id.post_dialog_positive);
        assertOpened(signedOut, RawStringScreen.class, "", null);

        // A fresh user, so the post starts out not in that user's favourites.
        signIn("fan" + System.nanoTime());
        PostActivity activity = open("1");
        // The first tap adds the post without a dialog; removing it needs the dialog's
        // confirmation.
        activity.binding.favIcon.performClick();
        waitFor(() -> activity.post.isFav());
        activity.binding.favIcon.performClick();
        tapDialog(R.id.post_dialog_positive);
        waitFor(() -> !activity.post.isFav());
    }

    @Test
    public void aPostThatFailsToLoadSaysWhyAndItsDialogClosesTheScreen() {
        // Post "99" fails to load; the error text must be the expected message.
        PostActivity activity = open("99");
        assertEquals("مطلب پیدا نشد", activity.binding.error.getText().toString());
        // The error dialog's negative button closes the screen.
        tapDialog(R.id.post_dialog_negative);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNotificationsStopEndsTheMusicAndThePostsVoices() throws Exception {
        PostActivity activity = open("1");
        // Opening the post is expected to start the music service; its intent is kept to build
        // that service below.
        Intent music = shadowOf(activity.getApplication()).getNextStartedService();
        VoicePlayer voice = (VoicePlayer) activity.binding.container.getChildAt(8);
        // Registers the voice's data source with a 1000 ms duration and no preparation delay, so
        // the voice can play under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.tag), new ShadowMediaPlayer.MediaInfo(1000, 0));
        voice.performClick();
        assertTrue(voice.isPlaying());
        assertEquals(View.VISIBLE, activity.binding.musicPlayerView.getVisibility());

        // Creating the service and running a start command brings up its notification with the
        // stop action.
        Robolectric.buildService(BackgroundMusicService.class, music).create().startCommand(0, 1);
        // another post opened over the playing one, then closed, leaves the stop with the playing one
        ActivityController<PostActivity> second = Robolectric.buildActivity(PostActivity.class,
                new Intent(context(), PostActivity.class).putExtra("post_id", "2")).setup();
        waitFor(() -> second.get().owner != null);
        second.pause().stop().destroy();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(BackgroundMusicService.NOTIFICATION_ID);
        // Sends the notification's first action, the stop. The main looper is then idled so its
        // handling runs before the checks.
        shown.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertFalse(voice.isPlaying());
        assertEquals(View.GONE, activity.binding.musicPlayerView.getVisibility());
        assertFalse(activity.isMusicBound);
        assertEquals(BackgroundMusicService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        // a second stop finds the music unbound and unbinds nothing again
        int unbound = shadowOf(activity.getApplication()).getUnboundServiceConnections().size();
        shown.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(unbound, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void theMusicBarsStopHidesTheBarOnceItHasSlidAway() {
        PostActivity activity = open("1");
        // The music bar stays visible while it slides away; only after 1 s of looper time is it
        // gone with zero elevation and the service stopped.
        activity.binding.musicStop.performClick();
        assertEquals(View.VISIBLE, activity.binding.musicPlayerView.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.binding.musicPlayerView.getVisibility());
        assertEquals(0f, activity.binding.musicHolder.getElevation(), 0f);
        assertEquals(BackgroundMusicService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theStorageDialogOpensThisAppsSettings() {
        // The storage dialog opens when `DownloadDialogActivity` is set up; its positive button
        // must open this package's settings and finish the activity.
        DownloadDialogActivity activity = Robolectric.buildActivity(DownloadDialogActivity.class).setup().get();
        tapDialog(R.id.post_dialog_positive);
        assertEquals("package:" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
