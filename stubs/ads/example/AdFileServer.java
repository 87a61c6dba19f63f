/*
 * Stand-in for the author's ad file server (http://ads.example/), which can't be had here. It
 * serves the files in stubs/ads/example/files with the JDK's own HTTP server on a free loopback
 * port. The app keeps its URL: a run points it here as its HTTP proxy, with the JVM's settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=<the port>.
 */
package ads.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class AdFileServer {
	private AdFileServer() {
	}

	/** Serves folder's files by name; anything else is 404. The caller stops the server. */
	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				boolean served = file.isFile()
						&& file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
				byte[] body = served ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(served ? 200 : 404, served ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}
}
