/*
 * Turns the result of a Retrofit call, read as a raw ResponseBody, into one call on an
 * OnlineDAO.ResponseCallback. Retrofit calls onResponse for any HTTP reply and onFailure when no
 * reply arrives. onResponse reads the body as text and parses it with Bs5Response.fromJson, and a
 * good parse goes to onSuccess. Every other outcome becomes an onError value, taken from
 * dao.errors or built by ErrorMapper.create from the server's error body.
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
 * Handles the async response of a "generic Bs5" request.
 */
public final class Bs5CallbackForGenericListener implements Callback<ResponseBody> {

    /**
     * Read only for its errors member, which supplies every onError value except those mapped from
     * a server error body.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    /**
     * Callers may pass null to discard every outcome.
     */
    public Bs5CallbackForGenericListener(OnlineDAO dao, OnlineDAO.ResponseCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // isSuccessful covers status codes 200 through 299; every other status that arrives takes
        // the else branch.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // The text is captured before parsing because a ResponseBody can be read only
                // once; catching Exception also sends a NullPointerException from a null body to
                // readError.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                return;
            }

            try {
                Bs5Response bs5Response = Bs5Response.fromJson(jsonString);
                if (listener != null) {
                    // onSuccess runs inside the try, so a JsonParseException thrown by the
                    // listener itself would also be reported as parseError.
                    listener.onSuccess(bs5Response);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // A 5xx status such as 503 is reported as serverError without reading the error body.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String errorJson;
                try {
                    // Any other failing status, for example 404, reads the error body first so the
                    // server's own code and message can reach the listener.
                    errorJson = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    return;
                }

                try {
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
            // Reached when no HTTP reply exists, for example on a timeout; the Throwable is
            // ignored, so every such case maps to connectionError.
            listener.onError(dao.errors.connectionError());
        }
    }
}
