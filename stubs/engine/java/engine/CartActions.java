package engine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Engine stand-in, cart area: Cart/get answers the items in the user's cart (seed/cart.json maps a
 * user id to its items; a user with no entry has an empty cart).
 */
final class CartActions {

    CartActions(Engine engine) {
        engine.on("Cart", "get", this::get);
    }

    private JsonElement get(JsonObject params) throws EngineError {
        String userId = params.has("user_id") ? params.get("user_id").getAsString() : "";
        if (userId.isEmpty()) {
            throw new EngineError(401, 401, "برای دیدن سبد خرید وارد شوید", "sign in to see the cart");
        }
        JsonObject carts = Engine.seed("cart").getAsJsonObject();
        return carts.has(userId) ? carts.get(userId) : new JsonArray();
    }
}
