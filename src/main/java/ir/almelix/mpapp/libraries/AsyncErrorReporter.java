/*
 * Runnable that reports a failed async operation by calling the callback's onError with the
 * exception message behind the prefix "Error executeAsync : ". Nothing happens until something
 * runs it.
 */
package ir.almelix.mpapp.libraries;

public final class AsyncErrorReporter implements Runnable {
	
	public final AsyncExecutor.AsyncCallback callback;
	public final Exception exception;
	
	public AsyncErrorReporter(final AsyncExecutor.AsyncCallback callback, final Exception exception) {
		this.callback = callback;
		this.exception = exception;
	}
	
	@Override
	public final void run() {
		// String concatenation turns a null exception message into the literal text "null", so
		// onError always receives a non-null string.
		callback.onError("Error executeAsync : " + exception.getMessage());
	} // end method run()
	
} // end class AsyncErrorReporter
