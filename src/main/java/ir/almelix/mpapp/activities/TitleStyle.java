package ir.almelix.mpapp.activities;

import android.widget.TextView;

import ir.almelix.mpapp.libraries.TypefaceLoader;
import ir.almelix.mpapp.models.AppConfig;

/**
 * The title text of a list item: the app's font, bold or regular.
 */
public final class TitleStyle {

    private TitleStyle() {
    }

    public static void apply(AppConfig config, TypefaceLoader typefaces, boolean bold, TextView title) {
        title.setTypeface(typefaces.getTypeface(config.getFontOfAppEnvironment(), bold));
    }
}
