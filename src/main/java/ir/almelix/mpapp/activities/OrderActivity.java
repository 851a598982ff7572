/*
 * Shows one order. request asks the DAO for the order named by the order_id extra, together with
 * the user id. onSuccess writes the title, date, status, total price and address on separate lines
 * into status, and an error's message replaces them.
 */
package ir.almelix.mpapp.activities;

import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.models.Order;
import ir.almelix.mpapp.models.SimpleError;

/**
 * One of the signed-in user's orders, opened with the extra "order_id".
 */
public class OrderActivity extends AccountScreen implements OnlineDAO.OrderCallback {

    @Override
    protected void request(String userId) {
        onlineDAO.getOrder(userId, getIntent().getStringExtra("order_id"), this);
    }

    @Override
    public void onError2(SimpleError error) {
        status.setText(error.getErrorMessage());
    }

    @Override
    public void onSuccess(Order order) {
        status.setText(order.getTitle() + "\n" + order.getDate() + "\n" + order.getStatus()
                + "\n" + order.getTotalPrice() + "\n" + order.getAddress());
    }
}
