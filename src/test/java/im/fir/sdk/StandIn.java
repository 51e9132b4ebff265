/*
 * post sends a body to a URL. await repeats a GET of a URL until the body holds the expected text.
 */
package im.fir.sdk;

import java.net.HttpURLConnection;
import java.net.URL;

/** Publishes to and reads from the stand-in server, stubs/Server.java. */
class StandIn {

	static void post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.getBytes());
		// Opening the response stream makes HttpURLConnection actually send the POST and wait for
		// the reply.
		connection.getInputStream().close();
	}

	/** Polls a GET of url until its body contains text. */
	static String await(String url, String text) throws Exception {
		// Up to 100 tries, 200 ms apart, about 20 seconds. A non-200 reply counts as an empty
		// body, so a path that has nothing yet is simply tried again.
		for (int i = 0; i < 100; i++, Thread.sleep(200)) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			String body = connection.getResponseCode() == 200
					? new String(connection.getInputStream().readAllBytes()) : "";
			if (body.contains(text)) {
				return body;
			}
		}
		throw new AssertionError(url + " never had " + text);
	}
}
