/*
 * Wraps a single HttpURLConnection request with 10-second timeouts, optional extra headers and
 * optional gzip decoding of the reply. exec() runs request() on the calling thread or a new one;
 * request() stores the body in result and then calls the listener. Headers must be set before
 * exec(), since request() reads them when it runs.
 */
package com.ixbetro.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * HTTP GET, or POST of a UTF-8 form when params are given; the listener is called once per exec
 * with the status code, or -1 and an empty body when no answer came.
 */
public class HttpConnection {

	public interface CallbackListener {
		void callBack(int code, String content);
	}

	private final String url;
	private final List<? extends NameValuePair> params;
	private final CallbackListener listener;
	/**
	 * Extra request headers, set before exec(); null sends none.
	 */
	private Map<String, String> headers;
	/**
	 * Body of the last request, empty on failure; with exec(true) it is only set once the
	 * background thread finishes.
	 */
	private String result;

	private HttpConnection(String url, List<? extends NameValuePair> params, CallbackListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	public static HttpConnection create(String url, CallbackListener listener) {
		return new HttpConnection(url, null, listener);
	}

	public static HttpConnection create(String url, List<? extends NameValuePair> params, CallbackListener listener) {
		return new HttpConnection(url, params, listener);
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getResult() {
		return result;
	}

	/**
	 * @param async true: on a thread of its own; false: on the calling thread
	 */
	public void exec(boolean async) {
		if (async) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					request();
				}
			}).start();
		} else {
			request();
		}
	}

	private void request() {
		// Stays -1 unless the whole exchange succeeds, including reading the body.
		int code = -1;
		String content = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// A non-null params list, even an empty one, makes the request a POST.
			if (params != null) {
				byte[] form = URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form);
				os.close();
			}
			int status = conn.getResponseCode();
			// Bodies of 4xx and 5xx replies come from the error stream; it can be null, which
			// leaves content empty.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				// Decoded only when the server says gzip; other encodings pass through as raw
				// bytes.
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] bs = new byte[1024];
				int len;
				while ((len = in.read(bs)) != -1) {
					body.write(bs, 0, len);
				}
				in.close();
				content = body.toString("UTF-8");
			}
			// Set after the body is read, so a failure while reading reports -1 even if a status
			// came back.
			code = status;
		} catch (Exception e) {
			Log.e("HttpConnection", "request failed: " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// result is set before the callback, so a listener that calls getResult() sees the same
		// body.
		result = content;
		if (listener != null) {
			listener.callBack(code, content);
		}
	}
}
