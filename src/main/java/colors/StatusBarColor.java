package colors;

import android.view.Window;

import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.AppConfig;

/**
 * The status bar's configured colour in the light theme.
 */
public final class StatusBarColor {

    public static void apply(AppConfig config, Window window) {
        window.setStatusBarColor(AppUtil.parseColor(config.getNotificationbarColor()));
    }
}
