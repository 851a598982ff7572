/*
 * Resolves a font name to a Typeface, reading each named asset at most once per process through a
 * static map that all loaders share, so whichever loader asks first supplies the context used to
 * open it.
 */
package ir.almelix.mpapp.libraries;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts the config names (font_of_app_environment) from assets/fonts/<name>.ttf, once
 * per process. An empty name means the system font.
 */
public final class TypefaceLoader {
    private static final Map<String, Typeface> loaded = new HashMap<>();

    public final Context context;

    public TypefaceLoader(Context context) {
        this.context = context;
    }

    public Typeface getTypeface(String font, boolean bold) {
        if (font.equals("")) {
            return bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        }
        Typeface typeface;
        synchronized (loaded) {
            typeface = loaded.get(font);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font + ".ttf");
                loaded.put(font, typeface);
            }
        }
        // Bold is applied per call over the cached regular face, so the map holds one entry per
        // name.
        return bold ? Typeface.create(typeface, Typeface.BOLD) : typeface;
    }
}
