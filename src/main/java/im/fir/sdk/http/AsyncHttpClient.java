/*
 * post and get both lead to send, which starts a new thread per request. The timeout and headers
 * are read on that thread when it runs, not when the request is made. The thread writes any entity
 * and reads the whole body as UTF-8 text. It then calls exactly one of the callback's methods.
 */
package im.fir.sdk.http;

import android.content.Context;
import android.net.Uri;

import im.fir.sdk.callback.FIRResultCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.HttpEntity;

/** 每个请求一个线程，回调在该线程上 */
public class AsyncHttpClient {
	/**
	 * Used as both connect and read timeout, in milliseconds; the default 0 means
	 * HttpURLConnection waits without limit.
	 */
	private int timeout;
	private Map<String, String> headers = new HashMap<String, String>();
	private boolean urlEncodingEnabled = true;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setURLEncodingEnabled(boolean enabled) {
		urlEncodingEnabled = enabled;
	}

	public void post(Context context, String url, HttpEntity entity, String contentType,
			FIRResultCallback responseHandler) {
		send("POST", url, entity, contentType, responseHandler);
	}

	public void get(String url, Map<String, String> params, FIRResultCallback responseHandler) {
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// The first pair starts with ? unless the URL already has one, and later pairs use
				// &. For example, "a" with k=v and k2=v2 gives "a?k=v&k2=v2". Pair order follows
				// the map's iteration order.
				url += (url.contains("?") ? "&" : "?") + encode(param.getKey()) + "="
						+ encode(param.getValue());
			}
		}
		send("GET", url, null, null, responseHandler);
	}

	private String encode(String value) {
		return urlEncodingEnabled ? Uri.encode(value) : value;
	}

	private void send(final String method, final String url, final HttpEntity entity,
			final String contentType, final FIRResultCallback responseHandler) {
		new Thread() {
			public void run() {
				String content;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(timeout);
					connection.setReadTimeout(timeout);
					connection.setRequestMethod(method);
					for (Map.Entry<String, String> header : headers.entrySet()) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
					if (entity != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", contentType);
						entity.writeTo(connection.getOutputStream());
					}
					// 400 及以上的状态码在 getInputStream 时抛出异常
					Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
					// With the \A delimiter, next() returns the whole stream as one token. An
					// empty body has no token, so content becomes "".
					content = body.hasNext() ? body.next() : "";
					body.close();
				} catch (Exception e) {
					responseHandler.onFail(e);
					return;
				}
				// This call is outside the try, so an exception thrown by onSuccess is never
				// reported again through onFail.
				responseHandler.onSuccess(content);
			}
		}.start();
	}
}
