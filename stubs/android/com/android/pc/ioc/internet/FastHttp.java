// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

/**
 * SOAP 1.1 calls to the hospital web service: the parameters' values go in their order as
 * arg1..argN of the method's element, and the answer is the text of the "return" element.
 * ajaxWebServer runs in the background and answers on the main thread; webServer blocks.
 */
public class FastHttp {
	private static final String TAG = "FastHttp";
	private static final String NAMESPACE = "http://webservice.rwgl.taldetia.cn/";
	private static final int TIMEOUT = 15000;

	public static void ajaxWebServer(String url, String method, AjaxCallBack callBack) {
		ajax(url, method, null, new InternetConfig(), callBack);
	}

	public static void ajaxWebServer(String url, String method, LinkedHashMap<String, String> params,
			AjaxCallBack callBack) {
		ajax(url, method, params, new InternetConfig(), callBack);
	}

	public static void ajaxWebServer(String url, String method, InternetConfig config, AjaxCallBack callBack) {
		ajax(url, method, null, config, callBack);
	}

	public static void ajaxWebServer(String url, String method, LinkedHashMap<String, String> params,
			InternetConfig config, AjaxCallBack callBack) {
		ajax(url, method, params, config, callBack);
	}

	public static ResponseEntity webServer(String url, String method) {
		return call(url, method, null, 0);
	}

	private static void ajax(final String url, final String method, final LinkedHashMap<String, String> params,
			final InternetConfig config, final AjaxCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				final ResponseEntity r = call(url, method, params, config.getKey());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!callBack.stop()) {
							callBack.callBack(r);
						}
					}
				});
			}
		}, "FastHttp " + method);
		worker.setDaemon(true);
		worker.start();
	}

	private static ResponseEntity call(String url, String method, LinkedHashMap<String, String> params, int key) {
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		body.append("<ns:").append(method).append(" xmlns:ns=\"").append(NAMESPACE).append("\">");
		if (params != null) {
			int i = 1;
			for (String value : params.values()) {
				body.append("<arg").append(i).append('>').append(escape(value)).append("</arg").append(i).append('>');
				i++;
			}
		}
		body.append("</ns:").append(method).append("></soap:Body></soap:Envelope>");
		HttpURLConnection c = null;
		try {
			byte[] out = body.toString().getBytes("UTF-8");
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"\"");
			c.setFixedLengthStreamingMode(out.length);
			OutputStream os = c.getOutputStream();
			os.write(out);
			os.close();
			if (c.getResponseCode() >= 400) {
				Log.w(TAG, method + ": HTTP " + c.getResponseCode());
				return new ResponseEntity(1, key, null);
			}
			InputStream in = c.getInputStream();
			try {
				return answer(in, method, key);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, method + " failed", e);
			return new ResponseEntity(1, key, null);
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/** Reads the "return" text out of the answer's envelope; a soap Fault is a failure. */
	private static ResponseEntity answer(InputStream in, String method, int key) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		String text = "";
		for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev == XmlPullParser.START_TAG) {
				if ("Fault".equals(p.getName())) {
					Log.w(TAG, method + ": soap Fault");
					return new ResponseEntity(1, key, null);
				}
				if ("return".equals(p.getName())) {
					text = p.nextText();
				}
			}
		}
		return new ResponseEntity(0, key, text);
	}

	private static String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
