/*
 * Sends requests to one server API for the app's screens and reports each answer through a typed
 * callback or listener. The constructor stores the texts, config and context. It then builds four
 * strings and hands client set-up to an AsyncExecutor together with an ApiClientInitCallback.
 * Every request reads the shared fields api, apiKey and errors, so they must be filled before the
 * first request is made. Each request method puts its parameters in a map, wraps the map in a
 * MajorRequestJson with a controller and action name, and enqueues it through api.send or
 * api.upload. Most answers are sorted inline into success or one of several error kinds; the
 * account, quiz and search answers go to separate handler classes.
 */
package ir.almelix.mpapp.dataproviders;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;

import errors.ErrorMapper;
import ir.almelix.mpapp.activities.OrderActivity;
import ir.almelix.mpapp.activities.OrderListActivity;
import ir.almelix.mpapp.activities.PurchaseListActivity;
import ir.almelix.mpapp.activities.QuizResponseHandler;
import ir.almelix.mpapp.activities.QuizScreenListener;
import ir.almelix.mpapp.activities.SessionListActivity;
import ir.almelix.mpapp.activities.TicketRepliesView;
import ir.almelix.mpapp.activities.TicketView;
import ir.almelix.mpapp.activities.TicketsActivity;
import ir.almelix.mpapp.api.ApiClientInitCallback;
import ir.almelix.mpapp.api.MajorAPIClient;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.AsyncExecutor;
import ir.almelix.mpapp.libraries.EncodedStringTable;
import ir.almelix.mpapp.models.AppConfig;
import ir.almelix.mpapp.models.AppText;
import ir.almelix.mpapp.models.Bs5Response;
import ir.almelix.mpapp.models.CartItem;
import ir.almelix.mpapp.models.CategoriesItem;
import ir.almelix.mpapp.models.Order;
import ir.almelix.mpapp.models.Post;
import ir.almelix.mpapp.models.Quiz;
import ir.almelix.mpapp.models.RootConfig;
import ir.almelix.mpapp.models.Session;
import ir.almelix.mpapp.models.SimpleError;
import ir.almelix.mpapp.models.apimodels.MajorRequestJson;
import ir.almelix.mpapp.models.postitems.FullFormVal;
import ir.almelix.mpapp.models.postitems.FullPollVal;
import service.ApiService;
import strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One method per server action, all asynchronous: each returns as soon as its call is enqueued,
 * and its result arrives later through the callback that was passed in.
 */
public class OnlineDAO {
    /**
     * Text resources; getAppConfig's failure path reads the server-or-internet-down message from
     * here directly, without going through errors.
     */
    public final AppText texts;
    /**
     * Read only for the debug-mode check, where getAppDebugMode() equal to "1" adds the server's
     * extra error text to the message. Each reader checks for null first, so a DAO built with a
     * null config behaves as if debug mode were off.
     */
    public final AppConfig config;
    /**
     * Created in the constructor before set-up starts, because the InitTask given to the executor
     * is an inner class of this instance.
     */
    public final MajorAPIClient client;
    public final Context context;
    /**
     * A separate executor from the local one the constructor uses to run client set-up.
     */
    public final AsyncExecutor initializer = new AsyncExecutor();
    /**
     * Public and not final, so it is assigned from outside this class once client set-up has
     * produced it; every send and upload below goes through it.
     */
    public ApiService api;
    /**
     * Starts as an empty string and is sent unchanged as the first argument of every
     * MajorRequestJson, and as the first text part of uploads, until it is reassigned.
     */
    public String apiKey = "";
    /**
     * Builds the SimpleError values for read, parse, server, HTTP-status and connection failures.
     * Request callbacks call it on a response thread, so it must be set before any answer can
     * arrive.
     */
    public ErrorMapper errors;

    // Native library that provides EngineAK()
    static {
        // Runs once, when the class is initialised. A failure to load the library there stops the
        // class from loading at all, so no instance can be built without it.
        System.loadLibrary("JNIEncrypt");
    }

    /**
     * Bound by the JVM to a function in the loaded library. Its only callers in this class are
     * getEngineKey and, through that method, EngineKeyTask.
     */
    private native String EngineAK();

