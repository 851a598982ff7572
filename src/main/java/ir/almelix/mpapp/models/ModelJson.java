package ir.almelix.mpapp.models;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson set-up shared by the models: a JSON key is the snake_case form of its field's name
 * (appLayoutsDirection is "app_layouts_direction"). Empty input, "null" and malformed JSON all
 * throw JsonParseException, which the response handlers catch.
 */
public final class ModelJson {
    public static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static <T> T parse(String json, Class<T> type) {
        T value = GSON.fromJson(json, type);
        if (value == null) {
            throw new JsonParseException("empty response");
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseList(String json, Class<T> type) {
        List<T> value = (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        if (value == null) {
            throw new JsonParseException("empty response");
        }
        return value;
    }
}
