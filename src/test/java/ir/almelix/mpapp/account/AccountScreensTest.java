/*
 * Runs each account screen against the engine with user 1 signed in and checks what it shows: list
 * rows, detail texts, the quiz score, the profile save, the signed-out state, ids that belong to
 * another user, and replies that are 204 with no body. Each screen is built and set up through
 * Robolectric, then waitFor polls until the asynchronous reply has filled rows or status. A tap is
 * checked through the next activity the screen started.
 */
package ir.almelix.mpapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.AccountScreen;
import ir.almelix.mpapp.activities.OrderActivity;
import ir.almelix.mpapp.activities.OrderListActivity;
import ir.almelix.mpapp.activities.ProfileActivity;
import ir.almelix.mpapp.activities.PurchaseListActivity;
import ir.almelix.mpapp.activities.QuizActivity;
import ir.almelix.mpapp.activities.SessionListActivity;
import ir.almelix.mpapp.activities.TicketView;
import ir.almelix.mpapp.activities.TicketsActivity;
import ir.almelix.mpapp.testing.AppTest;
import okhttp3.mockwebserver.MockResponse;

import java.util.List;

public class AccountScreensTest extends AppTest {

    /**
     * Runs before every test, so each one starts with the config stored and user 1 signed in.
     * Tests that need another user or state change it afterwards.
     */
    @Before
    public void signInUserOne() {
        storeConfig();
        signIn("1");
    }

