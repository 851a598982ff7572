/*
 * Carries the app's display texts as string fields with matching getters. Gson fills them by field
 * name, so errorServerOrInternetDown reads the key "error_server_or_internet_down".
 */
package ir.almelix.mpapp.models;

/**
 * The app's texts from the engine's config ("app_text"), "" when the engine leaves one out.
 */
public class AppText {
    public String addressAndShipping = "";

    public String getAddressAndShipping() {
        return addressAndShipping;
    }

    public String amazingDiscount = "";

    public String getAmazingDiscount() {
        return amazingDiscount;
    }

    public String cart = "";

    public String getCart() {
        return cart;
    }

    public String errorServerOrInternetDown = "";

    public String getErrorServerOrInternetDown() {
        return errorServerOrInternetDown;
    }

    public String errorWrongJsonType = "";

    public String getErrorWrongJsonType() {
        return errorWrongJsonType;
    }

    /**
     * The generic error text reads the key "error", since a one-word name gets no underscore.
     */
    public String error = "";

    public String getError() {
        return error;
    }
}
