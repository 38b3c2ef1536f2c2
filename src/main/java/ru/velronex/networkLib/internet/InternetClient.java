/*
 * Performs one blocking HTTP GET or POST with form-encoded parameters through HttpURLConnection
 * and returns the status together with the body text. GET puts the form on the URL and POST writes
 * it as the body. For codes outside 2xx the body comes from the error stream, so error answers
 * still arrive as a Response. The connection is disconnected in a finally block on every path.
 */
package ru.velronex.networkLib.internet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import ru.velronex.networkLib.internet.request_builder.Response;

public class InternetClient {

	public enum HttpMethod {
		METHOD_GET, METHOD_POST
	}

	/**
	 * Applies to connecting and to reading separately; either expiring surfaces as an IOException.
	 */
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Sends params form-encoded (in the query for GET, in the body for POST) and returns the answer
	 * whatever its status. Throws IOException when no answer comes.
	 */
	public static Response execute(HttpMethod method, String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		// Pairs follow the map's iteration order. For example, {a=1, b=x y} gives a=1&b=x+y, since
		// URLEncoder encodes a space as a plus sign.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		if (method == HttpMethod.METHOD_GET && form.length() > 0) {
			// Joins with "?" or "&", so a URL that already has a query keeps it: .../list?x=1
			// becomes .../list?x=1&a=1.
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (method == HttpMethod.METHOD_POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// getErrorStream may return null, which read turns into an empty body.
			InputStream in = (code >= 200 && code < 300) ? conn.getInputStream() : conn.getErrorStream();
			return new Response(code, read(in));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The stream as UTF-8 text; "" for no stream.
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
