/*
 * Performs a blocking HTTP GET, appends the map's entries to the URL as a query, and buffers the
 * whole response body into a string; every failure collapses to null.
 */
package com.torbedor.activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Plain HTTP GET for the update check, feedback and log upload. Callers encode the values
 * themselves, so they are sent as given, in the map's order.
 */
public class HttpClientUtil {
	/**
	 * Returns the body decoded with charset, or null on any failure or a status other than 200.
	 */
	public static String httpGet(String url, Map params, String charset) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			// An existing query is extended with '&'; for example "a?x=1" with {y=2} gives
			// "a?x=1&y=2".
			char sep = url.indexOf('?') < 0 ? '?' : '&';
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
				sep = '&';
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			// Connect and read timeouts are 20 seconds each, and the call blocks, so it must not
			// run on Android's main thread, where network access is rejected.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// The body is fully buffered before decoding, so a multi-byte character split across
			// two reads still decodes intact.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), charset);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return for a non-200 status.
				conn.disconnect();
			}
		}
	}
}
