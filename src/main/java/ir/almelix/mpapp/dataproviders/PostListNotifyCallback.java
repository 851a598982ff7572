/*
 * Handles a Retrofit call whose success body is a JSON array of posts and reports the result to a
 * PostListCallback. onFailure handles transport failures. onResponse first tries a 2xx read and
 * parse, then checks for a 5xx status, and last tries to read the non-2xx error body as a
 * Bs5Response. Each branch returns right after its listener call.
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

/**
 * Retrofit callback that parses a post list for a PostListCallback. With a null listener every outcome
 * is dropped.
 */
public final class PostListNotifyCallback implements Callback<ResponseBody> {

    /**
     * Supplies the errors factory for every error value except those built from a server error
     * body.
     */
    public final OnlineDAO dao;
    public final OnlineDAO.PostListCallback listener;

    public PostListNotifyCallback(OnlineDAO dao, OnlineDAO.PostListCallback listener) {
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
                // A null body counts as a read error, and nothing is parsed then.
                responseString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                return;
            }

            try {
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

        // This is read only after the 2xx branch has returned, and it decides whether the error
        // body is worth reading.
        int httpCode = response.code();

        if (httpCode >= 500 && httpCode < 599) {
            if (listener != null) {
                listener.onError(dao.errors.serverError());
            }
            return;
        }

        String errorResponseString;
        try {
            // A missing or unreadable error body is reported as an HTTP error for the status, for
            // example httpError(404).
            errorResponseString = response.errorBody().string();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(dao.errors.httpError(httpCode));
            }
            return;
        }

        try {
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

    /**
     * Retrofit calls this when the request failed without a response, and it is reported as a
     * connection error whatever the cause.
     */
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
