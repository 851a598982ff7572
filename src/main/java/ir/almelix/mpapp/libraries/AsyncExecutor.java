package ir.almelix.mpapp.libraries;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.AsyncTaskRunnable;

/**
 * Runs Callable work off the calling thread and holds the handler bound to the main looper. Each
 * execute call wraps the operation and callback in an AsyncTaskRunnable together with this
 * executor, which gives that runnable access to the handler.
 */
public final class AsyncExecutor {
	
	public interface AsyncCallback<R> {
		void onSuccess(R result);
		void onError(final String error);
	} // end interface AsyncCallback
	
	/**
	 * One worker thread, so submitted operations run one at a time in the order execute was
	 * called.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public final <R> void execute(
			final Callable<R> operation,
			final AsyncCallback<R> callback) {
		// run callable async
		executor.execute(new AsyncTaskRunnable(Thread.MIN_PRIORITY, this, operation, callback));
	} // end method execute()
	
} // end class AsyncExecutor
