package ir.almelix.mpapp.libraries;

/**
 * The app's static helpers.
 */
public final class AppUtil {

    // ---- data layer ----
    /** The HTTP client every engine request goes through. */
    public static okhttp3.OkHttpClient E() {
        return new okhttp3.OkHttpClient.Builder()
                .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                .writeTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                .build();
    }

    public static String getDeviceName() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static String getDeviceId(android.content.Context context) {
        return String.valueOf(android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
    }

    /** A whole number from config text, 0 when it holds none. */
    public static int toInt(String value) {
        return parseIntOrDefault(0, value);
    }

    public static int parseIntOrDefault(int def, String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }

    /** The day of a "yyyy-MM-dd HH:mm:ss" date as "yyyy/MM/dd"; other text as given. */
    public static String formatDate(ir.almelix.mpapp.models.AppConfig config, String date) {
        String[] parts = date.trim().split("[- ]");
        return parts.length < 3 ? date : parts[0] + "/" + parts[1] + "/" + parts[2];
    }

    /** A counter as shown in lists: 950, 1.2K, 3.4M. */
    public static String formatCounter(ir.almelix.mpapp.models.AppConfig config, int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return String.format(java.util.Locale.US, "%.1fK", count / 1000.0);
        }
        return String.format(java.util.Locale.US, "%.1fM", count / 1000000.0);
    }

