/*
 * The first test feeds init a series of keys and expects each to be rejected: no customize map,
 * and the default handler left unchanged. After each round it puts a meta-data key into the app.
 * The final assertion shows that a null key was then filled from meta-data and still rejected. The
 * second test calls the private sendRequest directly and checks the request body stored at the
 * activation path.
 */
package im.fir.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import im.fir.sdk.utils.SignUtils;
import java.lang.reflect.Method;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void initRejectsKeysThatFailTheCheck() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Bundle metaData = new Bundle();
		metaData.putString("BUG_HD_SDK_GENERAL_KEY", "YOUR_GENERAL_KEY");
		// The trailing null runs after the meta-data exists, so it covers a key read from
		// meta-data; the first null runs without any meta-data.
		for (String key : new String[] {null, "", "short", "0123456789abcdef0123456789abcdef", null}) {
			FIR.GENERAL_KEY = key;
			FIR.init(context);
			assertNull(FIR.getCustomizeValue());
			assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
			shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(
					context.getPackageName()).applicationInfo.metaData = metaData;
		}
		assertEquals("YOUR_GENERAL_KEY", FIR.GENERAL_KEY);
	}

	@Test
	public void activationReachesTheCollector() throws Exception {
		// The nanoTime suffix makes the key unique, so await matches this run's request.
		String key = "activation-key-" + System.nanoTime();
		FIR.GENERAL_KEY = key;
		FIR.setDebug(true);
		Method sendRequest = FIR.class.getDeclaredMethod("sendRequest", Context.class, String.class);
		sendRequest.setAccessible(true);
		sendRequest.invoke(null, context, key);
		JSONObject sent = new JSONObject(
				StandIn.await("https://collector.crash-service.example/actived", key));
		assertEquals(context.getPackageName(), sent.getJSONObject("app").getString("packageName"));
		String ts = sent.getString("ts");
		// ts is in seconds and must be within 60 of the current time, and sign must equal
		// SignUtils.sign of ts and the key.
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(ts), 60);
		assertEquals(SignUtils.sign(ts, key), sent.getString("sign"));
		// The log is written on another thread after the request. This waits up to about 5 seconds
		// for the first FIR entry, which should be at INFO level with debug on.
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("FIR").isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(Log.INFO, ShadowLog.getLogsForTag("FIR").get(0).type);
	}
}
