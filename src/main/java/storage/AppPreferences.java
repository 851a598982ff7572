/*
 * Wraps one private SharedPreferences file holding string settings, the signed-in user id and
 * three boolean flags; each getter falls back to "" or false for a missing key. Writes use apply,
 * which updates the in-memory store at once and saves to disk in the background.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the signed-in user, kept in SharedPreferences. Every read goes to the store,
 * so one instance sees what another has just written.
 */
public class AppPreferences {
    public static final String FILE = "app_preferences";

    public final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        // A missing key gives "", so getUserId returns "" when no user has signed in.
        return prefs.getString(key, "");
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getUserId() {
        return getValue("user_id");
    }

    public void setUserId(String userId) {
        setValue("user_id", userId);
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean("dark_theme", false);
    }

    public void setDarkTheme(boolean dark) {
        prefs.edit().putBoolean("dark_theme", dark).apply();
    }

    public boolean isFollowDeviceTheme() {
        return prefs.getBoolean("follow_device_theme", false);
    }

    public void setFollowDeviceTheme(boolean follow) {
        prefs.edit().putBoolean("follow_device_theme", follow).apply();
    }

    public boolean isKeepScreenOn() {
        return prefs.getBoolean("keep_screen_on", false);
    }
}
