/*
 * Final step of DAO set-up. It stores the engine-key task's String result as the DAO's apiKey and
 * signals completion, or passes the task's error straight on to the set-up callback.
 */
package ir.almelix.mpapp.dataproviders;

import ir.almelix.mpapp.libraries.AsyncExecutor;

public final class DataProviderInitCallback implements AsyncExecutor.AsyncCallback {
    public final OnlineDAO.DaoInitContext initContext;

    public DataProviderInitCallback(OnlineDAO.DaoInitContext initContext) {
        this.initContext = initContext;
    }
    @Override
    public final void onSuccess(Object result) {
        // apiKey is assigned before onComplete, so listeners see it set.
        initContext.dao.apiKey = (String) result;
        initContext.callback.onComplete();
    }
    @Override
    public final void onError(String err) {
        initContext.callback.onError(err);
    }
}
