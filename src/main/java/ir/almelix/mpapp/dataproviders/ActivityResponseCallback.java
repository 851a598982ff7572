/*
 * Turns the outcome of one Retrofit call into a call on a ResponseCallback. A 2xx body parsed as a
 * Bs5Response goes to onSuccess. Every other outcome becomes an onError value, built either from
 * the DAO's errors factory or through ErrorMapper. onResponse checks its cases in a fixed order:
 * success first, then server errors, then the error body. onFailure covers calls that produced no
 * response at all.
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
 * Retrofit callback that parses a Bs5Response for a ResponseCallback. A null listener turns every
 * outcome into a no-op.
 */
public final class ActivityResponseCallback implements Callback<ResponseBody> {

    /**
     * Used only for its errors factory, which builds the read, parse, server, HTTP and connection
     * error values.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    public ActivityResponseCallback(OnlineDAO dao, OnlineDAO.ResponseCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(
        Call<ResponseBody> call,
        Response<ResponseBody> response
    ) {
        if (response.isSuccessful()) {
            String responseString;

            try {
                // A failed read or a missing body is reported as a read error, and nothing is
                // parsed.
                responseString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                return;
            }

            try {
                Bs5Response successResponse = Bs5Response.fromJson(responseString);
                if (listener != null) {
                    listener.onSuccess(successResponse);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
            return;
        }

        // Example: a 503 reaches the server-error branch without the body being read, while a 404
        // or a 599 falls through to the error-body parse.
        int httpCode = response.code();

        if (httpCode >= 500 && httpCode < 599) {
            if (listener != null) {
                listener.onError(dao.errors.serverError());
            }
            return;
        }

        String errorResponseString;
        try {
            errorResponseString = response.errorBody().string();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(dao.errors.httpError(httpCode));
            }
            return;
        }

        // When the error body is a Bs5Response, the server's own code and its getFa text are
        // mapped into the error; otherwise only the HTTP status is reported.
        try {
            Bs5Response errorResponse = Bs5Response.fromJson(errorResponseString);
            if (listener != null) {
                listener.onError(
                    ErrorMapper.create(errorResponse.getCode(), errorResponse.getFa())
                );
            }
        } catch (JsonParseException e) {
            if (listener != null) {
                listener.onError(dao.errors.httpError(httpCode));
            }
        }
    }

    /**
     * Retrofit calls this when no HTTP response arrived. The Throwable is never inspected, so
     * every such case becomes a connection error.
     */
    @Override
    public final void onFailure(
        Call<ResponseBody> call,
        Throwable t
    ) {
        if (listener != null) {
            listener.onError(dao.errors.connectionError());
        }
    }
}
