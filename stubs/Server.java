// Stand-in for the servers the SDK calls: HTTPS on 127.0.0.1:443. A POST keeps its body under its
// path; a GET answers the last body POSTed there, or 404. Run from the root: java stubs/Server.java
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLContext;

public class Server {
	public static void main(String[] args) throws Exception {
		System.setProperty("javax.net.ssl.keyStore", "stubs/stub.p12");
		System.setProperty("javax.net.ssl.keyStorePassword", "stubpass");
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		Map<String, byte[]> bodies = new ConcurrentHashMap<>();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (exchange.getRequestMethod().equals("POST")) {
				bodies.put(path, body);
			} else {
				body = bodies.get(path);
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}
}
