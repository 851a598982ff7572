/*
 * Delivers a single-ticket HTTP response to a TicketView. A successful body is parsed with
 * Ticket.fromJson and passed to onSuccess. Every failure, whether connection, read, parse, a 5xx
 * status or another failing status, collapses into the same argument-less onError. No ErrorMapper
 * is used and no status detail reaches the view.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import ir.almelix.mpapp.activities.TicketView;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Ticket;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TicketResponseCallback implements Callback<ResponseBody> {
    public final OnlineDAO dao;
    public final TicketView callback;

    public TicketResponseCallback(OnlineDAO dao, TicketView callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null) {
            // The view is told only that the call failed, with no reason attached.
            callback.onError();
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            String json = "";
            // The empty starting value is never parsed, because a failed read returns first.
            try { json = response.body().string(); } catch (Exception ignored) { if (callback != null) callback.onError(); return; }
            try {
                Ticket t = Ticket.fromJson(json);
                // Only JsonParseException is caught here. Any other exception from Ticket.fromJson
                // propagates.
                if (callback != null) callback.onSuccess(t);
            } catch (JsonParseException ignored) { if (callback != null) callback.onError(); }
        } else {
            int code = response.code();
            if (code >= 500 && code < 599) {
                // Example: a 503 gives the same onError as a connection failure.
                if (callback != null) callback.onError();
            } else {
                String err;
                try { err = response.errorBody().string(); } catch (Exception e) { if (callback != null) callback.onError(); return; }
                try {
                    // Whether or not the error body parses, the view gets the same onError. Only
                    // malformed JSON takes the catch path below, and it ends the same way.
                    Bs5Response.fromJson(err);
                    if (callback != null) callback.onError();
                } catch (JsonParseException ignored) { if (callback != null) callback.onError(); }
            }
        }
    }
}
