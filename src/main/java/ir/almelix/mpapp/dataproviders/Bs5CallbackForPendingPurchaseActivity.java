/*
 * Delivers the result of a raw-body Retrofit call to an OnlineDAO.PendingPurchaseCallback as a
 * single onSuccess or onError. A 2xx reply is read to a string and parsed into a Bs5Response for
 * onSuccess. Read and parse failures, 5xx replies, other failing statuses and network failures
 * each map to their own error object from dao.errors. The exception is a failing non-5xx reply
 * whose body parses, which is mapped by ErrorMapper.create. No state is kept beyond the two final
 * fields, so one instance could serve more than one call.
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
public final class Bs5CallbackForPendingPurchaseActivity implements Callback<ResponseBody> {

    /**
     * Supplies the errors factory for every failure except a mapped server error body.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.PendingPurchaseCallback listener;

    /**
     * A null listener silences every outcome.
     */
    public Bs5CallbackForPendingPurchaseActivity(OnlineDAO dao, OnlineDAO.PendingPurchaseCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A status from 200 to 299 counts as success; for example 201 is parsed like 200.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // string() consumes the one-shot body, so the text is held in a local for the
                // parse below.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // Stops here so the parse never runs after a failed read.
                return;
            }

            try {
                Bs5Response bs5Response = Bs5Response.fromJson(jsonString);
                if (listener != null) {
                    listener.onSuccess(bs5Response);
                }
            } catch (JsonParseException e) {
                // Reached when the 2xx body is not valid Bs5Response JSON.
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // 5xx replies skip the error body and report a generic serverError.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String errorJson;
                try {
                    errorJson = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    return;
                }

                try {
                    // A parsed 4xx body, say for a 400, carries the server's code and getFa() text
                    // into ErrorMapper.create.
                    Bs5Response errorResponse = Bs5Response.fromJson(errorJson);
                    if (listener != null) {
                        listener.onError(ErrorMapper.create(errorResponse.getCode(), errorResponse.getFa()));
                    }
                } catch (JsonParseException e) {
                    if (listener != null) {
                        // A body that is not Bs5Response JSON leaves only the status, so httpError
                        // receives statusCode, for example 404.
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (listener != null) {
            // onFailure means no HTTP reply was received, so nothing is read and connectionError
            // is the only outcome.
            listener.onError(dao.errors.connectionError());
        }
    }
}
