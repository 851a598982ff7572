/*
 * Lists the user's purchases. request fetches them with the user id, and onSuccess adds one row
 * per purchase showing its title, date and price, or the empty text when there are none. These
 * rows get no click action.
 */
package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.models.Purchase;
import ir.almelix.mpapp.models.SimpleError;

import java.util.List;

/**
 * What the signed-in user has bought.
 */
public class PurchaseListActivity extends AccountScreen {

    @Override
    protected void request(String userId) {
        onlineDAO.getPurchases(userId, this);
    }

    public void onError(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    public void onSuccess(List<Purchase> purchases) {
        status.setText(purchases.isEmpty() ? getString(R.string.account_empty) : "");
        for (Purchase purchase : purchases) {
            addRow(purchase.getTitle() + "\n" + purchase.getDate() + " · " + purchase.getPrice());
        }
    }
}
