package com.zentavan.soft.stock.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Blocking HTTP calls for the command threads. A reply is decoded by its Content-Type charset,
 * ISO-8859-1 when it names none; callers re-decode such replies themselves.
 */
public class HttpReqUtil {

	private static final int TIMEOUT = 15000;

	/** Opens a connection with the app's timeouts. */
	public HttpURLConnection getHttpClient(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** Kept for the callers that ask for the client before a call; each call opens its own. */
	public void getHttpClient() {
	}

	public String doGet(String url) throws Exception {
		return read(getHttpClient(url));
	}

	public String doPost(String url, List<NameValuePair> params, String charset) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), charset)).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset));
		}
		HttpURLConnection conn = getHttpClient(url);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes(charset));
		out.close();
		return read(conn);
	}

	/** The body of the reply, decoded by the charset its Content-Type names. */
	public static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while (in != null && (n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		String type = conn.getContentType();
		String charset = "ISO-8859-1";
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
		}
		return body.toString(charset);
	}
}
