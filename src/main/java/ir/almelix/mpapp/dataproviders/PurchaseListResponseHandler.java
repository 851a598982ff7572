/*
 * Delivers the result of a purchase list request to a PurchaseListActivity. A 2xx body is read
 * once and parsed by Purchase.fromJsonArray into a List of Purchase for onSuccess. A failing reply
 * is never parsed as purchases: 5xx gives serverError, and other statuses try to read the error
 * body as Bs5Response so ErrorMapper.create can build the error from the server's code and getFa()
 * text. Read and parse failures and calls with no reply map to fixed errors from dao.errors, and
 * each listener call is guarded against null.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.PurchaseListActivity;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.Purchase;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the async response of a "fetch purchase list" request.
 */
public final class PurchaseListResponseHandler implements Callback<ResponseBody> {

    /**
     * Only dao.errors is read, to build the listener's error values.
     */
    public final OnlineDAO dao;
    /**
     * Typed as the activity itself, which receives the parsed purchase list through onSuccess.
     */
    public final PurchaseListActivity listener;

    public PurchaseListResponseHandler(OnlineDAO dao, PurchaseListActivity listener) {
        this.dao = dao;
        this.listener = listener;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Statuses from 200 to 299 are handled as success.
        if (response.isSuccessful()) {
            String jsonString = "";
            try {
                // The body can be read only once, so its text is kept here; the broad catch also
                // sends a null body's NullPointerException to readError.
                jsonString = response.body().string();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(dao.errors.readError());
                }
                // Returning keeps the array parse from running after a failed read.
                return;
            }

            try {
                // The success body is expected to be a JSON array of purchases; a
                // JsonParseException becomes parseError.
                List<Purchase> purchaseList = Purchase.fromJsonArray(jsonString);
                if (listener != null) {
                    listener.onSuccess(purchaseList);
                }
            } catch (JsonParseException e) {
                if (listener != null) {
                    listener.onError(dao.errors.parseError());
                }
            }
        } else {
            int statusCode = response.code();
            // 5xx replies, for example 500, give serverError without the body being read.
            if (statusCode >= 500 && statusCode < 599) {
                if (listener != null) {
                    listener.onError(dao.errors.serverError());
                }
            } else {
                String jsonString;
                try {
                    // A failing status below 500, such as 403, has its error body read in case the
                    // server explains it.
                    jsonString = response.errorBody().string();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                    return;
                }
                try {
                    // Error bodies share the Bs5Response shape used by the other handlers, not the
                    // Purchase shape.
                    Bs5Response errorResponse = Bs5Response.fromJson(jsonString);
                    if (listener != null) {
                        listener.onError(ErrorMapper.create(errorResponse.getCode(), errorResponse.getFa()));
                    }
                } catch (JsonParseException e) {
                    if (listener != null) {
                        // An unparseable error body leaves only the status, for example
                        // httpError(404).
                        listener.onError(dao.errors.httpError(statusCode));
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        if (listener != null) {
            // Reached when no HTTP reply arrived; every such cause becomes connectionError.
            listener.onError(dao.errors.connectionError());
        }
    }
}
