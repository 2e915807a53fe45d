// Stand-in for the servers that can't be had here: the station-data server, the more-apps server
// and the radio streams, as one JDK HttpServer on 127.0.0.1. It serves the data files beside this
// folder (PORT in them becomes its port), endless ICY streams under /stream/ (/stream/silent sends
// headers and never a byte) and the app's icon as station art. start() also sets the two system
// properties that point EntryValues at it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class RadioStubServer {

	/** A stream ends by itself after this long, if its listener never leaves. */
	private static final long STREAM_LIMIT_MS = 10 * 60 * 1000;

	private static String base;

	/** Starts the one server of this JVM (once) and returns its address, http://127.0.0.1:port. */
	public static synchronized String start() throws IOException {
		if (base != null) {
			return base;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String port = String.valueOf(server.getAddress().getPort());
		server.createContext("/stations.json", file("stubs/server/stations.json", port));
		server.createContext("/more_apps.json", file("stubs/server/more_apps.json", port));
		server.createContext("/image.png", file("src/main/res/mipmap/ic_launcher.png", port));
		server.createContext("/stream/", RadioStubServer::stream);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "RadioStubServer");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		base = "http://127.0.0.1:" + port;
		System.setProperty("CONTENT_DATA_JSON_LINK", base + "/stations.json");
		System.setProperty("LINK_ON_MORE_APPS_JSON", base + "/more_apps.json");
		return base;
	}

	private static HttpHandler file(final String path, final String port) {
		return ex -> {
			byte[] body = Files.readAllBytes(Paths.get(path));
			if (path.endsWith(".json")) {
				body = new String(body, StandardCharsets.UTF_8).replace("PORT", port).getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		};
	}

	private static void stream(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/stream/".length());
		ex.getResponseHeaders().add("icy-genre", "Genre " + id);
		ex.getResponseHeaders().add("icy-name", "Stream " + id);
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		long end = System.currentTimeMillis() + STREAM_LIMIT_MS;
		try {
			out.flush();
			byte[] chunk = new byte[1024];
			while (System.currentTimeMillis() < end) {
				if (!id.equals("silent")) {
					out.write(chunk);
					out.flush();
				}
				Thread.sleep(200);
			}
		} catch (IOException | InterruptedException e) {
			// the listener left
		} finally {
			ex.close();
		}
	}
}
