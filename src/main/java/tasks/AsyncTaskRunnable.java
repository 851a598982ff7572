package tasks;

import ir.almelix.mpapp.libraries.AsyncErrorReporter;
import ir.almelix.mpapp.libraries.AsyncExecutor;

import java.util.concurrent.Callable;

/**
 * Runs one operation on AsyncExecutor's worker thread, at the given thread priority, and hands its
 * result to callback.onSuccess on the main thread; an exception goes to callback.onError there,
 * through AsyncErrorReporter.
 */
public final class AsyncTaskRunnable<R> implements Runnable {
    public final int priority;
    public final AsyncExecutor owner;
    public final Callable<R> operation;
    public final AsyncExecutor.AsyncCallback<R> callback;

    public AsyncTaskRunnable(int priority, AsyncExecutor owner, Callable<R> operation, AsyncExecutor.AsyncCallback<R> callback) {
        this.priority = priority;
        this.owner = owner;
        this.operation = operation;
        this.callback = callback;
    }

    @Override
    public void run() {
        Thread.currentThread().setPriority(priority);
        try {
            R result = operation.call();
            owner.mainHandler.post(() -> callback.onSuccess(result));
        } catch (Exception e) {
            owner.mainHandler.post(new AsyncErrorReporter(callback, e));
        }
    }
}
