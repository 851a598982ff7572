/*
 * Carries the four parts of an engine request, set once in the constructor; ApiService.send posts
 * it as the JSON body.
 */
package ir.almelix.mpapp.models.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The body of every engine request (POST api).
 */
public class MajorRequestJson {
    /**
     * SerializedName fixes each JSON key, so renaming a field leaves the wire format unchanged.
     */
    @SerializedName("api_key")
    public final String apiKey;
    @SerializedName("controller")
    public final String controller;
    @SerializedName("action")
    public final String action;
    @SerializedName("params")
    public final Map<String, Object> params;

    public MajorRequestJson(String apiKey, String controller, String action, Map<String, Object> params) {
        this.apiKey = apiKey;
        this.controller = controller;
        this.action = action;
        this.params = params;
    }
}
