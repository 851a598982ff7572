package engine;

import static engine.Engine.text;
import static engine.Engine.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Engine stand-in, account lists: a user's orders, purchases and support tickets with their
 * replies (seed/orders.json, purchases.json, tickets.json, ticket_replies.json, each row with its
 * user_id or ticket_id), and quizzes (seed/quizzes.json) sent without their answers and scored on
 * submit.
 */
final class ListActions {
    private final JsonArray orders = Engine.seed("orders").getAsJsonArray();
    private final JsonArray purchases = Engine.seed("purchases").getAsJsonArray();
    private final JsonArray tickets = Engine.seed("tickets").getAsJsonArray();
    private final JsonArray replies = Engine.seed("ticket_replies").getAsJsonArray();
    private final JsonArray quizzes = Engine.seed("quizzes").getAsJsonArray();

    ListActions(Engine engine) {
        engine.on("Order", "get_list", p -> rows(orders, "user_id", user(p)));
        engine.on("Order", "get", p -> mine(orders, p, "سفارش پیدا نشد", "order not found"));
        engine.on("Purchase", "get_list", p -> rows(purchases, "user_id", user(p)));
        engine.on("Ticket", "get_list", p -> rows(tickets, "user_id", user(p)));
        engine.on("Ticket", "get", p -> mine(tickets, p, "تیکت پیدا نشد", "ticket not found"));
        engine.on("Ticket", "get_replies", p -> rows(replies, "ticket_id", text(mine(tickets, p, "تیکت پیدا نشد", "ticket not found"), "id")));
        engine.on("Quiz", "get", this::quiz);
        engine.on("Quiz", "submit", this::submit);
    }

    /** The rows whose key holds value. */
    private static JsonArray rows(JsonArray table, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : table) {
            if (value.equals(text(row.getAsJsonObject(), key))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The row with params' id that belongs to params' user. */
    private static JsonObject mine(JsonArray table, JsonObject params, String fa, String en) throws EngineError {
        for (JsonElement row : rows(table, "user_id", user(params))) {
            if (text(row.getAsJsonObject(), "id").equals(text(params, "id"))) {
                return row.getAsJsonObject();
            }
        }
        throw new EngineError(404, 404, fa, en);
    }

    private JsonObject findQuiz(JsonObject params) throws EngineError {
        user(params);
        for (JsonElement quiz : quizzes) {
            if (text(quiz.getAsJsonObject(), "id").equals(text(params, "id"))) {
                return quiz.getAsJsonObject();
            }
        }
        throw new EngineError(404, 404, "آزمون پیدا نشد", "quiz not found");
    }

    private JsonElement quiz(JsonObject params) throws EngineError {
        JsonObject quiz = findQuiz(params).deepCopy();
        for (JsonElement question : quiz.getAsJsonArray("questions")) {
            question.getAsJsonObject().remove("answer");
        }
        return quiz;
    }

    private JsonElement submit(JsonObject params) throws EngineError {
        JsonArray questions = findQuiz(params).getAsJsonArray("questions");
        JsonObject answers = params.has("answers") && params.get("answers").isJsonObject() ? params.getAsJsonObject("answers") : new JsonObject();
        int score = 0;
        for (JsonElement question : questions) {
            JsonObject q = question.getAsJsonObject();
            if (text(q, "answer").equals(text(answers, text(q, "id")))) {
                score++;
            }
        }
        return Engine.ok("امتیاز شما: " + score + " از " + questions.size(), "score " + score + " of " + questions.size());
    }
}
