/*
 * Parses a Retrofit response into a Bs5Response for a ResponseCallback. The constructor takes a
 * QuizResponseHandler but stores it in an OnlineDAO.ResponseCallback field, so that handler type
 * must be assignable to the interface. Successful bodies go to onSuccess. Read and parse failures,
 * 5xx statuses, error bodies and transport failures each produce an onError value.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.QuizResponseHandler;
import ir.almelix.mpapp.models.Bs5Response;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class QuizActivityResponseCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.ResponseCallback listener;

    /**
     * Accepts null, in which case the listener checks in every branch drop all callbacks.
     */
    public QuizActivityResponseCallback(OnlineDAO dao, QuizResponseHandler listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(
        Call<ResponseBody> call,
        Response<ResponseBody> response
    ) {
        if (response.isSuccessful()) {
            String responseString;
            try {
                // Any exception, including a null body, is reported as a read error, and nothing
                // is parsed.
                responseString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                return;
            }

            try {
                // A JsonParseException from Gson becomes a parse error, and no partial result is
                // passed on.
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

        // Example: 500 and 598 give a server error, while 599 and any 4xx code go on to read the
        // error body.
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
            // A parsable error body carries the server's own code, which ErrorMapper combines with
            // the getFa text.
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
        // Any Throwable, whatever its type, is reported as a connection error.
        if (listener != null) {
            listener.onError(dao.errors.connectionError());
        }
    }
}
