/*
 * Exercises OnlineDAO through a Probe that records each callback answer in arrival order. It
 * checks the set-up callback and real engine replies first, then queued mock replies that drive
 * each error branch. Server error bodies keep their code and Persian text, with the English text
 * added in debug mode. A 5xx gives 500 with the generic text, an unreadable error body gives the
 * HTTP code in brackets after it, wrong JSON gives 12, a bodiless success gives 11 and a transport
 * failure gives 1023.
 */
package ir.almelix.mpapp.dataproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import engine.Engine;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.CartItem;
import ir.almelix.mpapp.models.CategoriesItem;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.postitems.FullFormVal;
import ir.almelix.mpapp.models.postitems.FullPollVal;
import ir.almelix.mpapp.testing.AppTest;
import okhttp3.mockwebserver.MockResponse;

/**
 * The DAO's set-up chain and requests against the engine stand-in, then each error branch of the
 * response handlers (a mock web server gives the answers the engine never sends).
 */
public class OnlineDaoTest extends AppTest {

    /** Records every answer, in order. */
    static final class Probe implements OnlineDAO.PostListCallback, OnlineDAO.PostCallback, OnlineDAO.ConfigCallback,
            OnlineDAO.OtpSendCallback, OnlineDAO.OtpCheckCallback, OnlineDAO.PostsAndCategoriesListener, OnlineDAO.ResponseCallback,
            OnlineDAO.PollCallback, OnlineDAO.FormCallback {
        /**
         * Every callback appends to this one list, whichever interface it belongs to, so order
         * across request types is kept.
         */
        final List<Object> got = new ArrayList<>();

        public void onError(SimpleError e) { got.add(e); }
        public void onError3(SimpleError e) { got.add(e); }
        public void onError5(SimpleError e) { got.add(e); }
        public void onError6(SimpleError e) { got.add(e); }
        public void onError8(SimpleError e) { got.add(e); }
        public void onError9(SimpleError e) { got.add(e); }
        public void onError4(SimpleError e) { got.add(e); }
        public void onError7(SimpleError e) { got.add(e); }
        public void onError14(SimpleError e) { got.add(e); }
        public void onSuccess(FullPollVal poll) { got.add(poll); }
        public void onSuccess(FullFormVal form) { got.add(form); }
        public void onSuccess(List<Post> posts) { got.add(posts); }
        public void onSuccess(Post post) { got.add(post); }
        public void onSuccess(RootConfig config) { got.add(config); }
        public void onSuccess(Bs5Response response) { got.add(response); }
        public void onSuccess(String response) { got.add(response); }
        public void onSuccess(List<Post> posts, List<CategoriesItem> cats) { got.add(cats); }
        /**
         * A retry is recorded as a plain string carrying the origin's code, for example retry
         * 26900.
         */
        public void onRetryRequired(Bs5Response origin) { got.add("retry " + origin.getCode()); }

        /**
         * Blocks through waitFor until something arrives, then removes the oldest entry, so an
         * answer left from an earlier call would be read first.
         */
        Object next() {
            waitFor(() -> !got.isEmpty());
            return got.remove(0);
        }

        void expectError(int code, String message) {
            Object answer = next();
            // A non-error answer fails with its value in the message, not as a ClassCastException.
            if (!(answer instanceof SimpleError)) {
                fail("expected an error, got " + answer);
            }
            assertEquals(code, ((SimpleError) answer).getCode());
            assertEquals(message, ((SimpleError) answer).getErrorMessage());
        }
    }

    /**
     * Builds a DAO whose texts are the known strings down and bad json, so messages compare
     * exactly, then waits for the set-up chain's onComplete. Any set-up error fails the test at
     * once.
     */
    private static OnlineDAO dao(String debugMode) {
        AppText texts = new AppText();
        texts.errorServerOrInternetDown = "down";
        texts.errorWrongJsonType = "bad json";
        AppConfig config = new AppConfig();
        // Debug mode 1 makes server errors carry the English text after a newline.
        config.appDebugMode = debugMode;
        AtomicBoolean ready = new AtomicBoolean();
        OnlineDAO dao = new OnlineDAO(texts, config, context(), new OnlineDAO.CompleteCallback() {
            public void onComplete() { ready.set(true); }
            public void onError(String error) { fail(error); }
        });
        waitFor(ready::get);
        return dao;
    }

    /**
     * Queues the replies, answered one per request in order, then builds a DAO with debug mode
     * off.
     */
    private OnlineDAO mockDao(MockResponse... answers) throws Exception {
        mockEngine(answers);
        return dao("0");
    }

    @Test
    public void setUpChainGetsConfigPostAndList() {
        OnlineDAO dao = dao("0");
        // After set-up, apiKey holds the engine's key.
        assertEquals(Engine.API_KEY, dao.apiKey);
        Probe probe = new Probe();
        dao.getAppConfig("", probe);
        assertEquals("rtl", ((RootConfig) probe.next()).getAppConfig().getAppLayoutsDirection());
        dao.getPost("2", "", probe);
        assertEquals("2", ((Post) probe.next()).getId());
        dao.getPostsByType("post", "date", "2", probe);
        assertEquals(2, ((List<?>) probe.next()).size());
    }

