package ir.almelix.mpapp.libraries;

import android.app.Activity;
import android.graphics.Typeface;

import ir.almelix.mpapp.models.AppConfig;

/**
 * Screen styling bound to one activity; AppUtil.styleActionbar takes the title font from it.
 */
public class UiHelper {
    public final Activity activity;

    public UiHelper(Activity activity) {
        this.activity = activity;
    }

    /** The config's environment font in bold, as screen titles show it. */
    public Typeface getTitleTypeface(AppConfig config) {
        return new TypefaceLoader(activity).getTypeface(config.getFontOfAppEnvironment(), true);
    }
}
