/*
 * Converts the outcome of a Retrofit call with a raw ResponseBody into one call on an
 * OnlineDAO.PendingPurchaseCallback. onResponse splits on isSuccessful: a 2xx body is read once
 * and parsed into a Bs5Response for onSuccess, while a failing status either becomes serverError
 * for 5xx or has its error body tried as Bs5Response JSON. onFailure handles calls that got no
 * reply. The dao is consulted only for dao.errors, and each listener call is skipped when the
 * listener is null.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the async response of a Bs5Response request made for an {@link OnlineDAO.PendingPurchaseCallback}.
 */
public final class Bs5CallbackForPurchaseActivity implements Callback<ResponseBody> {

    /**
     * Source of the error objects readError, parseError, serverError, httpError and
     * connectionError.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.PendingPurchaseCallback listener;

    /**
     * The listener is stored as OnlineDAO.PendingPurchaseCallback.
     */
    public Bs5CallbackForPurchaseActivity(OnlineDAO dao, OnlineDAO.PendingPurchaseCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only 2xx statuses enter this branch; for example 302 or 401 take the else branch.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // The whole body is read into memory as one string; catching Exception also covers
                // a NullPointerException from a null body.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // Leaving here keeps the parse from running after the read failed.
                return;
            }

            try {
                Bs5Response bs5Response = Bs5Response.fromJson(jsonString);
                if (listener != null) {
                    // onSuccess sits inside the try, so a JsonParseException raised by the
                    // listener is reported as parseError as well.
                    listener.onSuccess(bs5Response);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    // The body was read but was not valid Bs5Response JSON.
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // For example 500 or 503 reports serverError without touching the error body.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String errorJson;
                try {
                    // Reached for failing statuses below 500, such as 400 or 404, where the server
                    // may explain the error in its body.
                    errorJson = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    // This return is required: errorJson is unassigned after the
                    // catch, and the parse must not run.
                    return;
                }

                try {
                    // Only a body that parses as Bs5Response is mapped through ErrorMapper.create;
                    // otherwise the HTTP status alone is reported.
                    Bs5Response errorResponse = Bs5Response.fromJson(errorJson);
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
            // Timeouts and other transport failures all arrive here, and t is not inspected, so
            // each becomes connectionError.
            listener.onError(dao.errors.connectionError());
        }
    }
}
