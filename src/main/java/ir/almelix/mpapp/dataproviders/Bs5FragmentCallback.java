/*
 * Handles the response of a Retrofit call for a ResponseCallback listener. A 2xx body becomes a
 * Bs5Response passed to onSuccess. An error status either yields a generic server error or a code
 * parsed from the error body, and a transport failure yields a connection error. All error objects
 * come from dao.errors except the one built by ErrorMapper from a parsed error body.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class Bs5FragmentCallback implements Callback<ResponseBody> {

    /**
     * Kept only for its errors factory, which builds each error passed to the listener except the
     * ErrorMapper one.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    public Bs5FragmentCallback(OnlineDAO dao, OnlineDAO.ResponseCallback listener) {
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
                Bs5Response data = Bs5Response.fromJson(json);
                if (listener != null) listener.onSuccess(data);
            } catch (JsonParseException e) {
                if (listener != null) listener.onError(dao.errors.parseError());
            }
        } else {
            int code = response.code();
            // 5xx codes such as 502 short-circuit to serverError; a 4xx such as 403 continues to
            // the error-body branch.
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
                    // Unparseable error body falls back to the bare status, e.g. httpError(403).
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
