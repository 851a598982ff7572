/*
 * Drives one app screen chosen through system properties. When the screen is not MainActivity it
 * stores the config, and when a user id is given it signs that user in. It builds the activity
 * with at most one string extra, then runs the main looper for three seconds so replies from other
 * threads can post their UI updates. Finally it walks the decor view to print the visible texts
 * and renders the view into a PNG.
 */
package ir.almelix.mpapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import ir.almelix.mpapp.activities.MainActivity;
import ir.almelix.mpapp.testing.AppTest;

/**
 * Not a test: the README's start command. It runs a screen of the app (MainActivity unless
 * -Dscreen names another registered activity) under Robolectric against the engine stand-in, prints
 * the texts on screen and writes a PNG of it under target/.
 * mvn test -Dtest=AppStarter [-Dscreen=<activity class>] [-Duser=<signed-in user id>] [-Dextra=key=value]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter extends AppTest {

    @Test
    public void start() throws Exception {
        // The value must be a fully qualified class name: it is loaded by name below, and
        // asSubclass throws ClassCastException if the class does not extend Activity.
        String screen = System.getProperty("screen", MainActivity.class.getName());
        if (!screen.equals(MainActivity.class.getName())) {
            // the other screens read the config MainActivity stores
            storeConfig();
        }
        // An absent or empty user property skips signing in.
        String user = System.getProperty("user", "");
        if (!user.isEmpty()) {
            signIn(user);
        }
        Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        String extra = System.getProperty("extra", "");
        // Only the first '=' splits key from value, so -Dextra=ticket_id=a=b gives key ticket_id
        // and value a=b. A value without '=' adds no extra.
        if (extra.contains("=")) {
            intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // A fixed three-second wall-clock window, not a condition. Every 20 ms the queued
        // main-looper tasks run, so replies arriving on other threads can update the views before
        // the snapshot.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName() + " ==");
        printTexts(root);
        // The decor view can still measure 0 by 0, and createBitmap rejects a zero size, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + type.getSimpleName() + ".png");
        // Creates target/ when missing. The result is ignored, and a failure shows up as the
        // stream constructor throwing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /**
     * Walks depth first in child order, so texts print in hierarchy order. Any view that is
     * INVISIBLE or GONE hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
