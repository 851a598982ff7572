package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.models.AppConfig;

/**
 * The pro tag sits on the post image, so its background takes the image's corner radius.
 */
public final class ProTagStyle {

    private ProTagStyle() {
    }

    /** In px; the configured dp, 10 when unset. */
    public static float cornerRadius(AppConfig config) {
        return AppUtil.dpToPx(AppUtil.parseIntOrDefault(10, config.getLinePostsImgCornerRadius()));
    }
}
