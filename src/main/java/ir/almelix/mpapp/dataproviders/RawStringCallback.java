/*
 * Hands the raw text of a successful Retrofit response to an OtpCheckCallback without parsing it.
 * The constructor takes a RawStringScreen and stores it in the OtpCheckCallback field, so that
 * type must be assignable to it. Non-2xx responses still have their error body parsed as a
 * Bs5Response, and one server code is routed to onRetryRequired instead of onError. The remaining
 * error paths give server, HTTP or connection errors.
 */
package ir.almelix.mpapp.dataproviders;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.models.Bs5Response;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import screens.RawStringScreen;

public final class RawStringCallback implements Callback<ResponseBody> {

    public final OnlineDAO dao;
    public final OnlineDAO.OtpCheckCallback listener;

    public RawStringCallback(OnlineDAO dao, RawStringScreen listener) {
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
                // After a read failure only the error is reported.
                return;
            }

            try {
                if (listener != null) {
                    // The body string is passed on as it is, so the listener must interpret its
                    // format itself.
                    listener.onSuccess(responseString);
                }
            } catch (JsonParseException e) {
                listener.onError(dao.errors.parseError());
            }
            return;
        }

        int httpCode = response.code();

        // Codes 500 to 598 are reported as a server error before any body is read, so the special
        // server code below can only arrive with a status outside that range.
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
            // A body that is not Bs5Response JSON skips the code check and falls back to httpError
            // with the status.
            Bs5Response errorResponse = Bs5Response.fromJson(errorResponseString);
            // server code 26900 goes to the listener as the whole response instead of as an error
            if (errorResponse.getCode() == 26900) {
                if (listener != null) {
                    listener.onRetryRequired(errorResponse);
                }
            } else {
                if (listener != null) {
                    // Every other server code becomes an ErrorMapper error built from the code and
                    // the getFa text.
                    listener.onError(
                        ErrorMapper.create(errorResponse.getCode(), errorResponse.getFa())
                    );
                }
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
        // Connection failures never reach onRetryRequired and always become a connection error.
        if (listener != null) {
            listener.onError(dao.errors.connectionError());
        }
    }
}
