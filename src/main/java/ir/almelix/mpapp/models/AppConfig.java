/*
 * Holds the engine's app settings as plain string fields, each with a getter that returns the
 * field unchanged. ModelJson's Gson fills the fields by reflection from their names, so renaming a
 * field changes the key it reads, and the renamed field stays "" until the engine sends that new
 * key.
 */
package ir.almelix.mpapp.models;

/**
 * The app's settings from the engine's config ("app_config"). Every value is a string, "" when the
 * engine leaves it out; JSON keys are the snake_case form of the field names (see ModelJson).
 */
public class AppConfig {
    /**
     * Gson builds the object through the implicit no-argument constructor, so these ""
     * initializers run first and only keys present in the JSON overwrite them; this field is read
     * from "amazing_discount_text_color".
     */
    public String amazingDiscountTextColor = "";

    public String getAmazingDiscountTextColor() {
        return amazingDiscountTextColor;
    }

    /**
     * The dark-theme colour is its own key, "amazing_discount_text_color_dark", and is not derived
     * from the light value.
     */
    public String amazingDiscountTextColorDark = "";

    public String getAmazingDiscountTextColorDark() {
        return amazingDiscountTextColorDark;
    }

    public String appDebugMode = "";

    public String getAppDebugMode() {
        return appDebugMode;
    }

    public String appLayoutsDirection = "";

    public String getAppLayoutsDirection() {
        return appLayoutsDirection;
    }

    public String appStartWithDarkTheme = "";

    public String getAppStartWithDarkTheme() {
        return appStartWithDarkTheme;
    }

    /**
     * TypefaceLoader turns this name into fonts/<name>.ttf in the assets, and UiHelper asks for it
     * in bold; left at "", both get the system default typeface.
     */
    public String fontOfAppEnvironment = "";

    public String getFontOfAppEnvironment() {
        return fontOfAppEnvironment;
    }

    public String inlistBoxBackgroundColor = "";

    public String getInlistBoxBackgroundColor() {
        return inlistBoxBackgroundColor;
    }

    public String inlistDateColor = "";

    public String getInlistDateColor() {
        return inlistDateColor;
    }

    public String inlistDescTextColor = "";

    public String getInlistDescTextColor() {
        return inlistDescTextColor;
    }

    /**
     * A line count kept as text: Gson's string adapter accepts a JSON number here, so 3 arrives as
     * "3" and must be parsed before use, while an absent key leaves "".
     */
    public String inlistDescriptionMaxLine = "";

    public String getInlistDescriptionMaxLine() {
        return inlistDescriptionMaxLine;
    }

    public String inlistLikeCounterColor = "";

    public String getInlistLikeCounterColor() {
        return inlistLikeCounterColor;
    }

    public String inlistProTagAvailableBackgroundColor = "";

    public String getInlistProTagAvailableBackgroundColor() {
        return inlistProTagAvailableBackgroundColor;
    }

    public String inlistProTagAvailableIconCode = "";

    public String getInlistProTagAvailableIconCode() {
        return inlistProTagAvailableIconCode;
    }

    public String inlistProTagAvailableIconColor = "";

    public String getInlistProTagAvailableIconColor() {
        return inlistProTagAvailableIconColor;
    }

    public String inlistProTagBackgroundColor = "";

    public String getInlistProTagBackgroundColor() {
        return inlistProTagBackgroundColor;
    }

    public String inlistProTagIconCode = "";

    public String getInlistProTagIconCode() {
        return inlistProTagIconCode;
    }

    public String inlistProTagIconColor = "";

    public String getInlistProTagIconColor() {
        return inlistProTagIconColor;
    }

    /**
     * This name is plural, so its key is "inlist_title_max_lines", unlike the singular
     * "inlist_description_max_line" above.
     */
    public String inlistTitleMaxLines = "";

    public String getInlistTitleMaxLines() {
        return inlistTitleMaxLines;
    }

    public String inlistTitleTextColor = "";

    public String getInlistTitleTextColor() {
        return inlistTitleTextColor;
    }

    public String inlistViewCounterColor = "";

    public String getInlistViewCounterColor() {
        return inlistViewCounterColor;
    }

    public String likeCounterIconColor = "";

    public String getLikeCounterIconColor() {
        return likeCounterIconColor;
    }

    public String linePostsBoxCornerRadius = "";

    public String getLinePostsBoxCornerRadius() {
        return linePostsBoxCornerRadius;
    }

    public String linePostsImgCornerRadius = "";

    public String getLinePostsImgCornerRadius() {
        return linePostsImgCornerRadius;
    }

    public String linePostsImgMargin = "";

    public String getLinePostsImgMargin() {
        return linePostsImgMargin;
    }

    /**
     * Flags are strings too: a JSON true becomes "true" through Gson's string adapter, so the
     * field holds text, not a boolean.
     */
    public String linePostsShowDates = "";

    public String getLinePostsShowDates() {
        return linePostsShowDates;
    }

    public String linePostsShowLikes = "";

    public String getLinePostsShowLikes() {
        return linePostsShowLikes;
    }

    public String linePostsShowPostViews = "";

    public String getLinePostsShowPostViews() {
        return linePostsShowPostViews;
    }

    public String linePostsShowPrice = "";

    public String getLinePostsShowPrice() {
        return linePostsShowPrice;
    }

    /**
     * The key is "navigationbar_light_mode", because navigationbar is one lowercase word in the
     * field name and no underscore splits it.
     */
    public String navigationbarLightMode = "";

    public String getNavigationbarLightMode() {
        return navigationbarLightMode;
    }

    public String notificationbarLightMode = "";

    public String getNotificationbarLightMode() {
        return notificationbarLightMode;
    }

    public String orientationLimit = "";

    public String getOrientationLimit() {
        return orientationLimit;
    }

    public String showDateOfPost = "";

    public String getShowDateOfPost() {
        return showDateOfPost;
    }

    public String showLikesOfPost = "";

    public String getShowLikesOfPost() {
        return showLikesOfPost;
    }

    public String showViewsOfPost = "";

    public String getShowViewsOfPost() {
        return showViewsOfPost;
    }

    public String viewCounterIconColor = "";

    public String getViewCounterIconColor() {
        return viewCounterIconColor;
    }

    /**
     * An id kept as a string, unlike CategoriesItem.id, which is an int; a JSON number fills it
     * with its text, so 12 becomes "12".
     */
    public String homePostId = "";

    public String getHomePostId() {
        return homePostId;
    }

    /**
     * Light and dark bar colours come from separate keys, "notificationbar_color" and
     * "notificationbar_color_dark".
     */
    public String notificationbarColor = "";

    public String getNotificationbarColor() {
        return notificationbarColor;
    }

    public String notificationbarColorDark = "";

    public String getNotificationbarColorDark() {
        return notificationbarColorDark;
    }

    public String navigationbarColor = "";

    public String getNavigationbarColor() {
        return navigationbarColor;
    }

    public String navigationbarColorDark = "";

    public String getNavigationbarColorDark() {
        return navigationbarColorDark;
    }

    public String secureScreen = "";

    public String getSecureScreen() {
        return secureScreen;
    }

    // The app store the market purchase goes through ("bazaar" or "myket").
    public String gatewayMarket = "";

    public String getGatewayMarket() {
        return gatewayMarket;
    }

    // How the cart groups its items; AppUtil.matchesCartMode compares it ("combine" or "separate").
    public String cartMode = "";

    /**
     * Read from the key "cart_mode"; an absent key returns "", which equals neither named mode.
     */
    public String getCartMode() {
        return cartMode;
    }
}
