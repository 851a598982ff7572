/*
 * Delivers a list of posts from a Retrofit response to a PostListCallback. A 2xx body is read as
 * text and parsed with Post.fromJsonArray. A read or parse failure, a 5xx status, an error body or
 * a transport failure becomes an onError value from the DAO's errors factory or from ErrorMapper.
 * With a null listener, every branch skips its call.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Post;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PostListCallback2 implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.PostListCallback listener;

    public PostListCallback2(OnlineDAO dao, OnlineDAO.PostListCallback listener) {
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
                responseString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // The read error is the only outcome; nothing is parsed.
                return;
            }

            try {
                // The body must be a JSON array of posts. Malformed JSON throws JsonParseException
                // and becomes a parse error, so onSuccess only ever receives a fully parsed list.
                List<Post> successResponse = Post.fromJsonArray(responseString);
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

        // Example: status 502 reports a server error at once, while 400 goes on to read the error
        // body.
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

        // Even for a list request, the error body is parsed as a single Bs5Response, and its code
        // and getFa text are passed to ErrorMapper.
        try {
            Bs5Response errorResponse = Bs5Response.fromJson(errorResponseString);
            if (listener != null) {
                listener.onError(
                    ErrorMapper.create(errorResponse.getCode(), errorResponse.getFa())
                );
            }
        } catch (JsonParseException e) {
            // An error body that is not Bs5Response JSON falls back to the bare HTTP status.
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
        // The cause of the failure is dropped, and the listener only learns that the connection
        // failed.
        if (listener != null) {
            listener.onError(dao.errors.connectionError());
        }
    }
}
