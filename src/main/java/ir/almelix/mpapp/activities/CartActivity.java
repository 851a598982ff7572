/*
 * Runs the shopping-cart flow as a stack of fragments inside fragment_root. onCreate loads the
 * root configuration, settles the stored dark-theme choice, styles the system bars, and sets the
 * window flags, orientation and layout direction. It then builds the layout, checking that each
 * required view is there, and pushes CartListFragment through replaceFragment. The system back key
 * and the back icon both go through goBack. goBack pops one fragment or finishes the activity, and
 * the public fields locked, currentStep and combineMode decide what it does and which title it
 * shows.
 */
package ir.almelix.mpapp.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mikepenz.iconics.view.IconicsImageView;

import bars.DarkNavigationBar;
import bars.DarkStatusBar;
import colors.StatusBarColor;
import databinding.ActivityCartBinding;
import fragments.CartListFragment;
import ir.almelix.mpapp.R;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.UiHelper;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.CartItem;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.ShippingCostObject;
import storage.AppPreferences;
import storage.AppTypefaces;
import views.ViewLookup;

import java.util.List;

public class CartActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate, as is hostActivity; both are passed to helpers that take the
     * activity.
     */
    public CartActivity activity;
    public boolean darkTheme;
    public AppPreferences prefs;
    public UiHelper helper;
    public AppConfig appConfig;
    public RootConfig rootConfig;
    public ActivityCartBinding viewHolder;
    /**
     * Starts at 0 and is not read or written anywhere else in this class.
     */
    public int cartStep = 0;
    public ShippingCostObject shippingCost = null;
    public List<CartItem> cartItems = null;
    public AppText appText;
    public CartActivity hostActivity;
    public AppTypefaces configLoader;
    /**
     * While true, goBack does nothing, so both the system back key and the back icon are ignored.
     */
    public boolean locked = false;
    /**
     * goBack reads this to choose the action-bar title; it checks for "cart", "shipping" and
     * "verify", and any other value leaves the title unchanged.
     */
    public String currentStep = "cart";
    /**
     * Passed to AppUtil.matchesCartMode when goBack handles the "verify" step.
     */
    public String combineMode = "combine";

    /**
     * Hides the fragment on top of the back stack and adds the new one above it, so the hidden
     * fragment keeps its state and shows again when the entry is popped.
     */
    public static void replaceFragment(AppConfig appConfig, AppCompatActivity appCompatActivity, Fragment fragment, String tag) {
        Fragment currentFragment;
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        // The back-stack entry name is also the fragment's tag, because this method passes the
        // same tag to addToBackStack and add; that lets the tag lookup find the visible fragment.
        // On the first call from onCreate the count is 0, so nothing is hidden.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            currentFragment = appCompatActivity.getSupportFragmentManager().findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
        } else {
            currentFragment = null;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (appConfig.getAppLayoutsDirection().equals("rtl")) {
            // For right-to-left layouts the slides are mirrored, so new screens enter from the
            // left and popped screens leave to the left.
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Any direction other than "rtl" gets left-to-right slides.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // Adds the transaction to the back stack under the given tag
        // Every fragment goes on the back stack, including the first one. goBack relies on this
        // when it treats a count of one as the root screen.
        transaction.addToBackStack(tag);
        // Hiding keeps the old fragment's view. Popping the entry reverses both the add and the
        // hide, which shows the old fragment again.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // add() puts the fragment into fragment_root on top of the current one instead of replacing
        // it.
        transaction.add(R.id.fragment_root, fragment, tag);
        // commit() does not allow state loss, so calling this after the activity's state is saved
        // throws.
        transaction.commit();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs after the superclass so fragments get their results first; the result is then
        // passed to AppUtil with the shared preferences.
        AppUtil.handleActivityResult(requestCode, resultCode, prefs, activity);
    }

    @Override
    public final void onBackPressed() {
        // The default pop is not used, so the locked check and the title update in goBack also
        // apply to the system back key.
        goBack();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = this;
        hostActivity = this;
        // rootConfig, appConfig and appText are all read from this loader, which onDestroy closes.
        configLoader = new AppTypefaces(this);
        prefs = new AppPreferences(hostActivity);
        helper = new UiHelper(hostActivity);
        rootConfig = configLoader.getRootConfig();
        appConfig = rootConfig.getAppConfig();
        appText = rootConfig.getAppText();

        // Initial dark theme choice, as long as the user has not changed it
        AppPreferences themePrefs = new AppPreferences(this);
        // An empty or "0" value means the user has not picked a theme; any other value skips this
        // block and keeps the stored choice.
        String changedByUser = themePrefs.getValue("DarkThemeChangedByUser");
        if (changedByUser.equals("") || changedByUser.equals("0")) {
            String startWithDarkTheme = appConfig.getAppStartWithDarkTheme();
            // On Android 10 and later this follows the device night mode. Older versions cannot
            // follow it, so they fall back to dark.
            if (startWithDarkTheme.equals("depend_on_device_but_yes")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    themePrefs.setFollowDeviceTheme(true);
                    if (getResources().getString(R.string.night_mode).equals("night")) {
                        themePrefs.setDarkTheme(true);
                    } else {
                        themePrefs.setDarkTheme(false);
                    }
                } else {
                    themePrefs.setFollowDeviceTheme(false);
                    themePrefs.setDarkTheme(true);
                }
            } else if (startWithDarkTheme.equals("depend_on_device_but_no")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    themePrefs.setFollowDeviceTheme(true);
                    if (getResources().getString(R.string.night_mode).equals("night")) {
                        themePrefs.setDarkTheme(true);
                    } else {
                        themePrefs.setDarkTheme(false);
                    }
                } else {
                    themePrefs.setFollowDeviceTheme(false);
                    themePrefs.setDarkTheme(false);
                }
            } else if (startWithDarkTheme.equals("yes")) {
                themePrefs.setFollowDeviceTheme(false);
                themePrefs.setDarkTheme(true);
            } else {
                themePrefs.setFollowDeviceTheme(false);
                themePrefs.setDarkTheme(false);
            }
        }

        // Follow the device night mode when configured to
        darkTheme = prefs.isDarkTheme();
        // Runs even when the user chose the theme. If following is on (Android 10+), the device
        // mode wins and is written back: with dark stored and night_mode not "night", dark becomes
        // false in both the field and the preferences.
        AppPreferences nightPrefs = new AppPreferences(this);
        boolean dark = darkTheme;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q && nightPrefs.isFollowDeviceTheme()) {
            if (getResources().getString(R.string.night_mode).equals("night")) {
                nightPrefs.setDarkTheme(true);
                dark = true;
            } else {
                nightPrefs.setDarkTheme(false);
                dark = false;
            }
        }
        darkTheme = dark;

        // Status bar and navigation bar styling
        Window window = getWindow();
        // Read after the writes above, so the bar colours match the final stored theme.
        AppPreferences barsPrefs = new AppPreferences(this);
        boolean barsDark = barsPrefs.isDarkTheme();
        int orientation = -1;
        if (barsDark) {
            View decorView = window.getDecorView();
            // Clearing the light-status-bar flag gives light icons for the dark bar; the cleared
            // flag set goes to DarkStatusBar.apply along with the window.
            DarkStatusBar.apply(decorView, decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, appConfig, window);
        } else if (appConfig.getNotificationbarLightMode().equals("1")) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Opaque white: together with the light-status-bar flag the status bar shows
            // dark icons on white.
            window.setStatusBarColor(Color.WHITE);
        } else {
            StatusBarColor.apply(appConfig, window);
        }
        // Below API 27 no light-navigation-bar flag is set. Light mode then only gets a fixed
        // colour, not white with dark icons.
        if (sdkInt < Build.VERSION_CODES.O_MR1) {
            if (barsPrefs.isDarkTheme()) {
                LegacyDarkNavigationBar.apply(appConfig, window);
            } else if (appConfig.getNavigationbarLightMode().equals("1")) {
                window.setNavigationBarColor(AppUtil.parseColor("#E3E3E3"));
            } else {
                NavigationBarColor.apply(appConfig, window);
            }
        } else if (sdkInt >= Build.VERSION_CODES.O_MR1) {
            if (barsPrefs.isDarkTheme()) {
                View decorView = window.getDecorView();
                DarkNavigationBar.apply(decorView, decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, appConfig, window);
            } else if (appConfig.getNavigationbarLightMode().equals("1")) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                // Opaque white, paired with the light-navigation-bar flag.
                window.setNavigationBarColor(Color.WHITE);
            } else {
                NavigationBarColor.apply(appConfig, window);
            }
        }
        // Both branches set the flag one way or the other, so the window always matches the
        // config. FLAG_SECURE blocks screenshots and hides the content in the recent-apps view.
        if (SecureFlag.matches(appConfig, "1")) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (barsPrefs.isKeepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String orientationLimit = appConfig.getOrientationLimit();
        // Maps the configured limit to a code from 0 to 3; for example, "portrait" becomes 2, and
        // the nested checks below then request SCREEN_ORIENTATION_PORTRAIT.
        switch (orientationLimit) {
            case "full_user":
                orientation = 0;
                break;
            case "full_sensor":
                orientation = 1;
                break;
            case "portrait":
                orientation = 2;
                break;
            case "landscape":
                orientation = 3;
                break;
            default:
                break;
        }
        // An unknown limit leaves orientation at -1 and ends at full user, the same as
        // "full_user".
        if (orientation != 0) {
            if (orientation != 1) {
                if (orientation != 2) {
                    if (orientation != 3) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }

        // Uses the same "rtl" test that replaceFragment uses to mirror its slide animations.
        if (appConfig.getAppLayoutsDirection().equals("rtl")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        AppUtil.prepareActivity(prefs, activity);

        View contentView = activity.getLayoutInflater().inflate(R.layout.activity_cart, null, false);
        // missingId always names the view being looked up, so the exception below reports the
        // first one not found; if back_icon is missing, the message names R.id.back_icon.
        int missingId = R.id.actionbar;
        LinearLayout linearLayout = (LinearLayout) ViewLookup.findChildViewById(R.id.actionbar, contentView);
        if (linearLayout != null) {
            missingId = R.id.actionbar_title;
            TextView textView = (TextView) ViewLookup.findChildViewById(R.id.actionbar_title, contentView);
            if (textView != null) {
                missingId = R.id.back_icon;
                IconicsImageView iconicsImageView = (IconicsImageView) ViewLookup.findChildViewById(R.id.back_icon, contentView);
                if (iconicsImageView != null) {
                    missingId = R.id.fragment_root;
                    FrameLayout frameLayout = (FrameLayout) ViewLookup.findChildViewById(R.id.fragment_root, contentView);
                    if (frameLayout != null) {
                        // The root of the inflated layout must be a LinearLayout; it is passed to
                        // the binding both as its root and as a separate view argument.
                        LinearLayout linearLayout2 = (LinearLayout) contentView;
                        this.viewHolder = new ActivityCartBinding(frameLayout, linearLayout2, linearLayout, linearLayout2, textView, iconicsImageView);
                        // Must come before replaceFragment so that fragment_root is part of the
                        // activity's view hierarchy when the transaction adds into it.
                        setContentView(linearLayout2);

                        this.viewHolder.actionbarTitle.setText(appText.getCart());

                        AppUtil.styleActionbar(hostActivity, appConfig, helper, darkTheme, this.viewHolder.backIcon, this.viewHolder.actionbarTitle, this.viewHolder.rootView);

                        // Same path as the system back key, so the lock and the title rules apply
                        // here too.
                        this.viewHolder.backIcon.setOnClickListener(view -> goBack());

                        this.viewHolder.actionbar.setBackgroundColor(AppUtil.resolveBackgroundColor(appConfig, hostActivity, darkTheme, "#ffffff", 4));

                        // This first entry brings the back-stack count to 1, and goBack treats
                        // that count as the point to finish instead of pop.
                        replaceFragment(appConfig, activity, new CartListFragment(), "CartListFragment");
                        // Returning here skips the exception, which is reached only if one of the
                        // checks above found nothing.
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(contentView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate did not get as far as creating the loader.
        if (configLoader != null) {
            configLoader.close();
        }
    }

    /**
     * With the cart list plus one pushed screen the count is 2, so this pops back to the list;
     * with only the list left the count is 1 and the activity finishes.
     */
    public final void goBack() {
        if (!locked) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // This pops the top entry. It runs asynchronously, so the title below is chosen
                // from currentStep as it stands before the pop completes.
                fragmentManager.popBackStack();
                try {
                    // The "cart" and "shipping" steps both return to the Cart title. "verify"
                    // returns to Cart when the cart mode matches combineMode, and to the
                    // address-and-shipping title otherwise.
                    if (currentStep.equals("cart")) {
                        viewHolder.actionbarTitle.setText(appText.getCart());
                    } else if (currentStep.equals("shipping")) {
                        viewHolder.actionbarTitle.setText(appText.getCart());
                    } else if (currentStep.equals("verify")) {
                        if (AppUtil.matchesCartMode(appConfig, combineMode)) {
                            viewHolder.actionbarTitle.setText(appText.getCart());
                        } else {
                            viewHolder.actionbarTitle.setText(appText.getAddressAndShipping());
                        }
                    }
                } catch (Exception e) {
                    // If anything in the title choice throws, including a null currentStep, the
                    // title falls back to Cart.
                    viewHolder.actionbarTitle.setText(appText.getCart());
                }
            } else {
                finish();
            }
        }
    }
}
