/*
 * Each test starts from an empty globalMap and a set GENERAL_KEY, written by reflection.
 * Afterwards it clears the map and restores the previous default handler, so a CrashHandler
 * installed by one test does not outlive it. The crash test first waits for the throwable to be
 * handed on. It then polls the crashes path until a report holding this crash's message appears.
 */
package im.fir.sdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import im.fir.sdk.crash.CrashHandler;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * JUnit makes a new instance for each test method, so this is the handler in place just before
	 * that test.
	 */
	Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
	Field globalMap;

	@Before
	public void passTheKeyCheck() throws Exception { // as a passing init does
		globalMap = FIR.class.getDeclaredField("globalMap");
		globalMap.setAccessible(true);
		globalMap.set(null, new HashMap());
		FIR.GENERAL_KEY = "crash-key";
	}

	@After
	public void restore() throws Exception {
		globalMap.set(null, null);
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void anUncaughtExceptionIsReportedThenHandedOn() throws Exception {
		LinkedBlockingQueue<Object> handedOn = new LinkedBlockingQueue<>();
		// Set before CrashHandler is created, so this lambda becomes the handler the crash is
		// handed on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
		new CrashHandler(RuntimeEnvironment.getApplication());
		FIR.addCustomizeValue("user", "alice");
		FIR.addCustomizeValue("screen", "main");
		FIR.removeCustomizeValue("screen");
		RuntimeException crash = new IllegalStateException("crash-" + System.nanoTime());
		new Thread(() -> {
			throw crash;
		}).start();
		assertSame(crash, handedOn.poll(30, SECONDS));
		// The nanoTime suffix in the message means await only matches this run's report, not one
		// stored earlier at the same path.
		JSONObject report = new JSONObject(StandIn.await("https://collector.crash-service.example"
				+ "/crashes", crash.getMessage())).getJSONObject("crash");
		assertTrue(report.getString("stackTrace").contains("CrashReportTest"));
		// Only user remains, because screen was removed before the crash.
		assertEquals("{\"user\":\"alice\"}", report.getJSONObject("customize").toString());
	}

	@Test
	public void customizeValues() {
		FIR.addCustomizeValue("kept", null);
		assertEquals("null", FIR.getCustomizeValue().get("kept"));
		// Removing a null or absent key must not throw, and it leaves the single kept entry.
		FIR.removeCustomizeValue(null);
		FIR.removeCustomizeValue("absent");
		assertEquals(1, FIR.getCustomizeValue().size());
		FIR.removeAllCustomizeValue();
		assertTrue(FIR.getCustomizeValue().isEmpty());
	}
}
