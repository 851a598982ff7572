/*
 * Feeds the result of a post-list request to a PostListCallback. A successful body must be a JSON
 * array, which Post.fromJsonArray turns into a List of Post for onSuccess. Error statuses are
 * handled like the other callbacks here: 5xx becomes serverError, and other statuses are mapped
 * from a parseable Bs5Response error body or else reported as httpError. Network failures become
 * connectionError.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.PostListActivity;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Post;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PostListActivityCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.PostListCallback listener;

    /**
     * Accepts a PostListActivity stored as a PostListCallback, so that activity implements the
     * interface; a null listener silences every result.
     */
    public PostListActivityCallback(OnlineDAO dao, PostListActivity listener) {
        this.dao      = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            String json;
            try {
                // string() consumes the stream, so the text is read once and then parsed.
                json = response.body().string();
            } catch (Exception e) {
                if (listener != null) listener.onError(dao.errors.readError());
                // an unreadable or missing body is reported and not parsed
                return;
            }
            try {
                // A body that is not a valid JSON array of posts raises JsonParseException and is
                // reported as parseError, not as an empty list.
                List<Post> posts = Post.fromJsonArray(json);
                if (listener != null) listener.onSuccess(posts);
            } catch (JsonParseException e) {
                if (listener != null) listener.onError(dao.errors.parseError());
            }
        } else {
            int code = response.code();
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
