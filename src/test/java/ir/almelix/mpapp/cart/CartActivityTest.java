/*
 * Tests the cart screen: its list fragment's rows and its empty or signed-out message, how the
 * stored dark flag follows the config's start setting and the device night mode, the layout
 * direction and FLAG_SECURE taken from the config, and the back icon finishing the activity.
 * Config changes are stored before a new activity is opened, and each check then reads that new
 * activity.
 */
package ir.almelix.mpapp.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fragments.CartListFragment;
import ir.almelix.mpapp.R;
import ir.almelix.mpapp.activities.CartActivity;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.testing.AppTest;
import storage.AppPreferences;

public class CartActivityTest extends AppTest {

    private static CartActivity open() {
        return Robolectric.buildActivity(CartActivity.class).setup().get();
    }

    private static CartListFragment list(CartActivity activity) {
        // The cast fails if anything other than the cart list fragment sits in fragment_root.
        return (CartListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSignedInUsersCartUnderTheCartTitle() {
        RootConfig config = storeConfig();
        signIn("1");
        CartActivity activity = open();
        assertEquals(config.getAppText().getCart(), activity.viewHolder.actionbarTitle.getText().toString());
        // cartItems stays null until the cart reply arrives.
        waitFor(() -> activity.cartItems != null);
        CartListFragment list = list(activity);
        assertEquals(2, activity.cartItems.size());
        assertEquals(2, list.items.getChildCount());
        View second = list.items.getChildAt(1);
        assertEquals("کتاب راهنمای چاپی", text(second, R.id.cart_item_title));
        // The count text is the cart_count resource formatted with the item's quantity, 2.
        assertEquals(activity.getString(R.string.cart_count, 2), text(second, R.id.cart_item_count));
        assertEquals("120000", text(second, R.id.cart_item_price));
        assertEquals("", list.message.getText().toString());
    }

    @Test
    public void saysSoWhenTheCartIsEmptyAndShowsTheErrorWhenSignedOut() {
        storeConfig();
        signIn("2");
        CartActivity empty = open();
        waitFor(() -> empty.cartItems != null);
        assertEquals(0, list(empty).items.getChildCount());
        assertEquals(empty.getString(R.string.cart_empty), list(empty).message.getText().toString());

        signIn("");
        CartActivity signedOut = open();
        // Signed out, cartItems stays null, so the wait is on the fragment's message instead.
        waitFor(() -> list(signedOut).message.length() > 0);
        assertEquals("برای دیدن سبد خرید وارد شوید", list(signedOut).message.getText().toString());
        assertNull(signedOut.cartItems);
    }

    /** Opens the cart with this start-theme setting and answers the dark flag it stored. */
    private static boolean storedDark(String startWithDarkTheme) {
        RootConfig config = storeConfig();
        config.getAppConfig().appStartWithDarkTheme = startWithDarkTheme;
        storeConfig(config);
        CartActivity activity = open();
        boolean dark = new AppPreferences(activity).isDarkTheme();
        assertEquals(dark, activity.darkTheme);
        return dark;
    }

    @Test
    public void startThemeFollowsTheConfigUntilTheUserChooses() {
        assertTrue(storedDark("yes"));
        assertFalse(new AppPreferences(context()).isFollowDeviceTheme());
        // A depend_on_device value sets the follow-device flag, and under the default day
        // qualifiers the device answers light even for the _but_yes value.
        assertFalse(storedDark("depend_on_device_but_yes"));
        assertTrue(new AppPreferences(context()).isFollowDeviceTheme());
        assertFalse(storedDark("no"));

        // Once DarkThemeChangedByUser is set, the user's stored choice of dark wins over the
        // config's no.
        new AppPreferences(context()).setValue("DarkThemeChangedByUser", "1");
        new AppPreferences(context()).setDarkTheme(true);
        assertTrue(storedDark("no"));
    }

    @Test
    public void deviceNightModeDecidesWhenFollowed() {
        // The night qualifier makes the device dark, so following the device gives dark even for
        // _but_no.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(storedDark("depend_on_device_but_no"));

        // Once the user has chosen, the stored follow-device flag still takes the device's mode.
        AppPreferences prefs = new AppPreferences(context());
        prefs.setValue("DarkThemeChangedByUser", "1");
        prefs.setDarkTheme(false);
        assertTrue(storedDark("no"));
    }

    private static boolean secure(CartActivity activity) {
        // FLAG_SECURE is one bit of the window flags, so the mask tests it alone.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void layoutDirectionAndSecureWindowFollowTheConfig() {
        RootConfig config = storeConfig();
        // The stored default config is right-to-left, and no window flag is set until secureScreen
        // is 1.
        assertEquals("rtl", config.getAppConfig().getAppLayoutsDirection());
        CartActivity rtl = open();
        assertEquals(View.LAYOUT_DIRECTION_RTL, rtl.viewHolder.actionbar.getLayoutDirection());
        assertFalse(secure(rtl));

        config.getAppConfig().appLayoutsDirection = "ltr";
        config.getAppConfig().secureScreen = "1";
        storeConfig(config);
        CartActivity ltr = open();
        assertEquals(View.LAYOUT_DIRECTION_LTR, ltr.viewHolder.actionbar.getLayoutDirection());
        assertTrue(secure(ltr));
    }

    @Test
    public void backIconFinishesAtTheRootScreen() {
        storeConfig();
        signIn("1");
        CartActivity activity = open();
        // The cart list is the only back-stack entry, so the back icon at that depth finishes the
        // activity instead of popping.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.viewHolder.backIcon.performClick();
        assertTrue(activity.isFinishing());
    }
}