    // ================= Init =================
    public OnlineDAO(AppText texts, AppConfig config, Context context, CompleteCallback callback) {
        StringDecoder.decode(-271330099008L);
        StringDecoder.decode(-318574739264L);
        StringDecoder.decode(-344344543040L);
        StringDecoder.decode(-391589183296L);
        StringDecoder.decode(-425948921664L);
        StringDecoder.decode(-507553300288L);
        StringDecoder.decode(-683646959424L);
        StringDecoder.decode(-722301665088L);
        StringDecoder.decode(-829675847488L);
        StringDecoder.decode(-838265782080L);
        StringDecoder.decode(-846855716672L);
        StringDecoder.decode(-855445651264L);
        StringDecoder.decode(-924165128000L);
        StringDecoder.decode(-1065899048768L);
        StringDecoder.decode(-1259172577088L);
        StringDecoder.decode(-1452446105408L);
        StringDecoder.decode(-1473920941888L);
        StringDecoder.decode(-1495395778368L);
        StringDecoder.decode(-1516870614848L);
        StringDecoder.decode(-1538345451328L);
        StringDecoder.decode(-1559820287808L);
        StringDecoder.decode(-1581295124288L);
        StringDecoder.decode(-1757388783424L);
        StringDecoder.decode(-1765978718016L);
        new EncodedStringTable();
        // These three fields are set before initContext is built, so the DAO that initContext
        // carries already has its context, texts and config when it is handed to the set-up chain.
        this.context = context;
        this.texts = texts;
        this.config = config;
        // initContext carries this DAO and the completion callback through the set-up chain. It is
        // created here and passed unchanged to ApiClientInitCallback.
        DaoInitContext initContext = new DaoInitContext(this, callback);
        // The client must exist before the executor call below, because both the task (client.new
        // InitTask()) and ApiClientInitCallback are tied to this instance.
        client = new MajorAPIClient();
        // A local executor, separate from the initializer field; nothing here waits for it, so the
        // constructor returns while set-up may still be running.
        AsyncExecutor executor = new AsyncExecutor();
        StringDecoder.decode(-271330099008L);
        StringDecoder.decode(-318574739264L);
        StringDecoder.decode(-344344543040L);
        StringDecoder.decode(-391589183296L);
        StringDecoder.decode(-425948921664L);
        StringDecoder.decode(-507553300288L);
        StringDecoder.decode(-683646959424L);
        StringDecoder.decode(-722301665088L);
        StringDecoder.decode(-829675847488L);
        StringDecoder.decode(-838265782080L);
        StringDecoder.decode(-846855716672L);
        StringDecoder.decode(-855445651264L);
        StringDecoder.decode(-924165128000L);
        StringDecoder.decode(-1065899048768L);
        // Only four of the decoded values are kept. They become the parts of endPoint, baseUrl, ik
        // and key below; the other calls' results are dropped.
        String endPointPart = StringDecoder.decode(-1259172577088L);
        StringDecoder.decode(-1452446105408L);
        String baseUrlPart = StringDecoder.decode(-1473920941888L);
        StringDecoder.decode(-1495395778368L);
        String ikPart = StringDecoder.decode(-1516870614848L);
        String keyPart = StringDecoder.decode(-1538345451328L);
        StringDecoder.decode(-1559820287808L);
        StringDecoder.decode(-1581295124288L);
        StringDecoder.decode(-1757388783424L);
        StringDecoder.decode(-1765978718016L);
        // Each decoded part gets a fixed literal suffix before it is passed on. ApiClientInitCallback
        // does not keep them: the base URL comes from InitTask.
        String baseUrl = baseUrlPart.concat("test1"),
                endPoint = endPointPart.concat("test2"),
                ik = ikPart.concat("test3"),
                key = keyPart.concat("test5");
        // Client setup is handed to the executor with the four built strings and initContext, and
        // nothing in the constructor waits on it. The constructor does not assign api, apiKey or
        // errors. Every request method dereferences api and errors, so both must be set before the
        // first request is made.
        executor.execute(client.new InitTask(), new ApiClientInitCallback(client, baseUrl, endPoint, ik, key, initContext));
    }

    /**
     * A static wrapper that lets code outside this class obtain the native key from an instance,
     * even though EngineAK is private. EngineKeyTask calls this method to run the lookup as a
     * Callable.
     */
    public static String getEngineKey(OnlineDAO dao) {
        return dao.EngineAK();
    }

