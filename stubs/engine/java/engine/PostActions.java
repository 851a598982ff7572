package engine;

import static engine.Engine.text;
import static engine.Engine.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Engine stand-in, post area: posts (seed/posts.json) by id, by type or by category, each user's
 * favourites, polls (seed/polls.json) counting one vote per user, and forms (seed/forms.json).
 * A poll with subscribe ids takes votes only from users holding one of them
 * (seed/subscriptions.json, by user id). Favourites and votes live in memory.
 */
final class PostActions {
    private final JsonArray posts = Engine.seed("posts").getAsJsonArray();
    private final JsonArray polls = Engine.seed("polls").getAsJsonArray();
    private final JsonArray forms = Engine.seed("forms").getAsJsonArray();
    private final JsonObject subscriptions = Engine.seed("subscriptions").getAsJsonObject();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    // poll id -> user id -> option id
    private final Map<String, Map<String, String>> votes = new HashMap<>();

    PostActions(Engine engine) {
        engine.on("Post", "get", this::get);
        engine.on("Post", "get_list_by_type", p -> list(p, "post_type", text(p, "type")));
        engine.on("Post", "get_list_by_cat", p -> list(p, "cat_id", text(p, "cat_id")));
        engine.on("Post", "add_post_to_fav", p -> favourite(p, true));
        engine.on("Post", "remove_post_from_fav", p -> favourite(p, false));
        engine.on("Poll", "get", p -> poll(text(p, "id"), ""));
        engine.on("Poll", "vote", this::vote);
        engine.on("Form", "get", p -> find(forms, text(p, "id"), "فرم پیدا نشد", "no such form").deepCopy());
    }

    private static JsonObject find(JsonArray items, String id, String fa, String en) throws EngineError {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject();
        }
        throw new EngineError(404, 404, fa, en);
    }

    private JsonElement get(JsonObject params) throws EngineError {
        JsonObject post = find(posts, text(params, "id"), "مطلب پیدا نشد", "no such post").deepCopy();
        String userId = text(params, "user_id");
        post.addProperty("is_fav", favourites.getOrDefault(userId, Set.of()).contains(text(post, "post_type") + ":" + text(post, "id")));
        post.add("user_subscribes", subscriptions.has(userId) ? subscriptions.get(userId) : new JsonArray());
        return post;
    }

    /** Posts whose key has the value, ordered by order_by (a numeric field, or date) downwards, at most limit. */
    private JsonElement list(JsonObject params, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement post : posts) {
            if (text(post.getAsJsonObject(), key).equals(value)) found.add(post.getAsJsonObject());
        }
        String orderBy = text(params, "order_by");
        if (orderBy.equals("date")) {
            found.sort(Comparator.comparing((JsonObject post) -> text(post, "date")).reversed());
        } else if (!orderBy.isEmpty()) {
            found.sort(Comparator.comparingInt((JsonObject post) -> post.has(orderBy) ? post.get(orderBy).getAsInt() : 0).reversed());
        }
        int limit = text(params, "limit").isEmpty() ? found.size() : Integer.parseInt(text(params, "limit"));
        JsonArray answer = new JsonArray();
        found.stream().limit(limit).forEach(answer::add);
        return answer;
    }

    private JsonElement favourite(JsonObject params, boolean add) throws EngineError {
        Set<String> userFavourites = favourites.computeIfAbsent(user(params), id -> new HashSet<>());
        String post = text(params, "post_type") + ":" + text(params, "post_id");
        if (add) {
            userFavourites.add(post);
            return Engine.ok("به علاقه‌مندی‌ها افزوده شد", "added to favourites");
        }
        userFavourites.remove(post);
        return Engine.ok("از علاقه‌مندی‌ها حذف شد", "removed from favourites");
    }

    /** The poll with its seed votes plus the counted ones; user_vote is that user's option. */
    private JsonObject poll(String id, String userId) throws EngineError {
        JsonObject poll = find(polls, id, "نظرسنجی پیدا نشد", "no such poll").deepCopy();
        Map<String, String> counted = votes.getOrDefault(id, Map.of());
        for (JsonElement option : poll.getAsJsonArray("options")) {
            JsonObject item = option.getAsJsonObject();
            long extra = counted.values().stream().filter(text(item, "id")::equals).count();
            item.addProperty("votes", item.get("votes").getAsInt() + extra);
        }
        poll.addProperty("user_vote", counted.getOrDefault(userId, ""));
        return poll;
    }

    private JsonElement vote(JsonObject params) throws EngineError {
        String userId = user(params);
        String pollId = text(params, "id");
        JsonObject poll = poll(pollId, userId);
        find(poll.getAsJsonArray("options"), text(params, "option_id"), "گزینه نامعتبر است", "no such option");
        String needed = text(poll, "subscribe_ids");
        if (!needed.isEmpty() && !subscribed(userId, needed)) {
            throw new EngineError(402, 402, "این نظرسنجی فقط برای مشترکان است", "subscribers only");
        }
        Map<String, String> counted = votes.computeIfAbsent(pollId, id -> new HashMap<>());
        if (counted.containsKey(userId)) {
            throw new EngineError(409, 409, "شما قبلا در این نظرسنجی رای داده‌اید", "already voted");
        }
        counted.put(userId, text(params, "option_id"));
        return poll(pollId, userId);
    }

    private boolean subscribed(String userId, String needed) {
        if (!subscriptions.has(userId)) return false;
        for (JsonElement held : subscriptions.getAsJsonArray(userId)) {
            for (String id : needed.split(",")) {
                if (text(held.getAsJsonObject(), "id").equals(id.trim())) return true;
            }
        }
        return false;
    }
}
