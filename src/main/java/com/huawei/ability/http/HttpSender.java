/*
 * Sends HTTP or HTTPS requests described by HttpRequest and fills in an HttpResponse. The request
 * runs either on the caller's thread or on a shared two-thread pool that then calls back with both
 * objects. sendRequestSync validates the request, opens the connection, applies headers, writes
 * the body for POST, then records the status, a flattened header map and the body bytes,
 * decompressing gzip. Failures never propagate as exceptions: they are reported in httpCode as
 * HttpResponse.ErrorCode values. All callers share the one instance returned by getInstance.
 */
package com.huawei.ability.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpSender {
	public interface IHttpCallback {
		void callback(HttpRequest httpRequest, HttpResponse httpResponse);
	}

	private final static String TAG = "HttpSender";

	private static final HttpSender mInstance = new HttpSender();

	// singleton mode
	public static HttpSender getInstance() {
		return mInstance;
	}

	/**
	 * The callback runs on a pool thread, not the caller's. It always receives a fresh response,
	 * even when the request is rejected.
	 */
	public void sendRequest(final HttpRequest httpRequest,
			final IHttpCallback httpCallback) {
		HTTP_THREAD_POOL.execute(new Runnable() {

			@Override
			public void run() {
				HttpResponse httpResponse = new HttpResponse();
				sendRequestSync(httpRequest, httpResponse);
				httpCallback.callback(httpRequest, httpResponse);
			}
		});
	}

	/**
	 * The outcome is written into the given response object rather than returned. Arguments of any
	 * other type fail the casts before the try block.
	 */
	public void sendRequestSync(Object request, Object response) {
		HttpRequest httpRequest = (HttpRequest) request;
		HttpResponse httpResponse = (HttpResponse) response;
		if (httpResponse == null) {
			httpResponse = new HttpResponse();
		}
		if (!checkRequest(httpRequest)) {
			// A rejected request returns before any connection is opened.
			httpResponse.httpCode = HttpResponse.ErrorCode.INVALID_REQUEST;
			return;
		}

		HttpURLConnection httpUrlConnection = null;
		try {
			httpUrlConnection = createHttpConnection(httpRequest);
			// Output is enabled only for POST, the only method for which a body is written below.
			httpUrlConnection.setDoOutput("POST".equals(httpRequest.httpMethod));
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setConnectTimeout(30000);
			httpUrlConnection.setReadTimeout(30000);

			Log.d(TAG, "sendRequest, set http head");
			// Caller headers replace the default entirely: when httpHead is given, no Content-Type
			// is added.
			if (httpRequest.httpHead != null) {
				Iterator<Map.Entry<String, String>> headIter = httpRequest.httpHead
						.entrySet().iterator();
				while (headIter.hasNext()) {
					Map.Entry<String, String> headEntry = headIter.next();
					httpUrlConnection.setRequestProperty(headEntry.getKey(),
							headEntry.getValue());
				}
			} else {
				Log.d(TAG,
						"sendRequest, no http head, set default: <Content-Type: application/json>");
				httpUrlConnection.setRequestProperty("Content-Type",
						"application/json");
			}

			Log.d(TAG, "sendRequest, set http method: "
					+ httpRequest.httpMethod);
			httpUrlConnection.setRequestMethod(httpRequest.httpMethod);

			httpUrlConnection.connect();

			if ("POST".equals(httpRequest.httpMethod)) {
				writeData(httpRequest.httpBody,
						httpUrlConnection.getOutputStream());
			}

			// The code is stored before the body is read, so it stays set even if reading fails
			// afterwards.
			httpResponse.httpCode = httpUrlConnection.getResponseCode();
			Log.d(TAG, "sendRequest, get http code: " + httpResponse.httpCode);
			httpResponse.httpHead = readHttpHead(httpUrlConnection
					.getHeaderFields());

			Log.d(TAG, "sendRequest, read data");
			httpResponse.httpBody = readData(httpUrlConnection);
		} catch (MalformedURLException e) {
			Log.w(TAG, "sendRequestSync MalformedURLException occurs: " + e);
			httpResponse.httpCode = HttpResponse.ErrorCode.HTTP_EXCEPTION;
		} catch (IOException e) {
			Log.w(TAG, "sendRequestSync IOException occurs: " + e);
			// For error statuses getInputStream throws an IOException. The status already obtained
			// is kept, and HTTP_EXCEPTION is used only when no status arrived.
			if (httpResponse.httpCode == 0)
				httpResponse.httpCode = HttpResponse.ErrorCode.HTTP_EXCEPTION;
		} catch (Exception e) {
			Log.w(TAG, "sendRequestSync exception occurs: " + e);
			httpResponse.httpCode = HttpResponse.ErrorCode.HTTP_EXCEPTION;
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
	}

	private HttpURLConnection createHttpConnection(HttpRequest httpRequest)
			throws Exception {
		HttpURLConnection httpUrlConnection = null;
		URL url;
		if (httpRequest.httpUrl.startsWith("https")) {
			url = new URL(httpRequest.httpUrl);
			httpUrlConnection = (HttpsURLConnection) url.openConnection();
		} else {
			if (httpRequest.httpUrl.startsWith("http")) {
				url = new URL(httpRequest.httpUrl);
			} else {
				url = new URL("http://" + httpRequest.httpUrl);
			}

			httpUrlConnection = (HttpURLConnection) url.openConnection();
		}
		return httpUrlConnection;
	}

	/**
	 * Joins multiple values of a header with no separator, so ["a","b"] becomes "ab". HashMap
	 * accepts the null key HttpURLConnection uses for the status line.
	 */
	private HashMap<String, String> readHttpHead(
			Map<String, List<String>> headFields) {
		if (headFields == null) {
			return null;
		}
		HashMap<String, String> httpHead = new HashMap<String, String>();
		Iterator<Map.Entry<String, List<String>>> headIter = headFields
				.entrySet().iterator();
		while (headIter.hasNext()) {
			Map.Entry<String, List<String>> headEntry = headIter.next();
			StringBuilder valueSB = new StringBuilder();
			if (headEntry.getValue() != null) {
				for (String value : headEntry.getValue()) {
					valueSB.append(value);
				}
			}
			httpHead.put(headEntry.getKey(), valueSB.toString());
		}

		return httpHead;
	}

	/**
	 * Changes the request as a side effect: a missing method becomes POST.
	 */
	private boolean checkRequest(HttpRequest httpRequest) {
		if (httpRequest == null || httpRequest.httpUrl == null) {
			return false;
		}

		if (httpRequest.httpMethod == null) {
			httpRequest.httpMethod = "POST";
		}

		return true;
	}

	/**
	 * Decompresses when Content-Encoding says gzip; otherwise it sniffs the first two bytes for
	 * the gzip signature.
	 */
	private byte[] readData(HttpURLConnection httpConn) throws IOException {
		InputStream is = null;
		if ("gzip".equals(httpConn.getHeaderField("Content-Encoding")))
			is = new GZIPInputStream(httpConn.getInputStream());
		else {
			is = new BufferedInputStream(httpConn.getInputStream());
			// mark and reset let the two bytes be examined without consuming them.
			is.mark(2);
			// read 2 bytes
			byte[] header = new byte[2];
			byte by0;
			byte by1;

			int result = is.read(header);
			is.reset();
			if (2 == result) {
				by0 = header[0];
				by1 = header[1];
			} else {
				by0 = by1 = 0;
			}
			// Combines the bytes little-endian: 0x1f followed by 0x8b gives 0x8b1f, which equals
			// GZIP_MAGIC. With fewer than two bytes read the value is 0, so plain reading
			// continues.
			int headerValue = by0 & 0xff | (by1 << 8) & 0xff00;
			if (headerValue == GZIPInputStream.GZIP_MAGIC) {
				is = new GZIPInputStream(is);
			}
		}

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] ch = new byte[1024];
			int length = is.read(ch);

			while (length != -1) {
				baos.write(ch, 0, length);
				length = is.read(ch);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "readData exception occurs: " + e);
			return null;
		} finally {
			if (baos != null) {
				baos.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * getBytes uses the platform default charset. A null body throws inside the try, which is
	 * caught and logged, so nothing is written.
	 */
	private void writeData(String body, OutputStream os) throws IOException {
		BufferedOutputStream oos = null;
		try {
			oos = new BufferedOutputStream(os);
			oos.write(body.getBytes());
			oos.flush();
		} catch (Exception e) {
			Log.e(TAG, "writeData exception occurs: " + e);
			return;
		} finally {
			if (os != null) {
				os.close();
			}
			if (oos != null) {
				oos.close();
			}
		}
	}

	// internal attributes
	private static final ThreadPoolExecutor HTTP_THREAD_POOL = new ThreadPoolExecutor(
			2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
}
