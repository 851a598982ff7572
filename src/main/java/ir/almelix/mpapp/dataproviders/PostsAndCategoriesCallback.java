/*
 * Splits one JSON response into a post list and a category list and hands both to a
 * PostsAndCategoriesListener. On 2xx, the body text is wrapped in an org.json JSONObject and its
 * posts and cats entries are taken as strings. Each entry is then parsed into its model list, and
 * any failure along that path is a parse error. Non-2xx and transport outcomes become a server
 * error, a mapped Bs5Response error, an HTTP status error or a connection error.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.CategoriesItem;
import ir.almelix.mpapp.models.Post;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PostsAndCategoriesCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.PostsAndCategoriesListener listener;

    public PostsAndCategoriesCallback(OnlineDAO dao, OnlineDAO.PostsAndCategoriesListener listener) {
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
                JSONObject jOb = new JSONObject(responseString);
                // Both keys must be present, because getString throws JSONException for a missing
                // key, and that is caught below along with the Gson parse errors.
                String postsStr = jOb.getString("posts");
                String catsStr = jOb.getString("cats");
                List<Post> posts = Post.fromJsonArray(postsStr);
                // The listener is called only after both lists have parsed, so it never gets posts
                // without categories.
                List<CategoriesItem> cats = CategoriesItem.fromJsonArray(catsStr);
                if (listener != null) {
                    listener.onSuccess(posts, cats);
                }
            } catch (JsonParseException | JSONException e) {
                // One multi-catch covers both org.json and Gson failures, so the listener cannot
                // tell which part failed.
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
            return;
        }

        int httpCode = response.code();

        // Codes 500 to 598 stop here without the error body being read.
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
            // Failures here are caught only as Gson's JsonParseException. A valid Bs5Response
            // becomes an ErrorMapper error built from its code and its getFa text.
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
