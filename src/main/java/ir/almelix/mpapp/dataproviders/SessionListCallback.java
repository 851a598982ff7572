/*
 * Passes the result of a session-list request to a SessionListListener. A successful body is a
 * JSON array that Session.fromJsonArray turns into a List of Session for onSuccess. Failures
 * become error objects from dao.errors, except that a 4xx with a parseable Bs5Response body is
 * mapped through ErrorMapper. Each notification checks that the listener is not null first.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.SessionListActivity;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Session;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SessionListCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.SessionListListener listener;

    /**
     * Only a SessionListActivity can be passed, stored as a SessionListListener, so the activity
     * implements that interface.
     */
    public SessionListCallback(OnlineDAO dao, SessionListActivity listener) {
        this.dao      = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            String json;
            try {
                json = response.body().string();
            } catch (Exception e) {
                if (listener != null) listener.onError(dao.errors.readError());
                // an unreadable or missing body is reported and not parsed
                return;
            }
            try {
                // Malformed JSON throws JsonParseException, which is reported as parseError and
                // not as an empty list.
                List<Session> sessions = Session.fromJsonArray(json);
                if (listener != null) listener.onSuccess(sessions);
            } catch (JsonParseException e) {
                if (listener != null) listener.onError(dao.errors.parseError());
            }
        } else {
            int code = response.code();
            if (code >= 500 && code < 599) {
                // A 5xx such as 500 reports serverError without reading the error body.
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
        // No HTTP status arrived, so connectionError is reported and t is ignored.
        if (listener != null) listener.onError(dao.errors.connectionError());
    }
}
