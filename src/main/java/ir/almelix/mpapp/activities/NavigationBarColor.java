package ir.almelix.mpapp.activities;

import android.view.Window;

import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.AppConfig;

/**
 * The navigation bar's configured colour in the light theme.
 */
public final class NavigationBarColor {

    public static void apply(AppConfig config, Window window) {
        window.setNavigationBarColor(AppUtil.parseColor(config.getNavigationbarColor()));
    }
}
