/*
 * Maps the outcome of a raw-body Retrofit call onto an OnlineDAO.ResponseCallback with exactly one
 * onSuccess or onError per path. A 2xx reply is read to text and parsed by Bs5Response.fromJson.
 * Failing replies are split into 5xx, which gives serverError, and other statuses, whose error
 * body is parsed so ErrorMapper.create can build the error from the server's code and getFa()
 * text. Failures to read or parse, and calls with no reply at all, fall back to fixed errors from
 * dao.errors.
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
public final class Bs5CallbackForResponseActivity implements Callback<ResponseBody> {

    /**
     * Needed only for its errors member; the dao is never called for data here.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    /**
     * A null listener makes every outcome a no-op.
     */
    public Bs5CallbackForResponseActivity(OnlineDAO dao, OnlineDAO.ResponseCallback listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Statuses 200 to 299 are treated as success; for example 204 also enters this branch.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // A one-shot read of the body into a string; any exception, including one from a
                // null body, leads to readError.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // Ends the method so no parse is tried on a read that failed.
                return;
            }

            try {
                Bs5Response bs5Response = Bs5Response.fromJson(jsonString);
                if (listener != null) {
                    // Runs inside the try, so a JsonParseException thrown by onSuccess would also
                    // produce parseError.
                    listener.onSuccess(bs5Response);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // A 5xx reply such as 500 is reported as serverError and its body is left unread.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String errorJson;
                try {
                    // Statuses below 500 that are not 2xx, for example 409, read the error body
                    // for a server message.
                    errorJson = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    return;
                }

                try {
                    // A parsed body hands its getCode() and getFa() values to ErrorMapper.create.
                    Bs5Response errorResponse = Bs5Response.fromJson(errorJson);
                    if (listener != null) {
                        listener.onError(ErrorMapper.create(errorResponse.getCode(), errorResponse.getFa()));
                    }
                } catch (JsonParseException e) {
                    if (listener != null) {
                        // An unparseable error body keeps only the numeric status, for example
                        // httpError(404).
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (listener != null) {
            // Retrofit calls this when no HTTP reply was received, so connectionError is sent
            // whatever t holds.
            listener.onError(dao.errors.connectionError());
        }
    }
}
