package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the app's servers, which can't be had: app-updates.example (database version and
 * database), media.example (recordings) and appmaker.example (help pages). It serves the files of
 * one folder on loopback; the app reaches it through the JVM's proxy setting (http.proxyHost,
 * http.proxyPort), so its own URLs stay. A path is a file under the folder, and
 * /mobile/MediaNav.aspx?MediaId=Id is the folder's Id.mp3; anything else is 404.
 *
 * Run alone: java -cp target/classes standin.StandInServer FOLDER PORT
 */
public class StandInServer {

	private final File root;
	private final HttpServer server;

	public StandInServer(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		String query = uri.getQuery();
		if (path.equals("/mobile/MediaNav.aspx") && query != null && query.startsWith("MediaId=")) {
			path = "/" + query.substring("MediaId=".length()) + ".mp3";
		}
		File file = new File(root, path).getCanonicalFile();
		if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " on 127.0.0.1:" + server.port());
	}
}
