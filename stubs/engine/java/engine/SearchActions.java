package engine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Engine stand-in, search area: Post/search looks the query up in the seed posts' titles and
 * summaries (seed/posts.json) and in the category titles (seed/categories.json).
 */
final class SearchActions {

    SearchActions(Engine engine) {
        engine.on("Post", "search", this::search);
    }

    private JsonElement search(JsonObject params) throws EngineError {
        String query = params.has("query") ? params.get("query").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        if (query.isEmpty()) {
            throw new EngineError(400, 400, "عبارت جستجو خالی است", "empty search query");
        }
        JsonObject answer = new JsonObject();
        answer.add("posts", matching(Engine.seed("posts").getAsJsonArray(), query, "title", "summary"));
        answer.add("cats", matching(Engine.seed("categories").getAsJsonArray(), query, "title"));
        return answer;
    }

    private static JsonArray matching(JsonArray items, String query, String... keys) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            for (String key : keys) {
                if (object.has(key) && object.get(key).getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(object);
                    break;
                }
            }
        }
        return found;
    }
}
