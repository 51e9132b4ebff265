/*
 * The shared callback puts the body text or the exception into one queue, so each poll takes the
 * next outcome. A 30 second timeout yields null and fails the assertion. The first test publishes
 * a body at each check's path for this package and expects that body back unchanged.
 */
package im.fir.sdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.content.Context;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.data.FirDataClient;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	Context context = RuntimeEnvironment.getApplication();
	LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
	VersionCheckCallback callback = new VersionCheckCallback() {
		public void onSuccess(String content) {
			results.add(content);
		}

		public void onFail(Exception exception) {
			results.add(exception);
		}
	};

	@Test
	public void bothChecksHandOnTheVersionPublishedForThisApp() throws Exception {
		String pkg = context.getPackageName();
		StandIn.post("https://app-service.example/api/v2/app/version/" + pkg, "{\"version\":7}");
		StandIn.post("https://www.wandoujia.com/apps/" + pkg, "{\"versionCode\":8}");
		FIR.checkForUpdateInFIR(context, "token1", callback);
		assertEquals("{\"version\":7}", results.poll(30, SECONDS));
		FIR.checkForUpdateInAppStore(context, callback);
		assertEquals("{\"versionCode\":8}", results.poll(30, SECONDS));
	}

	@Test
	public void aPackageWithNothingPublishedFails() throws Exception {
		// A body exists only for another package, so the request for nothing.published should end
		// in onFail.
		StandIn.post("https://app-service.example/api/v2/app/version/im.fir.change", "{}");
		FirDataClient.getInstance().requestVersion(callback, "nothing.published", null, 0);
		assertTrue(results.poll(30, SECONDS) instanceof Exception);
	}
}
