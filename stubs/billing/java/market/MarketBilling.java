package market;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app store's (Bazaar/Myket) billing library. A purchase gets a fresh token and is
 * always answered unpaid: no payment can be made here. Only a test's own markPaid call sets a token
 * paid; the engine stand-in's purchase check asks isPaid.
 */
public final class MarketBilling {
    // token -> paid, for every token a purchase gave
    private static final Map<String, Boolean> tokens = new HashMap<>();

    public interface PurchaseCallback {
        void onResult(String purchaseToken, boolean paid);
    }

    public static void purchase(String sku, String payload, PurchaseCallback cb) {
        String token = UUID.randomUUID().toString();
        synchronized (MarketBilling.class) {
            tokens.put(token, false);
        }
        cb.onResult(token, false);
    }

    public static synchronized boolean isPaid(String token) {
        return tokens.getOrDefault(token, false);
    }

    /** For tests only: marks a token that purchase gave as paid (other tokens stay unknown). */
    public static synchronized void markPaid(String token) {
        tokens.replace(token, true);
    }
}
