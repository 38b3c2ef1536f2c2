// Stand-in for the maker's crosspromo/payments server (not the real one), for running the app and
// its tests here. Serves on 127.0.0.1 only; files are read from stubs/server under the working
// directory (the repo root). Run: java stubs/server/GameServer.java [port]   (default 18089)
// In tests: GameServer s = GameServer.start(port); ... s.stop();
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class GameServer {

	public static final int DEFAULT_PORT = 18089;

	private static final Path DIR = Paths.get("stubs", "server");

	private final HttpServer mServer;

	private GameServer(HttpServer server) {
		mServer = server;
	}

	/**
	 * Starts serving on 127.0.0.1:port in its own thread.
	 */
	public static GameServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		return new GameServer(server);
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("GameServer on http://127.0.0.1:" + port + "/");
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			switch (ex.getRequestURI().getPath()) {
			case "/promo_advertises":
				send(ex, 200, "application/json", Files.readAllBytes(DIR.resolve("promo_advertises.json")));
				break;
			case "/icon.png":
				send(ex, 200, "image/png", Files.readAllBytes(DIR.resolve("icon.png")));
				break;
			case "/payments/verify":
				verify(ex);
				break;
			default:
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * 403 for a missing or wrong sign; else whether signature is the Base64 SHA-256 of receipt_data.
	 */
	private static void verify(HttpExchange ex) throws IOException {
		Map<String, String> params = new TreeMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		String sign = params.remove("sign");
		if (sign == null || !sign.equals(hex(digest("MD5", String.join("", params.values()))))) {
			send(ex, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String receipt = params.get("receipt_data");
		boolean verified = receipt != null
				&& Base64.getEncoder().encodeToString(digest("SHA-256", receipt)).equals(params.get("signature"));
		send(ex, 200, "application/json", ("{\"verified\": " + verified + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] digest(String algorithm, String text) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		return String.format("%032x", new BigInteger(1, bytes));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
