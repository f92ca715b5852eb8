/*
 * Blocking HTTP calls that return the response body as UTF-8 text: GET, URL-encoded form POST and
 * multipart upload each get a connection from open with the shared timeouts, write any body, then
 * pass the connection to read. read turns a status outside 200 to 299 into an IOException and
 * disconnects in every case, so each connection serves one call.
 */
package com.renvenia.book.pta.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP请求（HttpURLConnection，UTF-8）。HTTP状态不是2xx时抛出IOException
 */
class NetUtils {

	private static final int TIMEOUT = 20 * 1000;

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Asking for the code sends the request, so a POST body must already be fully written
			// and closed by this point.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Bytes are collected first and decoded once, so a multibyte character split across
			// two reads stays whole.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	static String doGetString(String url) throws IOException {
		return read(open(url));
	}

	/** 表单POST，参数按UTF-8编码，null值不发送 */
	static String doPostString(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			// Pairs follow the map's iteration order, null values are skipped and '&' goes only
			// between written pairs: {a=1, b=null, c=x y} gives a=1&c=x+y.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		}
		HttpURLConnection conn = open(url);
		// Output mode and method must be set before getOutputStream connects, after which they can
		// no longer be changed.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** multipart/form-data上传：params为普通字段，files为文件（键为表单名） */
	static String uploadFile(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					// Each text part is the boundary line, its Content-Disposition header, a blank
					// line, the value and CRLF; the closing boundary further down adds two
					// trailing dashes.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// File bytes are streamed in 8 KB chunks instead of being loaded whole.
				FileInputStream in = new FileInputStream(entry.getValue());
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return read(conn);
	}
}
