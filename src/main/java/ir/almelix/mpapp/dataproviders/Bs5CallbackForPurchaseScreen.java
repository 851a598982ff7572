/*
 * Routes the result of a Retrofit call that returns a raw ResponseBody to a
 * PendingPurchaseListener, held as an OnlineDAO.PendingPurchaseCallback. For a 2xx reply the body
 * is read once, parsed into a Bs5Response and passed to onSuccess; read and parse errors become
 * readError and parseError. A failing reply is classed by status: 5xx gives serverError, while
 * other codes try to map the server's error JSON through ErrorMapper.create and fall back to
 * httpError(statusCode). onFailure covers calls with no reply, and every listener call is guarded
 * against null.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.PendingPurchaseListener;
import ir.almelix.mpapp.models.Bs5Response;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the async response of a Bs5Response request made for a {@link PendingPurchaseListener}.
 */
public final class Bs5CallbackForPurchaseScreen implements Callback<ResponseBody> {

    /**
     * Only dao.errors is used, as a factory for the listener's error values.
     */
    public final OnlineDAO dao;
    /**
     * Declared as the wider callback type, so nothing below needs PendingPurchaseListener's own
     * members.
     */
    public final OnlineDAO.PendingPurchaseCallback listener;

    /**
     * PendingPurchaseListener implements OnlineDAO.PendingPurchaseCallback, the stored type.
     */
    public Bs5CallbackForPurchaseScreen(OnlineDAO dao, PendingPurchaseListener listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // True only for statuses 200 to 299.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // string() reads and closes the body, so it is called once and the text kept; a
                // NullPointerException from a null body is also caught here.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // Without this return the parse would still run after a failed read.
                return;
            }

            try {
                Bs5Response bs5Response = Bs5Response.fromJson(jsonString);
                if (listener != null) {
                    // Because onSuccess is inside the try, a JsonParseException from the listener
                    // is turned into parseError too.
                    listener.onSuccess(bs5Response);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // 5xx codes, for example 502, are not parsed; the listener gets serverError only.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String errorJson;
                try {
                    // For a code like 403 the error body is read so the server's message can be
                    // surfaced.
                    errorJson = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    // This return is required: errorJson is unassigned after the
                    // catch, so the parse below could not compile without it.
                    return;
                }

                try {
                    // The server's error JSON drives ErrorMapper.create through getCode() and getFa();
                    // a JsonParseException falls back to httpError(statusCode).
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
            // Called when the request never produced an HTTP reply, for example on a timeout; all
            // such causes collapse into connectionError.
            listener.onError(dao.errors.connectionError());
        }
    }
}
