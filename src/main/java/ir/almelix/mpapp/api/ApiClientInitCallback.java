/*
 * Second step of an asynchronous DAO set-up. Once a task yields the base URL, it builds the
 * Retrofit client and ApiService and stores them on the MajorAPIClient. It then gives the DAO its
 * api and a new ErrorMapper, and starts the engine-key task, whose outcome
 * DataProviderInitCallback handles. A failure at either step reaches the DaoInitContext callback.
 */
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

public final class ApiClientInitCallback implements AsyncExecutor.AsyncCallback {
    public final MajorAPIClient client;
    public final DaoInitContext initContext;

    public ApiClientInitCallback(MajorAPIClient client, String baseUrl, String endPoint, String ik, String key, DaoInitContext initContext) {
        this.client = client;
        this.initContext = initContext;
    }
    @Override
    public final void onSuccess(Object result) {
        // The result must be a String, or the cast throws. Retrofit's builder also rejects a base
        // URL whose path does not end in '/'.
        Retrofit retrofit = new Retrofit.Builder().baseUrl((String) result).addConverterFactory(GsonConverterFactory.create()).client(AppUtil.getHttpClient()).build();
        client.retrofit = retrofit;
        client.apiService = retrofit.create(ApiService.class);
        // This reads back through dao.client, so the DAO gets this new service only when
        // dao.client is the same object as client.
        initContext.dao.api = initContext.dao.client.apiService;
        ErrorMapper errorMapper = new ErrorMapper();
        errorMapper.texts = initContext.dao.texts;
        initContext.dao.errors = errorMapper;
        // The task is created after api and errors are assigned, so it starts with both already
        // set on the DAO.
        OnlineDAO.EngineKeyTask task = initContext.dao.new EngineKeyTask();
        initContext.dao.initializer.execute(task, new DataProviderInitCallback(initContext));
    }
    @Override
    public final void onError(String err) {
        // An error while resolving the base URL ends the set-up: the DAO's callback gets it.
        initContext.callback.onError(err);
    }
}
