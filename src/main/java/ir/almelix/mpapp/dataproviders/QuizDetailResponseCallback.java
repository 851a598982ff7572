/*
 * Converts the outcome of a Retrofit call into either a Bs5Response success or an error value for
 * a ResponseCallback. onResponse first reads and parses a 2xx body, and otherwise treats 500 to
 * 598 as a server error. For any other status it reads the error body and maps its Bs5Response
 * code and getFa text through ErrorMapper, falling back to the HTTP status. Network-level failures
 * arrive in onFailure instead.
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
 * Retrofit callback that parses a Bs5Response for a ResponseCallback. Every listener call is
 * null-guarded.
 */
public final class QuizDetailResponseCallback implements Callback<ResponseBody> {

    /**
     * Source of the read, parse, server, HTTP and connection error values.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    public QuizDetailResponseCallback(OnlineDAO dao, OnlineDAO.ResponseCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(
        Call<ResponseBody> call,
        Response<ResponseBody> response
    ) {
        // This is checked first so that a 2xx reply never reaches the status-code checks, and the
        // branch returns on every path.
        if (response.isSuccessful()) {
            String responseString;

            try {
                // A null body or a read exception reports a read error, and nothing is parsed.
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

        // Example: 429 is below 500 and goes to the error-body path, while 504 is a server error.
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

        try {
            // If Gson rejects the text, the catch below falls back to the status code instead of
            // the server's message.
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

    @Override
    public final void onFailure(
        Call<ResponseBody> call,
        Throwable t
    ) {
        // The failure cause is not passed on, and every transport failure is reported as a
        // connection error.
        if (listener != null) {
            listener.onError(dao.errors.connectionError());
        }
    }
}
