/*
 * Turns one Retrofit call into at most one call on an OnlineDAO.ResponseCallback, and none when
 * the callback is null. A successful body is parsed as a Bs5Response. A transport failure becomes
 * connectionError and a 5xx status becomes serverError. Any other failing status uses the code and
 * getFa text from the error body, falling back to httpError(code).
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.SimpleError;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class Bs5ResponseCallback implements Callback<ResponseBody> {
    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback callback;

    public Bs5ResponseCallback(OnlineDAO dao, OnlineDAO.ResponseCallback callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null) {
            // There is no response here, so no status code is kept. dao.errors must already be
            // set, as ApiClientInitCallback does during set-up.
            callback.onError(dao.errors.connectionError());
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            String json = "";
            // A failed read is reported as readError; malformed JSON below maps to parseError.
            try { json = response.body().string(); } catch (Exception ignored) { if (callback != null) callback.onError(dao.errors.readError()); return; }
            try {
                Bs5Response resp = Bs5Response.fromJson(json);
                if (callback != null) callback.onSuccess(resp);
            } catch (JsonParseException ignored) { if (callback != null) callback.onError(dao.errors.parseError()); }
        } else {
            int code = response.code();
            // Example: a 503 ends here as serverError, while a 404 or 400 goes on to read the
            // error body.
            if (code >= 500 && code < 599) {
                if (callback != null) callback.onError(dao.errors.serverError());
            } else {
                String err;
                // A failed read of the error body, for example when errorBody() is null, falls
                // back to httpError(404) for a 404.
                try { err = response.errorBody().string(); } catch (Exception e) { if (callback != null) callback.onError(dao.errors.httpError(code)); return; }
                try {
                    Bs5Response e = Bs5Response.fromJson(err);
                    // The server's own code and getFa text replace the generic mapping. This uses
                    // the static ErrorMapper.create, not dao.errors.
                    if (callback != null) callback.onError(ErrorMapper.create(e.getCode(), e.getFa()));
                } catch (JsonParseException ignored) { if (callback != null) callback.onError(dao.errors.httpError(code)); }
            }
        }
    }
}
