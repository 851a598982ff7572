/*
 * Delivers a post-list HTTP response to an OnlineDAO.PostListListener. A successful body is parsed
 * as a JSON array of Post, and failures become SimpleErrors from the DAO's ErrorMapper. Each
 * response yields at most one listener call, and none when the listener is null.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.SimpleError;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PostListCallback implements Callback<ResponseBody> {
    public final OnlineDAO dao;
    public final OnlineDAO.PostListListener callback;

    public PostListCallback(OnlineDAO dao, OnlineDAO.PostListListener callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null) {
            // A transport failure maps to connectionError, with no status code involved.
            callback.onError(dao.errors.connectionError());
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            String json = "";
            // Any exception is caught here, not just IOException, so a null body also ends as
            // readError.
            try { json = response.body().string(); } catch (Exception e) { if (callback != null) callback.onError(dao.errors.readError()); return; }
            try {
                // Only JsonParseException is caught here, and it maps to parseError. Any other
                // exception from Post.fromJsonArray propagates.
                List<Post> list = Post.fromJsonArray(json);
                if (callback != null) callback.onSuccess(list);
            } catch (JsonParseException ignored) { if (callback != null) callback.onError(dao.errors.parseError()); }
        } else {
            int code = response.code();
            // Example: a 502 becomes serverError, while a 403 goes on to read the error body.
            if (code >= 500 && code < 599) {
                if (callback != null) callback.onError(dao.errors.serverError());
            } else {
                String err;
                // If the error body cannot be read, the status alone is reported, for example
                // httpError(403).
                try { err = response.errorBody().string(); } catch (Exception e) { if (callback != null) callback.onError(dao.errors.httpError(code)); return; }
                try {
                    Bs5Response e = Bs5Response.fromJson(err);
                    // A parsable error body supplies the server's own code and getFa text, via the
                    // static ErrorMapper.create.
                    if (callback != null) callback.onError(ErrorMapper.create(e.getCode(), e.getFa()));
                } catch (JsonParseException ignored) { if (callback != null) callback.onError(dao.errors.httpError(code)); }
            }
        }
    }
}
