/*
 * Delivers the result of an order request to an OrderCallback. A successful body is parsed into an
 * Order, not a Bs5Response, and passed to onSuccess. Failures reach onError: read and parse
 * problems, server errors and connection errors come from dao.errors. A parseable error body is
 * decoded as Bs5Response and mapped with ErrorMapper.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.OrderActivity;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Order;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OrderResponseCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.OrderCallback listener;

    /**
     * Takes an OrderActivity and stores it as an OrderCallback, so OrderActivity must implement
     * that interface and no other listener type can be passed here.
     */
    public OrderResponseCallback(OnlineDAO dao, OrderActivity listener) {
        this.dao      = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            String json;
            try {
                json = response.body().string();
            } catch (Exception e) {
                if (listener != null) listener.onError(dao.errors.readError());
                // an unreadable or missing body is reported and not parsed
                return;
            }
            try {
                // Only success bodies are read as Order; error bodies below still use the shared
                // Bs5Response format.
                Order order = Order.fromJson(json);
                if (listener != null) listener.onSuccess(order);
            } catch (JsonParseException e) {
                if (listener != null) listener.onError(dao.errors.parseError());
            }
        } else {
            int code = response.code();
            if (code >= 500 && code < 599) {
                // A 5xx status such as 503 skips the body and reports serverError.
                if (listener != null) listener.onError(dao.errors.serverError());
            } else {
                String errorJson;
                try {
                    errorJson = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) listener.onError(dao.errors.httpError(code));
                    return;
                }
                try {
                    Bs5Response error = Bs5Response.fromJson(errorJson);
                    if (listener != null)
                        listener.onError(ErrorMapper.create(error.getCode(), error.getFa()));
                } catch (JsonParseException e) {
                    if (listener != null) listener.onError(dao.errors.httpError(code));
                }
            }
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (listener != null) listener.onError(dao.errors.connectionError());
    }
}
