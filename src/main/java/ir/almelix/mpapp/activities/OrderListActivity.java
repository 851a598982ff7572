/*
 * Lists the user's orders. request fetches them with the user id, and onSuccess adds one row per
 * order showing its title, status and total price, or the empty text when there are none. Each
 * row's click opens OrderActivity with that order's id as order_id, through one Navigator shared
 * by all rows.
 */
package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.R;
import ir.almelix.mpapp.models.Order;
import ir.almelix.mpapp.models.SimpleError;
import navigation.Navigator;

import java.util.List;

/**
 * The signed-in user's orders; a row opens the order (OrderActivity).
 */
public class OrderListActivity extends AccountScreen {

    @Override
    protected void request(String userId) {
        onlineDAO.getOrders(userId, this);
    }

    public void onError(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    public void onSuccess(List<Order> orders) {
        status.setText(orders.isEmpty() ? getString(R.string.account_empty) : "");
        Navigator navigator = new Navigator(this);
        for (Order order : orders) {
            addRow(order.getTitle() + "\n" + order.getStatus() + " · " + order.getTotalPrice())
                    .setOnClickListener(v -> navigator.open(OrderActivity.class, "order_id", order.getId()));
        }
    }
}
