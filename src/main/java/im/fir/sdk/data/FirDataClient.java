/*
 * Sends the SDK's HTTP traffic through one shared AsyncHttpClient. Crash reports and activations
 * are posted as JSON, and version checks are sent as GET requests. The client is configured once
 * in the private constructor and reached through getInstance.
 */
package im.fir.sdk.data;

import android.content.Context;
import android.text.TextUtils;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.http.AsyncHttpClient;

import org.apache.http.entity.StringEntity;

public final class FirDataClient {
    /**
     * Created on the first getInstance call and reused afterwards, so every request shares the
     * same client settings.
     */
    private static FirDataClient instance;
    AsyncHttpClient client = new AsyncHttpClient();

    
    private FirDataClient() {
        // Each request times out after 10000 ms and carries the SDK version header. URL encoding
        // is off, so the query strings built in requestVersion are sent exactly as assembled.
        client.setTimeout(10000);
        client.addHeader("HTTP_FIR_SDK_VERSION", FIR.SDK_VERSION);
        client.setURLEncodingEnabled(false);

    }

    public static FirDataClient getInstance() {
        if (instance == null) {
            instance = new FirDataClient();
        }
        return instance;
    }

    /**
     * 以post请求发送json数据
     *
     * @param context
     * @param url
     * @param entity
     * @param responseHandler
     */
    private void postJson(Context context, String url, StringEntity entity,
                          FIRResultCallback responseHandler) {
        // All posts go through here with a fixed application/json content type.
        client.post(context, url, entity, "application/json", responseHandler);
    }

    /**
     * 提交崩溃信息到服务器
     *
     * @param context
     * @param entity
     * @param responseHandler
     */
    public final void postCrashes(Context context, StringEntity entity,
                                  FIRResultCallback responseHandler) {
        postJson(context, "https://collector.crash-service.example/crashes", entity, responseHandler);
    }
    
    /**
     * 提交激活用户到服务器
     *
     * @param context
     * @param entity
     * @param responseHandler
     */
    public final void postActivation(Context context, StringEntity entity,
                                  FIRResultCallback responseHandler) {
        postJson(context, "https://collector.crash-service.example/actived", entity, responseHandler);
    }
    
    /**
     * 检查版本更新
     * @param responseHandler
     * @param packageName
     * @param type package name type
     *        0 -> FIR
     *        1 -> Wandoujia
     */
    public final void requestVersion(FIRResultCallback responseHandler,
    		String packageName,String token,int type) { 
    	String versionUrl = "";
    	// Type 0 targets the FIR API with the package name in the path and adds the token only
    	// when it is non-empty. Type 1 targets the Wandoujia page with a json flag. Any other
    	// value leaves versionUrl empty.
    	switch (type) {
		case 0:
			if (!TextUtils.isEmpty(token)) {
				versionUrl = String
						.format("https://app-service.example/api/v2/app/version/%s", packageName)
						+ "?token=" + token + "&type=android";
			} else {
				versionUrl = String.format("https://app-service.example/api/v2/app/version/%s",
						packageName) + "?type=android";
			}
			break;
		case 1:
			versionUrl = String.format("https://www.wandoujia.com/apps/%s?json", packageName);
			break;
		default:
			break;
		}
    	
    	client.get(versionUrl, null, responseHandler);
    }
}