    /** Milliseconds from now until a "yyyy-MM-dd HH:mm:ss" deadline; 0 when passed or unreadable. */
    public static long getRemainingTime(String deadline) {
        try {
            java.util.Date end = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(deadline);
            return Math.max(0, end.getTime() - System.currentTimeMillis());
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** "HH:MM:SS", with the days in front ("2:05:10:00") when a day or more is left. */
    public static String formatRemainingTime(ir.almelix.mpapp.models.AppConfig config, long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String time = String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        return days > 0 ? days + ":" + time : time;
    }

    /** True when a post's comma-separated subscribe ids name at least one subscription. */
    public static boolean hasSubscribeIds(String ids) {
        return !ids.replace(",", "").trim().isEmpty();
    }

    /** True when one of the comma-separated ids is among the user's subscriptions. */
    public static boolean isSubscribed(String ids, java.util.List<ir.almelix.mpapp.models.SubscribeOrderItem> subscriptions) {
        if (subscriptions == null) {
            return false;
        }
        for (String id : ids.split(",")) {
            for (ir.almelix.mpapp.models.SubscribeOrderItem item : subscriptions) {
                if (item.getId().equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesCartMode(ir.almelix.mpapp.models.AppConfig config, String mode) {
        return config.getCartMode().equals(mode);
    }

    /** The MIME type of a file extension ("pdf", "jpg"); any type when unknown. */
    public static String getMimeType(String ext) {
        String type = java.net.URLConnection.guessContentTypeFromName("file." + ext.toLowerCase(java.util.Locale.US));
        return type != null ? type : "*/*";
    }


    // ---- views ----
    // The application context prepareActivity keeps, for the icons getIcon draws
    private static android.content.Context appContext;
    private static final okhttp3.OkHttpClient imageClient = new okhttp3.OkHttpClient();
    private static final AsyncExecutor imageLoader = new AsyncExecutor();

    /**
     * Runs early in each screen's onCreate, before its layout is inflated: keeps the application
     * context and makes the icon font ready for the icon views.
     */
    public static void prepareActivity(storage.AppPreferences preferences, android.app.Activity activity) {
        appContext = activity.getApplicationContext();
        com.mikepenz.iconics.Iconics.init(appContext);
        com.mikepenz.iconics.Iconics.registerFont(new com.mikepenz.community_material_typeface_library.CommunityMaterial());
    }

    /** "#RRGGBB" or "#AARRGGBB"; a value that is not a colour gives grey. */
    public static int parseColor(String color) {
        try {
            return android.graphics.Color.parseColor(color.trim());
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return android.graphics.Color.GRAY;
        }
    }

    /**
     * Text and icon colours. The config's colours are for a light background; the dark theme draws
     * them as greys that get lighter with the level (2 icons, 3 secondary text, 5 titles).
     */
    public static int resolveColor(android.content.Context context, String color, boolean dark, int level) {
        if (!dark) {
            return parseColor(color);
        }
        int grey = Math.min(255, 130 + level * 25);
        return android.graphics.Color.rgb(grey, grey, grey);
    }

    /** Background colours: the config's colour, or in the dark theme a dark grey, lighter with the level. */
    public static int resolveBackgroundColor(ir.almelix.mpapp.models.AppConfig config, android.content.Context context, boolean dark, String color, int level) {
        if (!dark) {
            return parseColor(color);
        }
        int grey = Math.min(255, level * 8);
        return android.graphics.Color.rgb(grey, grey, grey);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static int stringDpToPx(String dp) {
        return dpToPx(toInt(dp));
    }

    /** Heights in the config are for a 360dp-wide screen; this scales one (dp) to this screen's width. */
    public static int scaleHeight(android.content.Context context, int heightDp) {
        return heightDp * context.getResources().getConfiguration().screenWidthDp / 360;
    }

    /**
     * Shows a plain placeholder, then fetches the image off the main thread and sets it on the main
     * thread, unless the view has been given another url meanwhile (recycled list items).
     */
    public static void loadImage(android.content.Context context, String url, android.widget.ImageView view, ir.almelix.mpapp.models.AppConfig config, boolean dark) {
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(dark ? android.graphics.Color.DKGRAY : android.graphics.Color.LTGRAY));
        view.setTag(url);
        if (url.equals("")) {
            return;
        }
        imageLoader.execute(() -> {
            try (okhttp3.Response response = imageClient.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                return android.graphics.BitmapFactory.decodeStream(response.body().byteStream());
            }
        }, new AsyncExecutor.AsyncCallback<android.graphics.Bitmap>() {
            @Override
            public void onSuccess(android.graphics.Bitmap bitmap) {
                if (bitmap != null && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(String error) {
                android.util.Log.w("AppUtil", "image " + url + " not loaded: " + error);
            }
        });
    }

    /** An icon of the registered font. The config names icons "mdi-x"; community-material keys them "cmd-x". */
    public static com.mikepenz.iconics.IconicsDrawable getIcon(String code) {
        return new com.mikepenz.iconics.IconicsDrawable(appContext).icon(code.startsWith("mdi-") ? "cmd-" + code.substring(4) : code);
    }

    public static com.mikepenz.iconics.IconicsDrawable getIconByCode(String code) {
        return getIcon(code);
    }

    /**
     * Shows the post's price with its currency, the old price struck through and the discount
     * percent when the post has them; a post without a price hides the row. A non-empty
     * overrideColor colours it all, else the title colour does the price and the description
     * colour the rest.
     */
    public static void showPrice(android.content.Context context, ir.almelix.mpapp.models.Post post, TypefaceLoader typefaces, ir.almelix.mpapp.models.AppConfig config, ir.almelix.mpapp.models.AppText text, android.view.View priceLayout, android.widget.TextView priceText, android.widget.TextView oldPriceText, android.widget.TextView discountText, android.widget.TextView currencyText, com.mikepenz.iconics.view.IconicsImageView priceIcon, boolean dark, String overrideColor) {
        if (post.getPrice().equals("")) {
            priceLayout.setVisibility(android.view.View.GONE);
            return;
        }
        priceLayout.setVisibility(android.view.View.VISIBLE);
        String font = config.getFontOfAppEnvironment();
        int priceColor = overrideColor.equals("") ? resolveColor(context, config.getInlistTitleTextColor(), dark, 5) : parseColor(overrideColor);
        int otherColor = overrideColor.equals("") ? resolveColor(context, config.getInlistDescTextColor(), dark, 3) : parseColor(overrideColor);
        priceText.setText(post.getPrice());
        priceText.setTypeface(typefaces.getTypeface(font, true));
        priceText.setTextColor(priceColor);
        priceIcon.setColorFilter(priceColor, android.graphics.PorterDuff.Mode.SRC_IN);
        currencyText.setText(post.getCurrency());
        oldPriceText.setText(post.getOldPrice());
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.setVisibility(post.getOldPrice().equals("") ? android.view.View.GONE : android.view.View.VISIBLE);
        discountText.setText(post.getDiscount() + "%");
        discountText.setVisibility(post.getDiscount().equals("") ? android.view.View.GONE : android.view.View.VISIBLE);
        for (android.widget.TextView view : new android.widget.TextView[]{currencyText, oldPriceText, discountText}) {
            view.setTypeface(typefaces.getTypeface(font, false));
            view.setTextColor(otherColor);
        }
    }

    public static void showToast(android.app.Activity activity, String message) {
        android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_LONG).show();
    }

    /** A snackbar over the container, in the app's font and layout direction. */
    public static void showSnackbar(ir.almelix.mpapp.models.AppConfig config, androidx.appcompat.app.AppCompatActivity activity, android.view.ViewGroup container, String message) {
        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(container, message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
        android.widget.TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        text.setTypeface(new TypefaceLoader(activity).getTypeface(config.getFontOfAppEnvironment(), false));
        snackbar.getView().setLayoutDirection(config.getAppLayoutsDirection().equals("rtl") ? android.view.View.LAYOUT_DIRECTION_RTL : android.view.View.LAYOUT_DIRECTION_LTR);
        snackbar.show();
    }

    /** Opens the post screen for the post; position and source, where it was tapped, are not needed to open it. */
    public static void openPost(androidx.appcompat.app.AppCompatActivity activity, ir.almelix.mpapp.models.RootConfig rootConfig, navigation.Navigator navigator, android.view.ViewGroup container, ir.almelix.mpapp.models.Post post, int position, String source) {
        navigator.open(ir.almelix.mpapp.activities.PostActivity.class, "post_id", post.getId());
    }

    // ---- cart ----
    /**
     * A screen the cart started came back done (RESULT_OK): the cart list loads again for the user
     * now stored, since that screen may have changed the cart.
     */
    public static void handleActivityResult(int requestCode, int resultCode, storage.AppPreferences prefs, ir.almelix.mpapp.activities.CartActivity activity) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            ((fragments.CartListFragment) activity.getSupportFragmentManager().findFragmentByTag("CartListFragment")).load(prefs.getUserId());
        }
    }

    /**
     * Styles a screen's own action bar: the back arrow points to where the layout starts, the arrow
     * and the title take the themed text colour and the title font, and the page below (rootView)
     * the themed page colour.
     */
    public static void styleActionbar(androidx.appcompat.app.AppCompatActivity activity, ir.almelix.mpapp.models.AppConfig config, UiHelper helper, boolean dark, com.mikepenz.iconics.view.IconicsImageView backIcon, android.widget.TextView title, android.widget.LinearLayout rootView) {
        int textColor = resolveColor(activity, "#212121", dark, 5);
        backIcon.setIcon(getIcon(config.getAppLayoutsDirection().equals("rtl") ? "mdi-arrow-right" : "mdi-arrow-left"));
        backIcon.setColorFilter(textColor, android.graphics.PorterDuff.Mode.SRC_IN);
        title.setTextColor(textColor);
        title.setTypeface(helper.getTitleTypeface(config));
        rootView.setBackgroundColor(getThemedColor(config, activity, dark, "#f5f5f5", 2));
    }

    /** The themed background colour, as resolveBackgroundColor gives it. */
    public static int getThemedColor(ir.almelix.mpapp.models.AppConfig config, android.content.Context context, boolean dark, String color, int level) {
        return resolveBackgroundColor(config, context, dark, color, level);
    }
}
