/*
 * Converts a Retrofit response into calls on a PendingPurchaseCallback. Successful bodies are
 * parsed as Bs5Response and sent to onSuccess. Unreadable or malformed bodies, error statuses and
 * network failures are reported through onError with objects from dao.errors, or from ErrorMapper
 * when an error body parses. A null listener makes the callback discard every result.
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

public final class Bs5ListenerCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.PendingPurchaseCallback listener;

    public Bs5ListenerCallback(OnlineDAO dao, OnlineDAO.PendingPurchaseCallback listener) {
        this.dao      = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            String json;
            try {
                // The body text is read once into json, since string() consumes the stream.
                json = response.body().string();
            } catch (Exception e) {
                if (listener != null) listener.onError(dao.errors.readError());
                // an unreadable or missing body is reported and not parsed
                return;
            }
            try {
                Bs5Response data = Bs5Response.fromJson(json);
                if (listener != null) listener.onSuccess(data);
            } catch (JsonParseException e) {
                if (listener != null) listener.onError(dao.errors.parseError());
            }
        } else {
            int code = response.code();
            // Errors from 500 upward, e.g. 504, report serverError directly; the error body is
            // never read for them.
            if (code >= 500 && code < 599) {
                if (listener != null) listener.onError(dao.errors.serverError());
            } else {
                String errorJson;
                try {
                    // Trying the body first lets the server's own error reach the user; a read
                    // failure falls back to the status alone.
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
        // No status exists here, so connectionError is used regardless of the throwable.
        if (listener != null) listener.onError(dao.errors.connectionError());
    }
}
