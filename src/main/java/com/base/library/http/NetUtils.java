/*
 * Wraps HttpURLConnection for GET, POST of an HttpEntity, multipart uploads and file downloads,
 * each with the connect and read timeouts set in open. Every response except downFile's goes
 * through readResponse. It rejects non-2xx statuses with an IOException, optionally gunzips,
 * buffers the whole body in memory and disconnects in finally. Multipart builds a form-data body
 * straight onto the connection's stream. Callers write fields and file headers, then each file's
 * bytes and trailing CRLF themselves, and call finish last to write the closing boundary and read
 * the reply. mapToParams is the only public method that throws no checked exception.
 */
package com.base.library.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;

/**
 * HTTP请求（HttpURLConnection）。除mapToParams外，出错时抛出异常，由调用者处理
 */
public class NetUtils {

	/**
	 * Milliseconds for both timeouts: 20 * 1000 = 20000, so 20 seconds each.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** 读响应；HTTP状态不是2xx时抛出IOException */
	private static byte[] readResponse(HttpURLConnection conn, boolean gzip) throws IOException {
		try {
			// getResponseCode sends the request if it has not gone yet, so a POST body must be
			// fully written before this call. A 404 yields the message "HTTP 404 " followed by the
			// URL.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			// Decompresses when the caller asked for gzip, or when the server declared gzip even
			// though the caller did not ask.
			if (gzip || "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The stream is closed only after a complete copy; on an exception the finally still
			// disconnects.
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		// read returns -1 at end of stream. Each chunk of up to 8192 bytes is written and counted,
		// so a 20000-byte body needs at least three reads.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
		}
		return total;
	}

	/**
	 * GET请求，返回响应文本
	 * @param encode 响应的编码
	 * @param gzip 响应是否gzip压缩
	 */
	public static String doGetString(String url, String encode, boolean gzip) throws IOException {
		HttpURLConnection conn = open(url);
		// Only then is Accept-Encoding sent, and readResponse is told to gunzip without looking at
		// the response header.
		if (gzip) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		// encode is a charset name; an unknown one throws UnsupportedEncodingException, which is
		// an IOException.
		return new String(readResponse(conn, gzip), encode);
	}

	/**
	 * POST请求，请求体为entity，返回响应文本(UTF-8)
	 */
	public static String doHttpPost(String url, HttpEntity entity) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// With a null entity no body is written, but the request is still a POST with output
		// enabled.
		if (entity != null) {
			if (entity.getContentType() != null) {
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
		}
		return new String(readResponse(conn, false), "UTF-8");
	}

	/**
	 * 参数转为"k=v&k2=v2"，键和值按UTF-8做URL编码，开头没有"&"
	 */
	public static String mapToParams(Map<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// A separator goes before every pair except the first. In the map's iteration
				// order, {a=1, b=null} yields "a=1&b=".
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(entry.getKey())).append('=')
						.append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
			}
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the raw text. Java requires every platform to support UTF-8, so this
			// branch is not expected to run.
			return s;
		}
	}

	// ---------------- multipart/form-data ----------------

	private static class Multipart {
		/**
		 * A fresh random boundary for each request, with its dashes removed and four dashes in
		 * front. Each part starts with "--" plus this value.
		 */
		final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		final HttpURLConnection conn;
		final DataOutputStream out;
		final String charset;

		Multipart(String url, String charset) throws IOException {
			this.charset = charset;
			conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Request properties must be set before the output stream is obtained, because
			// HttpURLConnection treats that call as connecting.
			out = new DataOutputStream(conn.getOutputStream());
		}

		void field(String name, String value) throws IOException {
			// Part layout: boundary line, Content-Disposition naming the field, a blank line, then
			// the value and a CRLF that ends the part.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes(charset));
			out.write(value.getBytes(charset));
			out.write("\r\n".getBytes(charset));
		}

		void fileHeader(String name, String fileName) throws IOException {
			// File parts are always labelled application/octet-stream. The caller then writes the
			// bytes and the closing CRLF.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
		}

		String finish() throws IOException {
			// The closing delimiter is the boundary followed by "--". Closing the stream completes
			// the body before readResponse reads the status.
			out.write(("--" + boundary + "--\r\n").getBytes(charset));
			out.close();
			return new String(readResponse(conn, false), charset);
		}
	}

	/**
	 * 上传多个文件：files的键为表单名，请求里的paramsMap作为普通表单字段一起提交
	 */
	public static String uploadFileByteList2(String url, BusinessRequest request, String encode,
			Map<String, byte[]> files) throws IOException {
		Multipart mp = new Multipart(url, encode);
		if (request != null && request.paramsMap != null) {
			for (Map.Entry<String, Object> entry : request.paramsMap.entrySet()) {
				// Values go through String.valueOf, so a null value is sent as the text "null".
				mp.field(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		for (Map.Entry<String, byte[]> entry : files.entrySet()) {
			// The map key serves as both the form name and the file name.
			mp.fileHeader(entry.getKey(), entry.getKey());
			mp.out.write(entry.getValue());
			mp.out.write("\r\n".getBytes(encode));
		}
		return mp.finish();
	}

	/**
	 * 上传一个文件的内容，表单名为formName
	 */
	public static String uploadFile(String url, byte[] data, String formName) throws IOException {
		Multipart mp = new Multipart(url, "UTF-8");
		mp.fileHeader(formName, formName);
		mp.out.write(data);
		mp.out.write("\r\n".getBytes("UTF-8"));
		return mp.finish();
	}

	/**
	 * 上传文件，每写一块回调一次进度(0-100)
	 */
	public static String uploadFileProgressUpdate(String url, File file, BusinessHttp.ResultCallback callback,
			String formName) throws IOException {
		Multipart mp = new Multipart(url, "UTF-8");
		mp.fileHeader(formName, file.getName());
		// Progress comes from the file length. For a 20000-byte file the chunks report 40
		// (8192*100/20000 = 40.96), 81 and 100. An empty file reports nothing because of the
		// length > 0 check.
		long length = file.length();
		long written = 0;
		byte[] buffer = new byte[8192];
		FileInputStream in = new FileInputStream(file);
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				mp.out.write(buffer, 0, n);
				written += n;
				if (callback != null && length > 0) {
					// The callback runs on whichever thread performs this upload.
					callback.onProgressUpdate((int) (written * 100 / length));
				}
			}
		} finally {
			in.close();
		}
		mp.out.write("\r\n".getBytes("UTF-8"));
		return mp.finish();
	}

	/**
	 * 下载文件到path，返回写入的字节数
	 */
	public static long downFile(String url, String path) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			File file = new File(path);
			// Creates missing parent directories. A bare file name has no parent and is resolved
			// against the process's working directory.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				// Returns copy's byte count. out is closed before in, and the connection is
				// disconnected after both are closed.
				return copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
