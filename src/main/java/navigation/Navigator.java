package navigation;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the app's screens from the given activity.
 */
public final class Navigator {
    public final AppCompatActivity activity;

    public Navigator(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the screen with one string extra.
     */
    public void open(Class<?> screen, String key, String value) {
        activity.startActivity(new Intent(activity, screen).putExtra(key, value));
    }
}
