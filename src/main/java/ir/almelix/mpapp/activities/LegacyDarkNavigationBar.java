package ir.almelix.mpapp.activities;

import android.view.Window;

import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.AppConfig;

/**
 * The navigation bar in the dark theme below API 27, which has no light-navigation flag to clear:
 * only the configured dark colour.
 */
public final class LegacyDarkNavigationBar {

    public static void apply(AppConfig config, Window window) {
        window.setNavigationBarColor(AppUtil.parseColor(config.getNavigationbarColorDark()));
    }
}
