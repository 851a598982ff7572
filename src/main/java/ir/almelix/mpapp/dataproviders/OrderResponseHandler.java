/*
 * Handles the reply to a single-order request for an OnlineDAO.OrderCallback. A 2xx body is read
 * to a string, parsed by Order.fromJson and passed to onSuccess. Failing statuses are split into
 * 5xx, which gives serverError, and the rest, whose error body is parsed as Bs5Response for
 * ErrorMapper.create with httpError(statusCode) as the fallback. Read errors, parse errors and
 * network failures get fixed errors from dao.errors. Every listener call is skipped when the
 * listener is null.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Order;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the async response of an "order fetch" request.
 */
public final class OrderResponseHandler implements Callback<ResponseBody> {

    /**
     * Used only for its errors factory.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.OrderCallback listener;

    public OrderResponseHandler(OnlineDAO dao, OnlineDAO.OrderCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only 2xx statuses, for example 200, go on to Order.fromJson.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // string() consumes the body, so it is read once here; any exception, including
                // one from a null body, gives readError.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // The parse must not run after a failed read, hence the early return.
                return;
            }

            try {
                // The body is parsed as one Order object rather than an array.
                Order order = Order.fromJson(jsonString);
                if (listener != null) {
                    // Inside the try, so a JsonParseException from onSuccess would also surface as
                    // parseError.
                    listener.onSuccess(order);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // A 5xx status such as 502 is reported as serverError with the body unread.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String jsonString;
                try {
                    // Failing statuses below 500, such as 400, read the error body for a
                    // server-described error.
                    jsonString = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    return;
                }
                try {
                    // Error replies are parsed as Bs5Response, while success replies are parsed as
                    // Order.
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
            // Transport failures with no HTTP reply always become connectionError.
            listener.onError(dao.errors.connectionError());
        }
    }
}
