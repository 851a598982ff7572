package bars;

import android.view.View;
import android.view.Window;

import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.AppConfig;

/**
 * The navigation bar in the dark theme on API 27 and later: the given system UI flags and the
 * configured dark colour.
 */
public final class DarkNavigationBar {

    public static void apply(View decorView, int systemUiFlags, AppConfig config, Window window) {
        decorView.setSystemUiVisibility(systemUiFlags);
        window.setNavigationBarColor(AppUtil.parseColor(config.getNavigationbarColorDark()));
    }
}