    // ================= Payment =================
    public void checkBazaarPurchase(String userId, String purchaseId, String market, String purchaseToken, PurchaseCheckCallback callback) {
        // Every request in this class starts with a fresh map like this one and the same
        // packagename entry. Only the remaining keys differ, and the server reads them by exactly
        // these names.
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("purchaseid", purchaseId);
        params.put("market", market);
        params.put("token", purchaseToken);
        // The arguments are apiKey, the controller name, the action name and the parameters. The
        // controller and action strings pick the server operation, so they must match the server's
        // names exactly.
        MajorRequestJson request = new MajorRequestJson(apiKey, "Purchase", "check_purchase_bazaar_myket", params);
        // enqueue returns at once. Retrofit later calls exactly one of onResponse or onFailure; on
        // Android it delivers them on the main thread by default.
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // isSuccessful is true for HTTP codes 200 to 299. Any other code, even with a
                // body, takes the else branch below.
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        // A ResponseBody can be read only once, so the text is captured here and
                        // every parse below works on this string.
                        jsonResponse = response.body().string();
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onError10(errors.readError());
                        }
                    }
                    try {
                        // The success body is expected to be a Bs5Response. A body that cannot be
                        // parsed ends as errors.parseError() instead of onSuccess.
                        Bs5Response origin = Bs5Response.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError10(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    // Codes 500 to 598 count as server errors and the error body is not read. For
                    // example, 503 gives serverError(); 404 or 422 go on to read the body for the
                    // server's own message; 599 also falls through to the body-reading branch.
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError10(errors.serverError());
                        }
                    } else {
                        try {
                            // Any exception while reading the body, including a missing body, ends
                            // as a plain HTTP-status error. The return below stops the code from
                            // parsing a string that was never set.
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError10(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            // The server's error JSON carries its own code and text. These are
                            // passed to ErrorMapper.create, so the caller sees the server's code,
                            // not the HTTP status.
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError10(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError10(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError10(errors.connectionError());
                }
            }
        });
    }

    /**
     * Same request and answer handling as checkBazaarPurchase, with onError11 as the error
     * channel. It also sends purchase_type and identifies the device.
     */
    public void createPendingPurchase(String userId, String purchaseType, String typeId, String market, PendingPurchaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("type_id", typeId);
        params.put("market", market);
        params.put("purchase_type", purchaseType);
        // device_name and device_id come from AppUtil on each call; device_id needs the context
        // stored by the constructor.
        params.put("device_name", AppUtil.getDeviceName());
        params.put("device_id", AppUtil.getDeviceId(context));
        MajorRequestJson request = new MajorRequestJson(apiKey, "Purchase", "create_pending_purchase_bazaar_myket", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onError11(errors.readError());
                        }
                    }
                    try {
                        Bs5Response origin = Bs5Response.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError11(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    // Same status split as the other methods: 500 to 598 go to serverError(), and
                    // every other non-2xx code tries to parse the server's error JSON.
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError11(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError11(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError11(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError11(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError11(errors.connectionError());
                }
            }
        });
    }

    // ================= User =================
    public void checkOtp(String otp, String identity, String newPassword, OtpCheckCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("identity", identity);
        params.put("otp", otp);
        params.put("newpass", newPassword);
        params.put("device_name", AppUtil.getDeviceName());
        params.put("device_id", AppUtil.getDeviceId(context));
        // Sent to the User controller. Like createPendingPurchase, this request also carries the
        // device name and id.
        MajorRequestJson request = new MajorRequestJson(apiKey, "User", "check_otp", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String token = "";
                    try {
                        // The success body is not parsed. The raw text is passed to onSuccess as
                        // the token, so its format is whatever the server returns.
                        token = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError8(errors.readError());
                        }
                        // Returning here means a read failure produces exactly one callback,
                        // readError(), and onSuccess is never called with the empty default.
                        return;
                    }
                    try {
                        // JsonParseException is caught around onSuccess, so a JsonParseException
                        // thrown inside the caller's own onSuccess is reported back to it as
                        // errors.parseError().
                        if (callback != null) callback.onSuccess(token);
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError8(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError8(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError8(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            // Server code 26900 is singled out. The parsed response goes to
                            // onRetryRequired, not onError8, so the caller can act on the whole
                            // Bs5Response. Any other code, for example 26901, becomes a normal
                            // error.
                            if (origin.getCode() == 26900) {
                                if (callback != null) {
                                    callback.onRetryRequired(origin);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError8(ErrorMapper.create(origin.getCode(), origin.getFa()));
                                }
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError8(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError8(errors.connectionError());
                }
            }
        });
    }

    /**
     * Asks the server to send an OTP to an email address. Error handling differs from most methods
     * only in the debug-mode text shown below.
     */
    public void sendOtpByEmail(String email, OtpSendCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("email", email);
        // The answer arrives through OtpSendCallback, the same interface sendOtpBySms uses, so one
        // screen can handle both channels.
        MajorRequestJson request = new MajorRequestJson(apiKey, "User", "otp_send_via_email", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError3(errors.readError());
                        }
                        return;
                    }
                    try {
                        Bs5Response origin = Bs5Response.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError3(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError3(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError3(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                String fa = origin.getFa();
                                // In debug mode, when getAppDebugMode() is "1", the getEn() text
                                // is added on a new line. For example, fa "A" and en "B" become
                                // "A\nB". With config null or any other mode, only the getFa()
                                // text is shown.
                                if (config != null && config.getAppDebugMode().equals("1")) {
                                    fa = fa + "\n" + origin.getEn();
                                }
                                callback.onError3(ErrorMapper.create(origin.getCode(), fa));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError3(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError3(errors.connectionError());
                }
            }
        });
    }

    /**
     * The SMS counterpart of sendOtpByEmail. Only the phone parameter and the action differ; the
     * answer handling and the debug-mode text are the same.
     */
    public void sendOtpBySms(String phone, OtpSendCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("phone", phone);
        MajorRequestJson request = new MajorRequestJson(apiKey, "User", "otp_send_via_sms", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError3(errors.readError());
                        }
                        return;
                    }
                    try {
                        Bs5Response origin = Bs5Response.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError3(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError3(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError3(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                String fa = origin.getFa();
                                // The same debug-mode rule as in sendOtpByEmail: the getEn() text
                                // is added after a newline only when config is present and its
                                // mode is "1".
                                if (config != null && config.getAppDebugMode().equals("1")) {
                                    fa = fa + "\n" + origin.getEn();
                                }
                                callback.onError3(ErrorMapper.create(origin.getCode(), fa));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError3(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError3(errors.connectionError());
                }
            }
        });
    }

    /**
     * Sends the whole set of profile fields at once. Each argument is put in the map as given,
     * nulls included, and the server decides how to treat them.
     */
    public void updateUserInfo(String id, String name, String province, String city, String melliCode, String address, String postalCode, String creditCardNumber, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("id", id);
        params.put("name", name);
        params.put("province", province);
        params.put("city", city);
        params.put("melli_code", melliCode);
        params.put("address", address);
        params.put("postal_code", postalCode);
        params.put("credit_card_number", creditCardNumber);
        // Reports through ResponseCallback (onError7). The same interface serves getWalletBalance
        // and both favourite methods, so one handler can serve all four.
        MajorRequestJson request = new MajorRequestJson(apiKey, "User", "user_info_update", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError7(errors.readError());
                        }
                        return;
                    }
                    try {
                        Bs5Response origin = Bs5Response.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError7(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError7(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError7(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError7(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError7(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError7(errors.connectionError());
                }
            }
        });
    }

    /**
     * The user id goes under the key "id" here, not "user_id" as in most other requests.
     */
    public void getWalletBalance(String userId, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("id", userId);
        // The balance comes back inside a Bs5Response; this method does not read any field of it.
        MajorRequestJson request = new MajorRequestJson(apiKey, "User", "get_wallet_balance", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError7(errors.readError());
                        }
                        return;
                    }
                    try {
                        Bs5Response origin = Bs5Response.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError7(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError7(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError7(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError7(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError7(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError7(errors.connectionError());
                }
            }
        });
    }

    /**
     * The post is identified by its type and id together, and the same three values must be passed
     * to removePostFromFav to undo the change.
     */
    public void addPostToFav(String userId, String postType, String postId, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("post_type", postType);
        params.put("post_id", postId);
        // This request uses the Post controller, even though it reports through the same
        // ResponseCallback as the User requests above.
        MajorRequestJson request = new MajorRequestJson(apiKey, "Post", "add_post_to_fav", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError7(errors.readError());
                        }
                        return;
                    }
                    try {
                        Bs5Response origin = Bs5Response.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError7(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError7(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError7(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError7(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError7(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError7(errors.connectionError());
                }
            }
        });
    }

    /**
     * The mirror of addPostToFav; only the action name differs, so both methods give identical
     * error reports.
     */
    public void removePostFromFav(String userId, String postType, String postId, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("post_type", postType);
        params.put("post_id", postId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Post", "remove_post_from_fav", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError7(errors.readError());
                        }
                        return;
                    }
                    try {
                        Bs5Response origin = Bs5Response.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError7(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError7(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError7(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError7(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError7(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError7(errors.connectionError());
                }
            }
        });
    }

    // ================= Post =================
    public void getPostsByType(String postType, String orderBy, String limit, PostListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("type", postType);
        params.put("limit", limit);
        params.put("order_by", orderBy);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Post", "get_list_by_type", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError6(errors.readError());
                        }
                        return;
                    }
                    try {
                        // The body must be a JSON array of posts; an object or any other shape
                        // fails here and is reported as parseError().
                        List<Post> origin = Post.fromJsonArray(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError6(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError6(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError6(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError6(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError6(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError6(errors.connectionError());
                }
            }
        });
    }

    /**
     * The same as getPostsByType, except that the filter key is cat_id and the action is
     * get_list_by_cat.
     */
    public void getPostsByCategory(String catId, String orderBy, String limit, PostListCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("cat_id", catId);
        params.put("limit", limit);
        params.put("order_by", orderBy);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Post", "get_list_by_cat", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        // The braceless ifs in this method behave the same as the braced ones
                        // elsewhere; each error path still ends in a single onError6 call.
                        if (callback != null) callback.onError6(errors.readError());
                        return;
                    }
                    try {
                        List<Post> origin = Post.fromJsonArray(jsonResponse);
                        if (callback != null) callback.onSuccess(origin);
                    } catch (JsonParseException e) {
                        if (callback != null) callback.onError6(errors.parseError());
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError6(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError6(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError6(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError6(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError6(errors.connectionError());
                }
            }
        });
    }

    /**
     * Fetches a single post. user_id is sent too, next to the post id.
     */
    public void getPost(String postId, String userId, PostCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("id", postId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Post", "get", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError5(errors.readError());
                        }
                        return;
                    }
                    try {
                        // Unlike the list methods, the body is parsed as one Post object, not as
                        // an array.
                        Post origin = Post.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            // On a parse failure this method builds its own error, with code
                            // CODE_PARSE and the wrong-JSON-type text followed on a new line by
                            // the exception message, instead of using errors.parseError().
                            String message = e.getMessage();
                            callback.onError5(new SimpleError(ErrorMapper.CODE_PARSE, errors.texts.getErrorWrongJsonType() + "\n" + message));
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError5(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError5(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError5(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError5(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError5(errors.connectionError());
                }
            }
        });
    }

    /**
     * Only builds the request; sending it and handling the answer are left to sendPoll, the same
     * as in votePoll.
     */
    public void getPoll(String pollId, PollCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("id", pollId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Poll", "get", params);
        sendPoll(request, callback);
    }

    /**
     * This records the user's vote for one option of a poll. The answer is the poll with its new
     * vote counts, delivered like getPoll's.
     */
    public void votePoll(String userId, String pollId, String optionId, PollCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("id", pollId);
        params.put("option_id", optionId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Poll", "vote", params);
        sendPoll(request, callback);
    }

    /** Sends a poll request; the answer is the poll (FullPollVal), reported to callback. */
    private void sendPoll(MajorRequestJson request, PollCallback callback) {
        // Shared by getPoll and votePoll, so any change to the poll answer handling applies to
        // both. The success body is parsed as a FullPollVal and errors go to onError4.
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError4(errors.readError());
                        }
                        return;
                    }
                    try {
                        FullPollVal origin = FullPollVal.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError4(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    // The same status split as the other methods: codes 500 to 598 give
                    // serverError(), and all other failures try the server's error JSON first.
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError4(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError4(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError4(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError4(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError4(errors.connectionError());
                }
            }
        });
    }

    /**
     * Fetches a form by id. The body is parsed as FullFormVal and errors go to onError14.
     */
    public void getForm(String formId, FormCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("id", formId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Form", "get", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError14(errors.readError());
                        }
                        return;
                    }
                    try {
                        // A body in any other shape is reported as parseError(); onSuccess is
                        // called only with a fully parsed form.
                        FullFormVal origin = FullFormVal.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError14(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError14(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError14(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError14(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError14(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError14(errors.connectionError());
                }
            }
        });
    }

    // ================= Account =================
    public void getOrders(String userId, OrderListActivity listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Order", "get_list", params);
        // The listener parameter is the list screen itself, so the answer is delivered straight to
        // that screen through OrderListResponseHandler.
        api.send(request).enqueue(new OrderListResponseHandler(this, listener));
    }

    public void getOrder(String userId, String orderId, OrderActivity listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("id", orderId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Order", "get", params);
        // Both user_id and the order id are sent. OrderResponseCallback receives this DAO and the
        // order screen.
        api.send(request).enqueue(new OrderResponseCallback(this, listener));
    }

    public void getPurchases(String userId, PurchaseListActivity listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Purchase", "get_list", params);
        // Purchases use the Purchase controller's get_list action; the answer goes to
        // PurchaseListResponseHandler.
        api.send(request).enqueue(new PurchaseListResponseHandler(this, listener));
    }

    public void getSessions(String userId, SessionListActivity listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        // Sessions are a User action. SessionListCallback receives this DAO and the session
        // screen.
        MajorRequestJson request = new MajorRequestJson(apiKey, "User", "get_sessions", params);
        api.send(request).enqueue(new SessionListCallback(this, listener));
    }

    public void getTickets(String userId, TicketsActivity.TicketsActivityListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Ticket", "get_list", params);
        // The listener here is the TicketsActivityListener interface, not a screen class, so any
        // object that implements it can receive the ticket list.
        api.send(request).enqueue(new TicketListResponseCallback(this, listener));
    }

    public void getTicket(String userId, String ticketId, TicketView listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("id", ticketId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Ticket", "get", params);
        // A single ticket, keyed by user_id and id; the answer is delivered by
        // TicketResponseCallback.
        api.send(request).enqueue(new TicketResponseCallback(this, listener));
    }

    public void getTicketReplies(String userId, String ticketId, TicketRepliesView listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("id", ticketId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Ticket", "get_replies", params);
        // Same keys as getTicket, but the get_replies action returns the reply list, which
        // TicketReplyListCallback delivers.
        api.send(request).enqueue(new TicketReplyListCallback(this, listener));
    }

    public void getQuiz(String userId, String quizId, QuizScreenListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("id", quizId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Quiz", "get", params);
        // The answer goes to QuizCallback with this DAO and the screen listener.
        api.send(request).enqueue(new QuizCallback(this, listener));
    }

    /**
     * answers maps each question id to the chosen option id. The answer is a Bs5Response.
     */
    public void sendQuizAnswers(String userId, String quizId, Map<String, String> answers, QuizResponseHandler listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("id", quizId);
        // The whole answers map is stored as one value, so it is sent nested under "answers", not
        // as separate top-level keys.
        params.put("answers", answers);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Quiz", "submit", params);
        // Submitting uses a different handler, QuizActivityResponseCallback, from the one getQuiz
        // uses, and a different listener type.
        api.send(request).enqueue(new QuizActivityResponseCallback(this, listener));
    }

    // ================= Search =================
    /**
     * The answer holds the matching posts and categories: {"posts": [...], "cats": [...]}.
     */
    public void search(String query, PostsAndCategoriesListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("query", query);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Post", "search", params);
        // PostsAndCategoriesCallback delivers both lists together through one onSuccess call on
        // the listener.
        api.send(request).enqueue(new PostsAndCategoriesCallback(this, listener));
    }

    // ================= Cart =================
    public void getCart(String userId, CartCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        MajorRequestJson request = new MajorRequestJson(apiKey, "Cart", "get", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError15(errors.readError());
                        }
                        return;
                    }
                    try {
                        // An empty JSON array here gives an empty list, so the caller should
                        // expect onSuccess with no items, not an error.
                        List<CartItem> origin = CartItem.fromJsonArray(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError15(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError15(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError15(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError15(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError15(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError15(errors.connectionError());
                }
            }
        });
    }

    // ================= Config =================
    public void getAppConfig(String userId, ConfigCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("packagename", "com.example.app");
        params.put("user_id", userId);
        params.put("device_name", AppUtil.getDeviceName());
        params.put("device_id", AppUtil.getDeviceId(context));
        MajorRequestJson request = new MajorRequestJson(apiKey, "AppConfig", "get", params);
        api.send(request).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        jsonResponse = response.body().string();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError9(errors.readError());
                        }
                        return;
                    }
                    try {
                        // The body is parsed as RootConfig, which is a different type from the
                        // AppConfig this DAO already holds in config.
                        RootConfig origin = RootConfig.fromJson(jsonResponse);
                        if (callback != null) {
                            callback.onSuccess(origin);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError9(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError9(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError9(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError9(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError9(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A null exception message becomes an empty string so that the length and
                // substring calls below are safe to make.
                String errMsg = t.getMessage() == null ? "" : t.getMessage();
                // The text is cut to at most 150 characters. For example, a 200-character message
                // keeps its first 150, and a 40-character message stays whole.
                errMsg = errMsg.substring(0, Math.min(errMsg.length(), 150));
                // In debug mode the cut message follows the server-or-internet-down text after a
                // blank line; otherwise only that text is shown.
                if (config != null && config.getAppDebugMode().equals("1")) {
                    errMsg = texts.getErrorServerOrInternetDown() + "\n\n" + errMsg;
                } else {
                    errMsg = texts.getErrorServerOrInternetDown();
                }
                if (callback != null) {
                    // The code is ErrorMapper.CODE_CONNECTION, the same kind of failure as
                    // connectionError(), but with the message built above.
                    callback.onError9(ErrorMapper.create(ErrorMapper.CODE_CONNECTION, errMsg));
                }
            }
        });
    }

    // ================= Upload =================
    public void uploadFile(String userId, File file, UploadCallback callback) {
        // The file is streamed as a multipart part named "file" under its own file name. OkHttp
        // reads it only when the call runs, so the file must still exist then.
        RequestBody rbFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), rbFile);
        // The text parts go in the order that api.upload expects: apiKey, controller, action,
        // packagename, then userId. rbEndPoint holds apiKey.
        RequestBody rbEndPoint = RequestBody.create(MediaType.parse("text/plain"), apiKey);
        RequestBody rbController = RequestBody.create(MediaType.parse("text/plain"), "Upload");
        RequestBody rbAction = RequestBody.create(MediaType.parse("text/plain"), "file_upload");
        RequestBody rbPackageName = RequestBody.create(MediaType.parse("text/plain"), "com.example.app");
        RequestBody rbUserId = RequestBody.create(MediaType.parse("text/plain"), userId);
        api.upload(rbEndPoint, rbController, rbAction, rbPackageName, rbUserId, body).enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String url = "";
                    try {
                        String jsonResponse = response.body().string();
                        // The body is parsed with org.json, not Gson. A body that is not JSON, or
                        // that has no "url" key, throws inside this try and is reported as
                        // readError(), not parseError().
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        url = jsonObject.getString("url");
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError13(errors.readError());
                        }
                        return;
                    }
                    try {
                        // The JsonParseException catch wraps only the caller's onSuccess, because
                        // parsing has already finished above.
                        if (callback != null) {
                            callback.onSuccess(url);
                        }
                    } catch (JsonParseException e) {
                        if (callback != null) {
                            callback.onError13(errors.parseError());
                        }
                    }
                } else {
                    int httpCode = response.code();
                    String errorJson;
                    // Upload failures use the same status split: codes 500 to 598 give
                    // serverError(), and all others try the server's error JSON before falling
                    // back to the HTTP status.
                    if (httpCode >= 500 && httpCode < 599) {
                        if (callback != null) {
                            callback.onError13(errors.serverError());
                        }
                    } else {
                        try {
                            errorJson = response.errorBody().string();
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError13(errors.httpError(httpCode));
                            }
                            return;
                        }
                        try {
                            Bs5Response origin = Bs5Response.fromJson(errorJson);
                            if (callback != null) {
                                callback.onError13(ErrorMapper.create(origin.getCode(), origin.getFa()));
                            }
                        } catch (JsonParseException e) {
                            if (callback != null) {
                                callback.onError13(errors.httpError(httpCode));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onError13(errors.connectionError());
                }
            }
        });
    }

    // ================= Helper =================
    public final class EngineKeyTask implements Callable {
        /**
         * A raw Callable whose call returns the native key as an untyped Object. It lets the
         * lookup be handed to an executor, and the caller must cast the result to String.
         */
        @Override
        public final Object call() {
            return getEngineKey(OnlineDAO.this);
        }
    }

    // ================= Callbacks =================
    public interface CompleteCallback {
        /**
         * Called when set-up has finished; the CompleteCallback reaches the set-up chain through
         * DaoInitContext.
         */
        void onComplete();

        /**
         * Unlike the request callbacks, this reports a plain String, not a SimpleError.
         */
        void onError(String error);
    }

    /**
     * Each request callback below has a numbered error method that the request code calls. Here
     * the default onError forwards to onError6, so code that holds the generic name still reaches
     * it.
     */
    public interface PostListCallback {
        void onError6(SimpleError error);

        void onSuccess(List<Post> response);

        default void onError(SimpleError error) {
            onError6(error);
        }
    }

    /**
     * Has no default onError, so the implementer handles only onError5, which getPost calls on
     * every failure.
     */
    public interface PostCallback {
        void onError5(SimpleError error);

        void onSuccess(Post post);
    }

    /**
     * Used by getAppConfig. onError9 receives both the standard errors and the custom connection
     * message built there.
     */
    public interface ConfigCallback {
        void onError9(SimpleError error);

        void onSuccess(RootConfig response);
    }

    /**
     * The same success type as ResponseCallback, with its own numbered error method, onError12.
     */
    public interface StatusCallback {
        void onError12(SimpleError error);

        void onSuccess(Bs5Response origin);
    }

    /**
     * onSuccess receives only the url string taken from the upload answer, not the whole body.
     */
    public interface UploadCallback {
        void onError13(SimpleError error);

        void onSuccess(String url);
    }

    /**
     * Its default onError forwards to onError2, the same pattern as PostListCallback.
     */
    public interface OrderCallback {
        void onError2(SimpleError error);

        void onSuccess(Order order);

        default void onError(SimpleError error) {
            onError2(error);
        }
    }

    /**
     * Used by checkBazaarPurchase; every outcome is either onSuccess with the parsed Bs5Response
     * or onError10.
     */
    public interface PurchaseCheckCallback {
        void onError10(SimpleError error);

        void onSuccess(Bs5Response origin);
    }

    /**
     * Used by createPendingPurchase. Its default onError forwards to onError11.
     */
    public interface PendingPurchaseCallback {
        void onError11(SimpleError error);

        void onSuccess(Bs5Response origin);

        default void onError(SimpleError error) {
            onError11(error);
        }
    }

    /**
     * Shared by getPoll and votePoll through sendPoll; onSuccess always receives a FullPollVal,
     * whatever its parameter is called.
     */
    public interface PollCallback {
        void onError4(SimpleError error);

        void onSuccess(FullPollVal post);
    }

    /**
     * Used by getForm; a parsed form goes to onSuccess and every failure goes to onError14.
     */
    public interface FormCallback {
        void onError14(SimpleError error);

        void onSuccess(FullFormVal post);
    }

    /**
     * Shared by sendOtpByEmail and sendOtpBySms, so both can report to the same implementation.
     */
    public interface OtpSendCallback {
        void onError3(SimpleError error);

        void onSuccess(Bs5Response origin);
    }

    /**
     * checkOtp ends in exactly one of three calls: onSuccess with the raw token text,
     * onRetryRequired for server code 26900, or onError8.
     */
    public interface OtpCheckCallback {
        void onError8(SimpleError error);

        void onSuccess(String response);

        void onRetryRequired(Bs5Response origin);

        default void onError(SimpleError error) {
            onError8(error);
        }
    }

    /**
     * Shared by updateUserInfo, getWalletBalance, addPostToFav and removePostFromFav. Its default
     * onError forwards to onError7.
     */
    public interface ResponseCallback {
        void onError7(SimpleError error);

        void onSuccess(Bs5Response origin);

        default void onError(SimpleError error) {
            onError7(error);
        }
    }

    /**
     * Carries the DAO and its completion callback through the set-up chain (ApiClientInitCallback,
     * then DataProviderInitCallback).
     */
    public static final class DaoInitContext {
        /**
         * The DAO being set up, so the chain can reach the instance whose constructor started it.
         */
        public final OnlineDAO dao;
        /**
         * The caller's CompleteCallback, stored unchanged from the constructor argument.
         */
        public final CompleteCallback callback;

        public DaoInitContext(OnlineDAO dao, CompleteCallback callback) {
            this.dao = dao;
            this.callback = callback;
        }
    }

    /**
     * Used by getCart. An empty cart arrives as onSuccess with an empty list.
     */
    public interface CartCallback {
        void onError15(SimpleError error);

        void onSuccess(List<CartItem> items);
    }

    /**
     * Unlike PostListCallback, this has only the generic onError, with no numbered variant.
     */
    public interface PostListListener {
        void onError(SimpleError error);

        void onSuccess(List<Post> posts);
    }

    /**
     * onSuccess receives the posts and the categories together, matching the two lists in the
     * search answer.
     */
    public interface PostsAndCategoriesListener {
        void onError(SimpleError error);

        void onSuccess(List<Post> posts, List<CategoriesItem> categories);
    }

    /**
     * Has a single error method and delivers one Quiz on success.
     */
    public interface QuizListener {
        void onError(SimpleError error);

        void onSuccess(Quiz quiz);
    }

    /**
     * Has a single error method and delivers the session list on success.
     */
    public interface SessionListListener {
        void onError(SimpleError error);

        void onSuccess(List<Session> sessions);
    }
}
