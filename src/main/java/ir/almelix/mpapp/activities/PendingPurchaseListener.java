/*
 * Relays the pending-purchase outcome to the screen behind a GatewayTransferCallback. Both
 * outcomes end in showResult on that callback's activity: the error's message on failure, the
 * response's getFa text on success.
 */
package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.SimpleError;

/**
 * Shows the outcome of an offline transfer's pending purchase request on its GatewayActivity.
 */
public class PendingPurchaseListener implements OnlineDAO.PendingPurchaseCallback {
    public final GatewayTransferCallback callback;

    public PendingPurchaseListener(GatewayTransferCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError11(SimpleError error) {
        callback.activity.showResult(error.getErrorMessage());
    }

    @Override
    public final void onSuccess(Bs5Response origin) {
        callback.activity.showResult(origin.getFa());
    }
}
