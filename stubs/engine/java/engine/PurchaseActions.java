package engine;

import static engine.Engine.text;
import static engine.Engine.user;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import market.MarketBilling;

/**
 * Engine stand-in, purchase area: pending purchases (market or offline transfer), the market
 * purchase check and the wallet balance. Purchases live in memory; balances come from
 * seed/wallets.json. A market purchase is confirmed only when the billing stand-in says its token
 * is paid.
 */
final class PurchaseActions {
    private final Map<String, JsonObject> purchases = new HashMap<>();
    private final JsonObject wallets = Engine.seed("wallets").getAsJsonObject();

    PurchaseActions(Engine engine) {
        engine.on("Purchase", "create_pending_purchase_bazaar_myket", p -> create(p, "market"));
        engine.on("Purchase", "create_pending_purchase_offline_transfer", this::createOffline);
        engine.on("Purchase", "check_purchase_bazaar_myket", this::check);
        engine.on("User", "get_wallet_balance", this::walletBalance);
    }

    private JsonElement create(JsonObject params, String way) throws EngineError {
        JsonObject purchase = params.deepCopy();
        purchase.addProperty("user_id", user(params, "user_id"));
        purchase.addProperty("way", way);
        purchase.addProperty("status", "pending");
        String id = String.valueOf(purchases.size() + 1);
        purchases.put(id, purchase);
        JsonObject answer = "market".equals(way)
                ? Engine.ok("خرید در انتظار پرداخت است", "purchase waiting for payment")
                : Engine.ok("رسید شما ثبت شد و پس از بررسی تایید می شود", "receipt received, waiting for review");
        answer.addProperty("value", id);
        return answer;
    }

    private JsonElement createOffline(JsonObject params) throws EngineError {
        if (text(params, "transfer_proof").trim().isEmpty() && text(params, "transfer_proof_img").isEmpty()) {
            throw new EngineError(400, 400, "رسید انتقال وجه لازم است", "a transfer receipt is required");
        }
        return create(params, "offline_transfer");
    }

    private JsonElement check(JsonObject params) throws EngineError {
        JsonObject purchase = purchases.get(text(params, "purchaseid"));
        if (purchase == null || !text(purchase, "user_id").equals(user(params, "user_id"))) {
            throw new EngineError(404, 404, "خرید پیدا نشد", "purchase not found");
        }
        String token = text(params, "token");
        if (!MarketBilling.isPaid(token)) {
            throw new EngineError(402, 402, "پرداخت انجام نشده است", "not paid");
        }
        purchase.addProperty("status", "paid");
        purchase.addProperty("token", token);
        return Engine.ok("پرداخت تایید شد", "payment confirmed");
    }

    private JsonElement walletBalance(JsonObject params) throws EngineError {
        String userId = user(params, "id");
        String balance = wallets.has(userId) ? wallets.get(userId).getAsString() : "0";
        JsonObject answer = Engine.ok("موجودی کیف پول", "wallet balance");
        answer.addProperty("value", balance);
        return answer;
    }
}
