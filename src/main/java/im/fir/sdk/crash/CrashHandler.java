/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * one. On a crash it stores the title and stack trace in CrashInfo's static fields and posts the
 * data built by FIR.buildCrashData. It then passes the same thread and throwable to the previous
 * handler, whether the post succeeded or failed.
 */
package im.fir.sdk.crash;

import android.content.Context;
import android.util.Log;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.data.FirDataClient;
import im.fir.sdk.module.CrashInfo;

import org.apache.http.entity.StringEntity;

/**
 * 上报未捕获的异常，请求结束后交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable throwable) {
		CrashInfo.title = throwable.toString();
		CrashInfo.stackTrace = Log.getStackTraceString(throwable);
		FIRResultCallback handOn = new FIRResultCallback() {
			@Override
			public void onSuccess(String content) {
				defaultHandler.uncaughtException(thread, throwable);
			}

			@Override
			public void onFail(Exception exception) {
				defaultHandler.uncaughtException(thread, throwable);
			}
		};
		// Building the entity or starting the post can throw before any callback exists, so the
		// catch still hands the crash on to the previous handler.
		try {
			FirDataClient.getInstance().postCrashes(context,
					new StringEntity(FIR.buildCrashData(context)), handOn);
		} catch (Exception e) {
			handOn.onFail(e);
		}
	}
}
