/*
 * Reads a Retrofit response as a Quiz and passes it to a QuizListener. The constructor stores its
 * QuizScreenListener in the QuizListener field, so that type must be assignable to it. On 2xx, the
 * body text goes through Quiz.fromJson. On other statuses the code picks a server error, a mapped
 * Bs5Response error or a plain HTTP error, and onFailure reports a connection error.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.QuizScreenListener;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Quiz;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class QuizCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.QuizListener listener;

    public QuizCallback(OnlineDAO dao, QuizScreenListener listener) {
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
                // A null body throws inside this try and is handled as a read error; nothing is
                // parsed then.
                responseString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                return;
            }

            try {
                Quiz successResponse = Quiz.fromJson(responseString);
                if (listener != null) {
                    listener.onSuccess(successResponse);
                }
            } catch (JsonParseException e) {
                // The parse failure is printed to the standard error stream as well as reported,
                // so the cause stays visible while the listener gets only the generic parse error.
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
            return;
        }

        int httpCode = response.code();

        // A 5xx status is reported without its body being inspected, so any server message in that
        // body is not used.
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
            // Error bodies use the Bs5Response shape, not the Quiz shape, and their code and getFa
            // text are mapped through ErrorMapper.
            Bs5Response errorResponse = Bs5Response.fromJson(errorResponseString);
            if (listener != null) {
                listener.onError(
                    ErrorMapper.create(
                        errorResponse.getCode(),
                        errorResponse.getFa()
                    )
                );
            }
        } catch (JsonParseException e) {
            // When the error body is not valid JSON, the HTTP status alone identifies the failure,
            // for example httpError(401).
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
        if (listener != null) {
            listener.onError(dao.errors.connectionError());
        }
    }
}
