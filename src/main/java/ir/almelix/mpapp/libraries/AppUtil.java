package ir.almelix.mpapp.libraries;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import fragments.CartListFragment;
import ir.almelix.mpapp.activities.CartActivity;
import ir.almelix.mpapp.activities.PostActivity;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.SubscribeOrderItem;
import navigation.Navigator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import storage.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The app's static helpers.
 */
public final class AppUtil {

    /** The HTTP client every engine request goes through. */
    public static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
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
    public static String formatDate(AppConfig config, String date) {
        String[] parts = date.trim().split("[- ]");
        return parts.length < 3 ? date : parts[0] + "/" + parts[1] + "/" + parts[2];
    }

    /** A counter as shown in lists: 950, 1.2K, 3.4M. */
    public static String formatCounter(AppConfig config, int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000.0);
    }

    /** Milliseconds from now until a "yyyy-MM-dd HH:mm:ss" deadline; 0 when passed or unreadable. */
    public static long getRemainingTime(String deadline) {
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(deadline);
            return Math.max(0, end.getTime() - System.currentTimeMillis());
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "HH:MM:SS", with the days in front ("2:05:10:00") when a day or more is left. */
    public static String formatRemainingTime(AppConfig config, long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        return days > 0 ? days + ":" + time : time;
    }

    /** True when a post's comma-separated subscribe ids name at least one subscription. */
    public static boolean hasSubscribeIds(String ids) {
        return !ids.replace(",", "").trim().isEmpty();
    }

    /** True when one of the comma-separated ids is among the user's subscriptions. */
    public static boolean isSubscribed(String ids, List<SubscribeOrderItem> subscriptions) {
        for (String id : ids.split(",")) {
            for (SubscribeOrderItem item : subscriptions) {
                if (item.getId().equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesCartMode(AppConfig config, String mode) {
        return config.getCartMode().equals(mode);
    }

    /** The MIME type of a file extension ("pdf", "jpg"); any type when unknown. */
    public static String getMimeType(String ext) {
        String type = URLConnection.guessContentTypeFromName("file." + ext.toLowerCase(Locale.US));
        return type != null ? type : "*/*";
    }

    // The application context prepareActivity keeps, for the icons getIcon draws
    private static Context appContext;
    private static final OkHttpClient imageClient = new OkHttpClient();
    private static final AsyncExecutor imageLoader = new AsyncExecutor();

    /**
     * Runs early in each screen's onCreate, before its layout is inflated: keeps the application
     * context and makes the icon font ready for the icon views.
     */
    public static void prepareActivity(AppPreferences preferences, Activity activity) {
        appContext = activity.getApplicationContext();
        Iconics.init(appContext);
        Iconics.registerFont(new CommunityMaterial());
    }

    /** "#RRGGBB" or "#AARRGGBB"; a value that is not a colour gives grey. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return Color.GRAY;
        }
    }

    /**
     * Text and icon colours. The config's colours are for a light background; the dark theme draws
     * them as greys that get lighter with the level (2 icons, 3 secondary text, 5 titles).
     */
    public static int resolveColor(Context context, String color, boolean dark, int level) {
        if (!dark) {
            return parseColor(color);
        }
        int grey = Math.min(255, 130 + level * 25);
        return Color.rgb(grey, grey, grey);
    }

    /** Background colours: the config's colour, or in the dark theme a dark grey, lighter with the level. */
    public static int resolveBackgroundColor(AppConfig config, Context context, boolean dark, String color, int level) {
        if (!dark) {
            return parseColor(color);
        }
        int grey = Math.min(255, level * 8);
        return Color.rgb(grey, grey, grey);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int stringDpToPx(String dp) {
        return dpToPx(toInt(dp));
    }

    /** Heights in the config are for a 360dp-wide screen; this scales one (dp) to this screen's width. */
    public static int scaleHeight(Context context, int heightDp) {
        return heightDp * context.getResources().getConfiguration().screenWidthDp / 360;
    }

    /**
     * Shows a plain placeholder, then fetches the image off the main thread and sets it on the main
     * thread, unless the view has been given another url meanwhile (recycled list items).
     */
    public static void loadImage(Context context, String url, ImageView view, AppConfig config, boolean dark) {
        view.setImageDrawable(new ColorDrawable(dark ? Color.DKGRAY : Color.LTGRAY));
        view.setTag(url);
        if (url.equals("")) {
            return;
        }
        imageLoader.execute(() -> {
            try (Response response = imageClient.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                return BitmapFactory.decodeStream(response.body().byteStream());
            }
        }, new AsyncExecutor.AsyncCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap != null && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(String error) {
                Log.w("AppUtil", "image " + url + " not loaded: " + error);
            }
        });
    }

    /** An icon of the registered font. The config names icons "mdi-x"; community-material keys them "cmd-x". */
    public static IconicsDrawable getIcon(String code) {
        return new IconicsDrawable(appContext).icon(code.startsWith("mdi-") ? "cmd-" + code.substring(4) : code);
    }

    /**
     * Shows the post's price with its currency, the old price struck through and the discount
     * percent when the post has them; a post without a price hides the row. A non-empty
     * overrideColor colours it all, else the title colour does the price and the description
     * colour the rest.
     */
    public static void showPrice(Context context, Post post, TypefaceLoader typefaces, AppConfig config, AppText text, View priceLayout, TextView priceText, TextView oldPriceText, TextView discountText, TextView currencyText, IconicsImageView priceIcon, boolean dark, String overrideColor) {
        if (post.getPrice().equals("")) {
            priceLayout.setVisibility(View.GONE);
            return;
        }
        priceLayout.setVisibility(View.VISIBLE);
        String font = config.getFontOfAppEnvironment();
        int priceColor = overrideColor.equals("") ? resolveColor(context, config.getInlistTitleTextColor(), dark, 5) : parseColor(overrideColor);
        int otherColor = overrideColor.equals("") ? resolveColor(context, config.getInlistDescTextColor(), dark, 3) : parseColor(overrideColor);
        priceText.setText(post.getPrice());
        priceText.setTypeface(typefaces.getTypeface(font, true));
        priceText.setTextColor(priceColor);
        priceIcon.setColorFilter(priceColor, PorterDuff.Mode.SRC_IN);
        currencyText.setText(post.getCurrency());
        oldPriceText.setText(post.getOldPrice());
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceText.setVisibility(post.getOldPrice().equals("") ? View.GONE : View.VISIBLE);
        discountText.setText(post.getDiscount() + "%");
        discountText.setVisibility(post.getDiscount().equals("") ? View.GONE : View.VISIBLE);
        for (TextView view : new TextView[]{currencyText, oldPriceText, discountText}) {
            view.setTypeface(typefaces.getTypeface(font, false));
            view.setTextColor(otherColor);
        }
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** A snackbar over the container, in the app's font and layout direction. */
    public static void showSnackbar(AppConfig config, AppCompatActivity activity, ViewGroup container, String message) {
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
        text.setTypeface(new TypefaceLoader(activity).getTypeface(config.getFontOfAppEnvironment(), false));
        snackbar.getView().setLayoutDirection(config.getAppLayoutsDirection().equals("rtl") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        snackbar.show();
    }

    /** Opens the post screen for the post; position and source, where it was tapped, are not needed to open it. */
    public static void openPost(AppCompatActivity activity, RootConfig rootConfig, Navigator navigator, ViewGroup container, Post post, int position, String source) {
        navigator.open(PostActivity.class, "post_id", post.getId());
    }

    /**
     * A screen the cart started came back done (RESULT_OK): the cart list loads again for the user
     * now stored, since that screen may have changed the cart.
     */
    public static void handleActivityResult(int requestCode, int resultCode, AppPreferences prefs, CartActivity activity) {
        if (resultCode == Activity.RESULT_OK) {
            ((CartListFragment) activity.getSupportFragmentManager().findFragmentByTag("CartListFragment")).load(prefs.getUserId());
        }
    }

    /**
     * Styles a screen's own action bar: the back arrow points to where the layout starts, the arrow
     * and the title take the themed text colour and the title font, and the page below (rootView)
     * the themed page colour.
     */
    public static void styleActionbar(AppCompatActivity activity, AppConfig config, UiHelper helper, boolean dark, IconicsImageView backIcon, TextView title, LinearLayout rootView) {
        int textColor = resolveColor(activity, "#212121", dark, 5);
        backIcon.setIcon(getIcon(config.getAppLayoutsDirection().equals("rtl") ? "mdi-arrow-right" : "mdi-arrow-left"));
        backIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        title.setTextColor(textColor);
        title.setTypeface(helper.getTitleTypeface(config));
        rootView.setBackgroundColor(resolveBackgroundColor(config, activity, dark, "#f5f5f5", 2));
    }


    /** Copies a picked file (a file or content URI) into the cache under name, e.g. for an upload. */
    public static File copyToCache(Context context, Uri uri, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) out.write(buffer, 0, read);
        }
        return file;
    }
}
