/*
 * Maps a Retrofit call outcome onto a ResponseCallback. A successful body is decoded into a
 * Bs5Response for onSuccess. Every failure path reports one error object through onError, and each
 * notification first checks that the listener is not null. The dao serves only to build those
 * error objects via dao.errors, except when ErrorMapper turns a parsed error body into one.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class Bs5ResponseActivityCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    /**
     * listener may be null; nothing then reaches the caller.
     */
    public Bs5ResponseActivityCallback(OnlineDAO dao, OnlineDAO.ResponseCallback listener) {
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
                // Only JsonParseException is caught, which routes malformed JSON to parseError.
                Bs5Response data = Bs5Response.fromJson(json);
                if (listener != null) listener.onSuccess(data);
            } catch (JsonParseException e) {
                if (listener != null) listener.onError(dao.errors.parseError());
            }
        } else {
            int code = response.code();
            // A 5xx response such as 500 is reported as serverError; its body is skipped.
            if (code >= 500 && code < 599) {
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
                    // Non-JSON error bodies report just the status, e.g. httpError(422).
                    if (listener != null) listener.onError(dao.errors.httpError(code));
                }
            }
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        // Transport failures never carry a status, so all map to connectionError.
        if (listener != null) listener.onError(dao.errors.connectionError());
    }
}
