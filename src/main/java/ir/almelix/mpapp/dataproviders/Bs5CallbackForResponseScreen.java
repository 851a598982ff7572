/*
 * Translates a Retrofit response with a raw ResponseBody into a call on an
 * OnlineDAO.ResponseCallback. onResponse reads a 2xx body once, parses it as Bs5Response and
 * passes it to onSuccess. Otherwise it reports one of several errors built by dao.errors, or a
 * server-described error from ErrorMapper.create when a non-5xx error body parses. onFailure
 * covers transport failures. Apart from the two final fields the class keeps no state, and every
 * listener call is checked for null first.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the async response of a Bs5Response request made for a {@link OnlineDAO.ResponseCallback}.
 */
public final class Bs5CallbackForResponseScreen implements Callback<ResponseBody> {

    /**
     * Provides dao.errors, the factory for readError, parseError, serverError, httpError and
     * connectionError.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    /**
     * Null is tolerated, since every call below is guarded.
     */
    public Bs5CallbackForResponseScreen(OnlineDAO dao, OnlineDAO.ResponseCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only statuses from 200 to 299 reach the parse of a success body.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // The body can be consumed only once, so its text is kept in a local; the broad
                // catch also takes a NullPointerException from a null body.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // Returning keeps the parse from running after the read failed.
                return;
            }

            try {
                Bs5Response bs5Response = Bs5Response.fromJson(jsonString);
                if (listener != null) {
                    // A JsonParseException thrown from inside onSuccess would be caught below and
                    // reported as parseError.
                    listener.onSuccess(bs5Response);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    // The 2xx body was read but did not parse as Bs5Response.
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // For example 503 maps straight to serverError with no body read.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String errorJson;
                try {
                    // Failing statuses under 500, such as 401, read the error body for a
                    // server-supplied code.
                    errorJson = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    // The error body could not be read, so only the status is reported.
                    return;
                }

                try {
                    // The body is parsed as Bs5Response so ErrorMapper.create can use the server's
                    // code and getFa() text; unparseable bodies fall back to httpError.
                    Bs5Response errorResponse = Bs5Response.fromJson(errorJson);
                    if (listener != null) {
                        listener.onError(ErrorMapper.create(errorResponse.getCode(), errorResponse.getFa()));
                    }
                } catch (JsonParseException e) {
                    if (listener != null) {
                        // With no parseable body, httpError receives the raw status, for example
                        // 422.
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (listener != null) {
            // Any transport failure, timeout or otherwise, becomes connectionError because t is
            // not examined.
            listener.onError(dao.errors.connectionError());
        }
    }
}
