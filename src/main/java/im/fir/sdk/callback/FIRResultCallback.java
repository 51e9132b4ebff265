/*
 * Result of an asynchronous request: the body text on success, or the exception on failure.
 */
package im.fir.sdk.callback;

public abstract class FIRResultCallback {

	public abstract void onSuccess(String content);

	public abstract void onFail(Exception exception);
}
