/*
 * Delivers the result of an order list request to an OrderListActivity. A 2xx body is read once
 * and parsed by Order.fromJsonArray into a List of Order for onSuccess. Failing replies are not
 * parsed as orders: a 5xx gives serverError, and other statuses try the error body as Bs5Response
 * JSON so ErrorMapper.create can use the server's code and getFa() text, falling back to
 * httpError(statusCode). Read failures, parse failures and calls with no reply each map to a fixed
 * error from dao.errors.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.OrderListActivity;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Order;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the async response of a "fetch order list" request.
 */
public final class OrderListResponseHandler implements Callback<ResponseBody> {

    /**
     * Read only for dao.errors when building error values.
     */
    public final OnlineDAO dao;
    /**
     * Held as the activity type itself, so onSuccess here takes the parsed order list.
     */
    public final OrderListActivity listener;

    public OrderListResponseHandler(OnlineDAO dao, OrderListActivity listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Statuses 200 to 299 count as success.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // The body is read once into a string; a NullPointerException from a null body is
                // also caught and reported as readError.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // Stops here so the array parse never runs after a failed read.
                return;
            }

            try {
                // The success body is expected to be a JSON array of orders; anything that fails
                // to parse becomes parseError.
                List<Order> orderList = Order.fromJsonArray(jsonString);
                if (listener != null) {
                    listener.onSuccess(orderList);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // 5xx codes such as 500 report serverError without reading the body.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String jsonString;
                try {
                    // For a failing status below 500, such as 404, the error body is read.
                    jsonString = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    return;
                }
                try {
                    // Error bodies use the Bs5Response shape, not Order, even though success
                    // bodies hold orders.
                    Bs5Response errorResponse = Bs5Response.fromJson(jsonString);
                    if (listener != null) {
                        listener.onError(ErrorMapper.create(errorResponse.getCode(), errorResponse.getFa()));
                    }
                } catch (JsonParseException e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (listener != null) {
            // No HTTP reply was received; t is ignored and connectionError is sent.
            listener.onError(dao.errors.connectionError());
        }
    }
}
