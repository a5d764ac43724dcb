/*
 * Sends a form POST or a GET over HttpURLConnection and returns the whole response body decoded as
 * UTF-8, with a 10 s connect timeout and a 30 s read timeout. Error statuses come back as body
 * text rather than being thrown; only I/O failures become UncheckedIOException.
 */
package com.ralvalor.pams.sso.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP请求工具，返回应答内容（UTF-8）
 */
public class HttpRequestUtil {

	/** 以表单方式POST请求 */
	public String post(String url, String param) {
		return send(url, "POST", param);
	}

	/** GET请求，param为查询串，可为null */
	public String get(String url, String param) {
		if (param != null && !param.isEmpty()) {
			// Joins with & when the url already has a query, e.g. "a?x=1" plus "y=2" gives
			// "a?x=1&y=2". The param must already be URL-encoded.
			url += (url.contains("?") ? "&" : "?") + param;
		}
		return send(url, "GET", null);
	}

	private String send(String url, String method, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Only POST passes a body; GET passes null, so no output stream is opened and no
			// content type is set.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// A status of 400 or above reads the error stream instead. That stream can be null, in
			// which case an empty string is returned.
			try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				if (in != null) {
					in.transferTo(buf);
				}
				return buf.toString(StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(url, e);
		}
	}
}
