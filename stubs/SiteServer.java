import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's web site: serves the page's folder over HTTP on localhost and answers
 * the ranking CGI, keeping the best score of each name in memory.
 */
public class SiteServer {
	private final HttpServer server;
	private final Map<String, Integer> best = new HashMap<>();

	public SiteServer(int port, Path root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			Path file = root.resolve(ex.getRequestURI().getPath().substring(1));
			if (Files.isRegularFile(file)) {
				ex.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(file.toString()));
				reply(ex, 200, Files.readAllBytes(file));
			} else
				reply(ex, 404, "Not found\n".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/cgi/addScoreP1.cgi",
				ex -> reply(ex, 200, (addScore(ex.getRequestURI().getRawQuery()) + "\n").getBytes(StandardCharsets.UTF_8)));
		server.start();
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Returns 0 when the name already holds a better or equal score, else the rank of this score
	 * among the best scores of all names (1 is the top).
	 */
	synchronized int addScore(String query) {
		Map<String, String> q = new HashMap<>();
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			q.put(pair.substring(0, i), pair.substring(i + 1));
		}
		int score = Integer.parseInt(q.get("p1"));
		Integer old = best.get(q.get("nm"));
		if (old != null && old >= score)
			return 0;
		best.put(q.get("nm"), score);
		int rank = 1;
		for (int s : best.values())
			if (s > score)
				rank++;
		return rank;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new SiteServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "src/main/web"));
	}
}
