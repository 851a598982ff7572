package ir.almelix.mpapp.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import engine.Engine;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SimpleError;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import storage.AppPreferences;
import storage.AppTypefaces;

/**
 * Base of the app's tests: one Robolectric sandbox for all (the JNI library loads once per JVM), the
 * engine stand-in running on loopback, and Retrofit delivering on the main thread as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // Retrofit and OkHttp pick their Android platform (main-thread callbacks) by this property.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected Engine engine;
    private MockWebServer mockEngine;

    @Before
    public void startEngine() {
        engine = Engine.get();
        System.setProperty("engine.url", engine.url());
    }

    /**
     * Lets the requests a test left running deliver while it still owns the main looper, so that
     * none lands in the next test: returns once nothing has arrived for 200 ms (2 s at most).
     */
    @After
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 2000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 200) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(10);
        }
        if (mockEngine != null) {
            mockEngine.shutdown();
            mockEngine = null;
        }
    }

    /** Makes the next screens and DAOs talk to a mock web server that gives these answers in turn. */
    protected void mockEngine(MockResponse... answers) throws Exception {
        mockEngine = new MockWebServer();
        for (MockResponse answer : answers) {
            mockEngine.enqueue(answer);
        }
        mockEngine.start();
        System.setProperty("engine.url", mockEngine.url("/").toString());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fetches the config through a real DAO and stores it, as MainActivity does. */
    public static RootConfig storeConfig() {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<OnlineDAO> dao = new AtomicReference<>();
        dao.set(new OnlineDAO(new AppText(), new AppConfig(), context(), new OnlineDAO.CompleteCallback() {
            @Override
            public void onComplete() {
                dao.get().getAppConfig("", new OnlineDAO.ConfigCallback() {
                    @Override
                    public void onError9(SimpleError error) {
                        result.set(error);
                    }

                    @Override
                    public void onSuccess(RootConfig response) {
                        result.set(response);
                    }
                });
            }

            @Override
            public void onError(String error) {
                result.set(error);
            }
        }));
        waitFor(() -> result.get() != null);
        if (!(result.get() instanceof RootConfig)) {
            fail("config not loaded: " + result.get());
        }
        storeConfig((RootConfig) result.get());
        return (RootConfig) result.get();
    }

    public static void storeConfig(RootConfig config) {
        AppTypefaces store = new AppTypefaces(context());
        store.setRootConfig(config);
        store.close();
    }

    public static void signIn(String userId) {
        new AppPreferences(context()).setUserId(userId);
    }

    /** Makes the next screens talk to a port where nothing listens. */
    public static void engineDown() {
        System.setProperty("engine.url", "http://127.0.0.1:9/");
    }
}
