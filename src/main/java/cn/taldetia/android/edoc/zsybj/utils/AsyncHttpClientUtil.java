/*
 * Runs each request on a new thread and hands the UTF-8 body back on the main looper. HttpGet and
 * HttpPost share two helpers. request picks the method by whether a body is given, and deliver
 * posts the result to whichever listener is non-null. Any IOException, including a timeout or an
 * error status, becomes an empty string, so callers cannot tell a failure from an empty reply.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.taldetia.android.edoc.zsybj.common.Conf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 普通 HTTP 的 GET 与表单 POST：在后台线程请求，在主线程回调应答正文；请求失败时回调空字符串
 */
public class AsyncHttpClientUtil {

	public interface AsyncHttpClientGetListener {
		void getResponse(String response);
	}

	public interface AsyncHttpClientPostListener {
		void getResponse(String response);
	}

	public static void HttpGet(final String url, Map<String, String> params, final AsyncHttpClientGetListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Passing a null body is what makes request send a GET.
				deliver(request(url, null), listener, null);
			}
		}.start();
	}

	public static void HttpPost(final String url, final Map<String, String> params, final AsyncHttpClientPostListener listener) {
		// The form is encoded on the caller's thread before the worker starts. A null map still
		// sends a POST with an empty body, because only a null body selects GET.
		final String body = params == null ? "" : form(params);
		new Thread() {
			@Override
			public void run() {
				deliver(request(url, body), null, listener);
			}
		}.start();
	}

	private static void deliver(final String response, final AsyncHttpClientGetListener get,
			final AsyncHttpClientPostListener post) {
		// Posting through a Handler on the main looper runs the listener on the UI thread, so it
		// may touch views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (get != null) {
					get.getResponse(response);
				} else {
					// Only get is checked, so a call with both listeners null fails here on the
					// main thread.
					post.getResponse(response);
				}
			}
		});
	}

	private static String form(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// An ampersand goes before every pair except the first, so a=1 followed by b=x y
				// becomes a=1&b=x+y.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			// Every Java platform must support UTF-8, so this branch is not reached.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * body 为 null 时发 GET，否则发 POST
	 */
	private static String request(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts use Conf.REQ_TIME_OUT in milliseconds; a stalled connect or read
			// becomes an IOException and therefore an empty reply.
			connection.setConnectTimeout(Conf.REQ_TIME_OUT);
			connection.setReadTimeout(Conf.REQ_TIME_OUT);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until end of stream. Decoding once at the end keeps a
			// multi-byte character that is split across two chunks intact.
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			Log.e("TEST", "request failed: " + url, e);
			return "";
		} finally {
			// This runs on success and failure alike; connection is null only when new URL or
			// openConnection threw.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
