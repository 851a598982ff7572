package ir.almelix.mpapp.api;

import errors.ErrorMapper;
import ir.almelix.mpapp.dataproviders.DataProviderInitCallback;
import ir.almelix.mpapp.dataproviders.OnlineDAO;
import ir.almelix.mpapp.dataproviders.OnlineDAO.DaoInitContext;
import ir.almelix.mpapp.libraries.AppUtil;
import ir.almelix.mpapp.libraries.AsyncExecutor;
import service.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Second stage of DAO setup. Once the base URL is resolved, it builds the Retrofit client, wires
 * the DAO's API service and error mapper, and then starts the engine-key task.
 */
public final class ApiClientInitCallback implements AsyncExecutor.AsyncCallback {
    public final MajorAPIClient client;
    public final MajorAPIClient.ClientInitHolder callback;

    public ApiClientInitCallback(MajorAPIClient client, String engineUrl, String pubkey, String iSlug, String cSlug, DaoInitContext callback) {
        this.client = client;
        this.callback = callback;
    }
    @Override
    public final void onSuccess(Object result) {
        String fineUrl = (String) result;
        // The string produced by the URL task becomes the Retrofit base URL, and Gson converts
        // request and response bodies.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(fineUrl).addConverterFactory(GsonConverterFactory.create()).client(AppUtil.E()).build();
        client.retrofit = retrofit;
        client.apiService = retrofit.create(ApiService.class);
        // This cast holds because the constructor only accepts a DaoInitContext.
        DaoInitContext initCallback = (DaoInitContext) callback;
        initCallback.dao.api = initCallback.dao.client.apiService;
        ErrorMapper errorMapper = new ErrorMapper();
        errorMapper.texts = initCallback.dao.texts;
        initCallback.dao.errors = errorMapper;
        // The key task starts last, after api and errors are set on the DAO.
        // DataProviderInitCallback then receives the key.
        OnlineDAO.EngineKeyTask task = initCallback.dao.new EngineKeyTask();
        AsyncExecutor.AsyncCallback cback = new DataProviderInitCallback(initCallback);
        initCallback.dao.initializer.execute(task, cback);
    }
    @Override
    public final void onError(String err) {
        // An error while resolving the base URL ends the set-up: the DAO's callback gets it.
        ((DaoInitContext) callback).callback.onError(err);
    }
}
