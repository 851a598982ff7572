/*
 * Delivers a ticket-list HTTP response to a TicketsActivity.TicketsActivityListener. A successful
 * body is parsed as a JSON array of Ticket. Failures become SimpleErrors from the DAO's
 * ErrorMapper, with the server's own code and text preferred for failing statuses outside the 5xx
 * range. Each response yields at most one listener call, and none when the listener is null.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.TicketsActivity;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.Ticket;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TicketListResponseCallback implements Callback<ResponseBody> {
    public final OnlineDAO dao;
    public final TicketsActivity.TicketsActivityListener callback;

    public TicketListResponseCallback(OnlineDAO dao, TicketsActivity.TicketsActivityListener callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null) {
            // A transport failure gives connectionError, since there is no status to report.
            callback.onError(dao.errors.connectionError());
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            // The empty starting value is never parsed, because the read catch returns before the
            // parse step.
            String json = "";
            // A failed read is reported as readError. This is separate from parse failures,
            // which map to parseError.
            try { json = response.body().string(); } catch (Exception ignored) { if (callback != null) callback.onError(dao.errors.readError()); return; }
            try {
                // Only JsonParseException is caught here. Any other exception from
                // Ticket.fromJsonArray propagates.
                List<Ticket> list = Ticket.fromJsonArray(json);
                if (callback != null) callback.onSuccess(list);
            } catch (JsonParseException ignored) { if (callback != null) callback.onError(dao.errors.parseError()); }
        } else {
            int code = response.code();
            // Example: a 500 gives serverError, while a 404 goes on to read the error body.
            if (code >= 500 && code < 599) {
                if (callback != null) callback.onError(dao.errors.serverError());
            } else {
                String err;
                // A failed read of the error body, for example a null errorBody(), reports
                // httpError with the status, such as httpError(404).
                try { err = response.errorBody().string(); } catch (Exception e) { if (callback != null) callback.onError(dao.errors.httpError(code)); return; }
                try {
                    Bs5Response e = Bs5Response.fromJson(err);
                    // When the error body parses as a Bs5Response, its code and getFa text become
                    // the error via the static ErrorMapper.create.
                    if (callback != null) callback.onError(ErrorMapper.create(e.getCode(), e.getFa()));
                } catch (JsonParseException ignored) { if (callback != null) callback.onError(dao.errors.httpError(code)); }
            }
        }
    }
}
