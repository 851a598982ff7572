/*
 * Walks the sign-in screen through sending and checking codes against the engine. A phone number
 * signs in as user 1, a new email must choose a password before signing in as user 2, and empty or
 * wrong input shows the screen's or the engine's text. Each test starts signed out with the config
 * stored, and waits for the send button to be enabled before using the screen.
 */
package ir.almelix.mpapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.testing.AppTest;
import okhttp3.mockwebserver.MockResponse;
import screens.RawStringScreen;
import storage.AppPreferences;

public class SignInTest extends AppTest {
    private RawStringScreen screen;

    @Before
    public void open() {
        storeConfig();
        signIn("");
        screen = Robolectric.buildActivity(RawStringScreen.class).setup().get();
        waitFor(() -> screen.sendButton.isEnabled());
    }

    private String status() {
        return screen.status.getText().toString();
    }

    /** Sends a code to the identity and answers it once the engine has sent it. */
    private String sendCode(String identity) {
        screen.identityInput.setText(identity);
        screen.sendButton.performClick();
        // Only the sent status is awaited. engine.lastCode then reads the code the engine issued
        // for that identity.
        waitFor(() -> status().equals("کد ورود برای شما ارسال شد"));
        return engine.lastCode(identity);
    }

    private void check(String code) {
        // Status is cleared first so the wait sees the new answer, not the previous one. The wait
        // ends when the screen finishes, which means signed in, or when any text appears.
        screen.status.setText("");
        screen.codeInput.setText(code);
        screen.checkButton.performClick();
        waitFor(() -> screen.isFinishing() || !status().isEmpty());
    }

    @Test
    public void theCodeSentBySmsSignsTheUserIn() {
        check(sendCode("09120000000"));
        assertTrue(screen.isFinishing());
        assertEquals("1", new AppPreferences(screen).getUserId());
    }

    @Test
    public void aUserWithoutPasswordIsAskedForOneAndCheckedAgain() {
        // This identity has no password yet, so the first correct check asks for one instead of
        // signing in.
        String code = sendCode("new@example.com");
        check(code);
        assertEquals("لطفا یک رمز عبور تازه انتخاب کنید", status());
        assertEquals(View.VISIBLE, screen.newPasswordInput.getVisibility());

        check(code);
        assertEquals(screen.getString(R.string.account_new_password_empty), status());

        screen.newPasswordInput.setText("secret-2");
        check(code);
        assertTrue(screen.isFinishing());
        assertEquals("2", new AppPreferences(screen).getUserId());
    }

    @Test
    public void aWrongCodeShowsTheEnginesTextAndEmptyFieldsSaySo() {
        screen.sendButton.performClick();
        assertEquals(screen.getString(R.string.account_identity_empty), status());
        String code = sendCode("user@example.com");
        check("");
        assertEquals(screen.getString(R.string.account_code_empty), status());

        // Appending a digit keeps the code non-empty but makes it wrong.
        check(code + "9");
        assertEquals("کد وارد شده درست نیست", status());
        assertEquals("", new AppPreferences(screen).getUserId());
    }

    @Test
    public void aNewPasswordCheckAnsweredWithNoBodyShowsTheReadError() throws Exception {
        String readError = storeConfig().getAppText().getErrorServerOrInternetDown();
        // Two queued replies: the first check gets a 400 whose body carries code 26900 and the
        // Persian text shown next, and the second check gets a bodiless 204.
        mockEngine(new MockResponse().setResponseCode(400).setBody("{\"code\":26900,\"fa\":\"رمز تازه\",\"en\":\"\"}"),
                new MockResponse().setResponseCode(204));
        // The screen is rebuilt after the replies are queued so its requests reach them. No code
        // is sent here; the check relies on the queued replies alone.
        screen = Robolectric.buildActivity(RawStringScreen.class).setup().get();
        waitFor(() -> screen.checkButton.isEnabled());
        screen.identityInput.setText("09120000000");
        check("1234");
        assertEquals("رمز تازه", status());
        screen.newPasswordInput.setText("secret-3");
        check("1234");
        assertEquals(readError, status());
    }
}