    /**
     * Every screen gets exactly one string extra. Tests that need none pass an empty key and
     * value, which still puts an extra under the empty key.
     */
    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    /**
     * The cast assumes each row is a single TextView whose text joins title and details with a
     * newline, so a row can be compared whole.
     */
    private static String row(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index)).getText().toString();
    }

    /** Taps the row and answers the screen it started. */
    private static Intent tap(Activity activity, LinearLayout rows, int index) {
        // performClick runs the row's listener synchronously, so the started intent is already
        // recorded. A null result means the tap started nothing.
        rows.getChildAt(index).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ordersListTheUsersOrdersAndATapOpensOne() {
        OrderListActivity list = open(OrderListActivity.class, "", "");
        // Rows appear only after the reply arrives, so the count is awaited before any row is
        // read.
        waitFor(() -> list.rows.getChildCount() > 0);
        assertEquals(2, list.rows.getChildCount());
        assertEquals("کتاب آموزش عکاسی\nارسال شده · 320000", row(list.rows, 0));
        Intent opened = tap(list, list.rows, 1);
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());

        // The intent the tap produced is replayed into a new activity, so the order it loads is
        // the id that the list row put in it.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, opened).setup().get();
        waitFor(() -> order.status.getText().toString().startsWith("دوره صوتی زبان"));
        assertTrue(order.status.getText().toString().endsWith("150000\nتهران، خیابان آزادی، پلاک ۱۲"));
    }

    @Test
    public void anotherUsersOrderOrTicketIsNotShown() {
        // Ids that belong to another user: the order screen shows its not-found text, and the
        // ticket screen shows its error with no reply rows.
        OrderActivity order = open(OrderActivity.class, "order_id", "103");
        waitFor(() -> order.status.getText().toString().equals("سفارش پیدا نشد"));
        TicketView ticket = open(TicketView.class, "ticket_id", "72");
        waitFor(() -> ticket.status.getText().toString().equals(ticket.getString(R.string.account_ticket_error)));
        assertEquals(0, ticket.rows.getChildCount());
    }

    @Test
    public void signedOutScreensSaySoAndSendNothing() {
        // An empty id signs out. The screen shows the signed-out text at once, with no wait, and
        // never creates its DAO, which the null onlineDAO checks.
        signIn("");
        OrderListActivity list = open(OrderListActivity.class, "", "");
        assertEquals(list.getString(R.string.account_signed_out), list.status.getText().toString());
        assertNull(list.onlineDAO);
    }

    @Test
    public void purchasesAndSessionsListTheUsersOwn() {
        PurchaseListActivity purchases = open(PurchaseListActivity.class, "", "");
        waitFor(() -> purchases.rows.getChildCount() > 0);
        assertEquals(1, purchases.rows.getChildCount());
        assertEquals("اشتراک سه ماهه\n2026-08-12 08:30:00 · 99000", row(purchases.rows, 0));

        SessionListActivity sessions = open(SessionListActivity.class, "", "");
        waitFor(() -> sessions.rows.getChildCount() > 0);
        assertEquals("Samsung SM-A525F\n2026-11-02 09:14:00", row(sessions.rows, 0));
    }

    @Test
    public void ticketsListTheUsersTicketsAndATapShowsOneWithItsReplies() {
        TicketsActivity list = open(TicketsActivity.class, "", "");
        waitFor(() -> list.rows.getChildCount() > 0);
        assertEquals(1, list.rows.getChildCount());
        Intent opened = tap(list, list.rows, 0);
        assertEquals("71", opened.getStringExtra("ticket_id"));

        TicketView ticket = Robolectric.buildActivity(TicketView.class, opened).setup().get();
        waitFor(() -> ticket.rows.getChildCount() == 2);
        assertTrue(ticket.status.getText().toString().endsWith("سفارش ۱۰۲ هنوز ارسال نشده است."));
        assertEquals("پشتیبانی · 2026-11-19 12:30:00\nسفارش شما فردا ارسال می شود.", row(ticket.rows, 0));
    }

    @Test
    public void theQuizIsAnsweredAndScored() {
        QuizActivity quiz = open(QuizActivity.class, "", "");
        // The two questions' RadioGroups sit at indices 1 and 3 of the four rows.
        waitFor(() -> quiz.rows.getChildCount() == 4);
        RadioGroup first = (RadioGroup) quiz.rows.getChildAt(1);
        RadioGroup second = (RadioGroup) quiz.rows.getChildAt(3);
        assertEquals(3, first.getChildCount());
        // right, then wrong
        first.getChildAt(1).performClick();
        second.getChildAt(0).performClick();
        quiz.submitButton.performClick();
        // One right and one wrong answer give a score of 1 out of 2 once the submit reply comes
        // back.
        waitFor(() -> quiz.status.getText().toString().equals("امتیاز شما: 1 از 2"));
    }

    @Test
    public void aReplyWithNoBodyShowsOnlyTheReadError() throws Exception {
        // storeConfig returns the stored config, whose read-error text is what a bodiless reply
        // must show.
        String readError = storeConfig().getAppText().getErrorServerOrInternetDown();
        List<Class<? extends AccountScreen>> screens = List.of(OrderListActivity.class, OrderActivity.class, PurchaseListActivity.class,
                SessionListActivity.class, TicketsActivity.class, TicketView.class, QuizActivity.class);
        MockResponse noContent = new MockResponse().setResponseCode(204);
        // Seven 204 replies, one per screen, used in order as each screen opens.
        mockEngine(noContent, noContent, noContent, noContent, noContent, noContent, noContent);
        for (Class<? extends AccountScreen> screen : screens) {
            // Every screen gets ticket_id 71, so TicketView has an id to load.
            AccountScreen opened = open(screen, "ticket_id", "71");
            // The wait is for the loading text to go away rather than for the expected text. A
            // wrong text then fails the assert, with the screen's name as the message, instead of
            // timing out.
            waitFor(() -> !opened.status.getText().toString().equals(opened.getString(R.string.account_loading)));
            // TicketView shows its own ticket error instead of the config's read error.
            String expected = screen == TicketView.class ? opened.getString(R.string.account_ticket_error) : readError;
            assertEquals(screen.getName(), expected, opened.status.getText().toString());
        }
    }

    @Test
    public void theProfileIsSentAndTheAnswerShown() {
        ProfileActivity profile = open(ProfileActivity.class, "", "");
        // Save is enabled once the profile has loaded, so the edit is made after the loaded values
        // are shown.
        waitFor(() -> profile.saveButton.isEnabled());
        ((EditText) profile.findViewById(R.id.account_name)).setText("سارا");
        profile.saveButton.performClick();
        waitFor(() -> profile.status.getText().toString().equals("اطلاعات شما ذخیره شد"));
    }
}
