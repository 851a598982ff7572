/*
 * Maps the outcome of a Retrofit call that returns a raw body onto a ResponseCallback. onResponse
 * reads the body text once and parses it as a Bs5Response for onSuccess. For a non-2xx status it
 * picks an error instead: codes 500 to 598 give a server error, and other codes try the error body
 * before falling back to the status code. onFailure handles calls that got no response.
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
 * Retrofit callback that parses a Bs5Response from the body for a ResponseCallback. With a
 * null listener every outcome is dropped.
 */
public final class Bs5ResponseCallback2 implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    public Bs5ResponseCallback2(OnlineDAO dao, OnlineDAO.ResponseCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(
        Call<ResponseBody> call,
        Response<ResponseBody> response
    ) {
        // Only 2xx statuses take this branch, and it returns on every path, so the error handling
        // below never sees a successful response.
        if (response.isSuccessful()) {
            String responseString;
            try {
                responseString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // A failed read or a missing body is reported once, and nothing is parsed.
                return;
            }

            try {
                // A body that is not valid JSON for Bs5Response throws JsonParseException and
                // reaches the listener as a parse error instead of through onSuccess.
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

        int httpCode = response.code();

        if (httpCode >= 500 && httpCode < 599) {
            if (listener != null) {
                listener.onError(dao.errors.serverError());
            }
            return;
        }

        String errorResponseString;
        try {
            // Reading the error body consumes it. Any exception here, including one from a null
            // errorBody, yields an HTTP error that carries the status code.
            errorResponseString = response.errorBody().string();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(dao.errors.httpError(httpCode));
            }
            return;
        }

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
     * The Throwable is ignored, and every transport failure maps to the same connection error.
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
