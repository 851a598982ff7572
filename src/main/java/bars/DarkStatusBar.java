package bars;

import android.view.View;
import android.view.Window;

import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.AppConfig;

/**
 * The status bar in the dark theme: the given system UI flags and the configured dark colour.
 */
public final class DarkStatusBar {

    public static void apply(View decorView, int systemUiFlags, AppConfig config, Window window) {
        decorView.setSystemUiVisibility(systemUiFlags);
        window.setStatusBarColor(AppUtil.parseColor(config.getNotificationbarColorDark()));
    }
}