    @Test
    public void serverErrorBodiesGiveTheServersCodeAndText() {
        OnlineDAO dao = dao("1");
        Probe probe = new Probe();
        dao.getPost("99", "", probe);
        probe.expectError(404, "مطلب پیدا نشد");
        // debug mode adds the English text
        dao.sendOtpBySms("0000", probe);
        probe.expectError(404, "کاربری با این مشخصات پیدا نشد\nno such user");
        dao.sendOtpBySms("09120000001", probe);
        assertEquals("code sent", ((Bs5Response) probe.next()).getEn());
        // The right code for this phone makes the engine answer code 26900, which the DAO reports
        // through onRetryRequired rather than onSuccess or onError.
        dao.checkOtp(engine.lastCode("09120000001"), "09120000001", "", probe);
        assertEquals("retry 26900", probe.next());
        // A wrong key makes the next request fail with the server's 401 text.
        dao.apiKey = "wrong";
        dao.getPostsByType("post", "", "", probe);
        probe.expectError(401, "کلید دسترسی نامعتبر است");
    }

    @Test
    public void status5xxIsAServerErrorWhateverTheBody() throws Exception {
        String body = "{\"code\":7,\"fa\":\"x\",\"en\":\"x\"}";
        // Both 503 and 500 are reported as 500 with the generic text, and the body's code 7 is
        // ignored.
        OnlineDAO dao = mockDao(new MockResponse().setResponseCode(503).setBody(body), new MockResponse().setResponseCode(500).setBody(body));
        Probe probe = new Probe();
        dao.getPostsByType("post", "", "", probe);
        probe.expectError(500, "down");
        dao.search("x", probe);
        probe.expectError(500, "down");
    }

    @Test
    public void unreadableErrorBodyGivesTheHttpCode() throws Exception {
        OnlineDAO dao = mockDao(new MockResponse().setResponseCode(404).setBody("<html>"), new MockResponse().setResponseCode(400).setBody(""));
        Probe probe = new Probe();
        dao.getPostsByCategory("1", "", "", probe);
        // An HTML or empty error body cannot be parsed, so the message is the generic text
        // followed by the HTTP code, as in down (404).
        probe.expectError(404, "down (404)");
        dao.search("x", probe);
        probe.expectError(400, "down (400)");
    }

    @Test
    public void wrongSuccessBodyIsAParseError() throws Exception {
        OnlineDAO dao = mockDao(new MockResponse().setBody("[]"), new MockResponse().setBody("{}"), new MockResponse().setBody("{\"posts\":[]}"));
        Probe probe = new Probe();
        dao.getPost("1", "", probe);
        Object answer = probe.next();
        // For a JSON array where an object is expected, the parser's detail follows a newline, so
        // only the prefix is fixed. The other two bodies give bad json alone.
        assertEquals(12, ((SimpleError) answer).getCode());
        assertTrue(((SimpleError) answer).getErrorMessage().startsWith("bad json\n"));
        dao.getPostsByType("post", "", "", probe);
        probe.expectError(12, "bad json");
        dao.search("x", probe);
        probe.expectError(12, "bad json");
    }

    @Test
    public void aSuccessWithNoBodyIsOnlyAReadError() throws Exception {
        MockResponse noContent = new MockResponse().setResponseCode(204);
        // Eleven 204 replies for the eleven network calls below. The last check calls the flat
        // callback directly and uses none of them.
        OnlineDAO dao = mockDao(noContent, noContent, noContent, noContent, noContent, noContent, noContent, noContent, noContent, noContent, noContent);
        Probe probe = new Probe();
        dao.getPost("1", "", probe);
        probe.expectError(11, "down");
        dao.getPostsByType("post", "", "", probe);
        probe.expectError(11, "down");
        dao.getPostsByCategory("1", "", "", probe);
        probe.expectError(11, "down");
        dao.search("x", probe);
        probe.expectError(11, "down");
        dao.getAppConfig("", probe);
        probe.expectError(11, "down");
        dao.sendOtpBySms("0912", probe);
        probe.expectError(11, "down");
        dao.checkOtp("1", "0912", "", probe);
        probe.expectError(11, "down");
        dao.addPostToFav("1", "post", "1", probe);
        probe.expectError(11, "down");
        dao.getPoll("1", probe);
        probe.expectError(11, "down");
        dao.getForm("1", probe);
        probe.expectError(11, "down");
        // CartCallback is not among Probe's interfaces, so an inline callback feeds the same list.
        dao.getCart("1", new OnlineDAO.CartCallback() {
            public void onError15(SimpleError e) { probe.got.add(e); }
            public void onSuccess(List<CartItem> items) { probe.got.add(items); }
        });
        probe.expectError(11, "down");
        // Delivers a 204 success with a null body straight to the callback, with no call object.
        new Bs5ResponseFlatCallback(dao, probe).onResponse(null, retrofit2.Response.success(204, null));
        probe.expectError(11, "down");
        // An empty list shows each bodiless reply gave exactly one answer, with nothing after the
        // error.
        assertTrue(probe.got.isEmpty());
    }

    @Test
    public void transportFailureIsAConnectionError() {
        // With the engine unreachable the request fails in transport, which maps to code 1023 with
        // the generic text.
        engineDown();
        OnlineDAO dao = dao("0");
        Probe probe = new Probe();
        dao.getPostsByType("post", "", "", probe);
        probe.expectError(1023, "down");
        dao.getAppConfig("", probe);
        probe.expectError(1023, "down");
    }
}
