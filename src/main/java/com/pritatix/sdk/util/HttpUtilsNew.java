/*
 * Sends HTTP GET and POST requests and downloads files, returning response bodies as strings
 * either synchronously or to a callback through AsyncTask. Map parameters pass through
 * handleParams, which may URL-encode the entries, then serialises the map to JSON and passes it
 * through AesUtil.encrypt; string parameters are sent exactly as given. The sync overloads call
 * fetch directly, while the async ones call it from handleAsyncTask's background thread, all using
 * the shared static default timeouts and hostname verifier. The variants that add headers read the
 * game and SDK version properties and the current login uid on every call, so each request
 * reflects the state at that moment.
 */
package com.pritatix.sdk.util;

import android.os.AsyncTask;
import android.util.Log;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Static-only helper: each request opens its own connection, so no per-request state is kept
 * between calls.
 */
public class HttpUtilsNew {

	/**
	 * Connect timeout in milliseconds, as HttpURLConnection.setConnectTimeout expects, used by
	 * every overload without explicit timeouts.
	 */
	private static int DEFAULT_CONNECT_TIMEOUT = BaseConstantUtil.TIMEOUT_DEFAULT;
	/**
	 * Read timeout in milliseconds, taken from the same constant as the connect timeout.
	 */
	private static int DEFAULT_READ_TIMEOUT = BaseConstantUtil.TIMEOUT_DEFAULT;
	/**
	 * Built once during class initialisation; the verifier it returns looks up the platform
	 * default on every verify call.
	 */
	private static HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = createDefaultHostnameVerifier();

	/**
	 * Private constructor so the class cannot be instantiated; all members are static.
	 */
	private HttpUtilsNew() {

	}

	private static String[] VERIFY_HOST_NAME_ARRAY = new String[0];

	/**
	 * Synchronous JSON POST carrying the LtAid, LtUid and LtKid headers; params is written
	 * unchanged as the body, so the caller must already have encoded it.
	 */
	public static String postNew(String url, String params) {
		Map<String, String> headers = new HashMap<String, String>();
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String ver = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
		String uid = SdkConfigManager.getInstanse().getLoginUid();

		headers.put("LtAid", game);
		headers.put("LtUid", uid);
		headers.put("LtKid", ver);
		headers.put("Content-Type", "application/json");
		return post(url, params, headers);
	}

	/**
	 * Differs from postNew in two ways: LtUid is fixed to "0" instead of the login uid, and params
	 * goes through AesUtil.encrypt before sending.
	 */
	public static String postJsonNew(String url, String params) {
		Map<String, String> headers = new HashMap<String, String>();
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String ver = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
		headers.put("LtAid", game);
		headers.put("LtUid", "0");
		headers.put("LtKid", ver);
		headers.put("Content-Type", "application/json");
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "加密前的参数：" + params);
		return post(url, AesUtil.encrypt(params), headers);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为post参数名称，value为参数值。
	 * @return
	 */
	public static String post(String address, Map<String, Object> params) {

		// Null headers are skipped inside fetch, so only the connection's default headers go out.
		return post(address, params, null);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @return
	 */
	public static String post(String address, String params) {

		return post(address, params, null);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为post参数名称，value为参数值。
	 * @param headers
	 * @return
	 */
	public static String post(String address, Map<String, Object> params, Map<String, String> headers) {

		// handleParams returns null if serialisation or encryption throws, and fetch then sends no
		// body.
		return post(address, handleParams(params, false), headers);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @return
	 */
	public static String post(String address, String params, Map<String, String> headers) {

		return post(address, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为post参数名称，value为参数值。
	 * @param headers
	 * @param connectTimeOut
	 * @param readTimeOut
	 * @return
	 */
	public static String post(String address, Map<String, Object> params, Map<String, String> headers, int connectTimeOut, int readTimeOut) {

		return post(address, handleParams(params, false), headers, connectTimeOut, readTimeOut);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @param connectTimeOut
	 * @param readTimeOut
	 * @return
	 */
	public static String post(String address, String params, Map<String, String> headers, int connectTimeOut, int readTimeOut) {

		return fetch("POST", address, params, headers, connectTimeOut, readTimeOut);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为get参数名称，value为参数值。
	 * @return
	 */
	public static String get(String address, Map<String, Object> params) {

		return get(address, params, null);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @return
	 */
	public static String get(String address, String params) {

		return get(address, params, null);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为get参数名称，value为参数值。
	 * @param headers
	 * @return
	 */
	public static String get(String address, Map<String, Object> params, Map<String, String> headers) {

		// Passes isEncoder false, unlike the five-argument map overload, so keys and values are
		// not URL-encoded before JSON encoding.
		return get(address, handleParams(params, false), headers);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @return
	 */
	public static String get(String address, String params, Map<String, String> headers) {

		return get(address, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为get参数名称，value为参数值。
	 * @param headers
	 * @param connectTimeOut
	 * @param readTimeOut
	 * @return
	 */
	public static String get(String address, Map<String, Object> params, Map<String, String> headers, int connectTimeOut, int readTimeOut) {

		// isEncoder true URL-encodes every key and value in the caller's map in place before JSON
		// encoding and encryption.
		return get(address, handleParams(params, true), headers, connectTimeOut, readTimeOut);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @param connectTimeOut
	 * @param readTimeOut
	 * @return
	 */
	public static String get(String address, String params, Map<String, String> headers, int connectTimeOut, int readTimeOut) {

		// params is appended after "?" verbatim, so a null string yields an address ending in
		// "?null"; the null body tells fetch to open no output stream.
		return fetch("GET", address + "?" + params, null, headers, connectTimeOut, readTimeOut);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为post参数名称，value为参数值。
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncPost(String address, Map<String, Object> params, Callable<String> callback) {

		return asyncPost(address, params, null, callback);
	}

	// 异步请求网络，且添加header
	public static AsyncTask asyncPostNew(String address, Map<String, Object> params, Callable<String> callback) {
		// Same headers as asyncPostJson but without Content-Type; the map is encrypted through
		// handleParams.
		Map<String, String> headers = new HashMap<String, String>();
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String ver = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
		// 必须动态获取当前的值
		String uid = SdkConfigManager.getInstanse().getLoginUid();

		headers.put("LtAid", game);
		headers.put("LtUid", uid);
		headers.put("LtKid", ver);
		return asyncPost(address, params, headers, callback);
	}

	// 异步请求网络，且添加header，以json格式提交
	public static AsyncTask asyncPostJson(String address, Map<String, Object> params, Callable<String> callback) {
		Map<String, String> headers = new HashMap<String, String>();
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String ver = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
		// 必须动态获取当前的值
		String uid = SdkConfigManager.getInstanse().getLoginUid();

		headers.put("LtAid", game);
		headers.put("LtUid", uid);
		headers.put("LtKid", ver);

		// This Content-Type header is the only difference from asyncPostNew; the body is still the
		// encrypted string from handleParams.
		headers.put("Content-Type", "application/json");
		return asyncPost(address, params, headers, callback);
	}

	// 异步提交，带header
	public static AsyncTask asyncPostPolicyReport(String address, String params, Callable<String> callback) {
		// Takes a ready-made string, so the body goes out exactly as passed, with no handleParams
		// step.
		Map<String, String> headers = new HashMap<String, String>();
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String ver = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
		// 必须动态获取当前的值
		String uid = SdkConfigManager.getInstanse().getLoginUid();

		headers.put("LtAid", game);
		headers.put("LtUid", uid);
		headers.put("LtKid", ver);

		headers.put("Content-Type", "application/json");
		return asyncPost(address, params, headers, callback);
	}

	/**
	 * Same headers as asyncPostPolicyReport; it calls the timeout overload directly with the same
	 * default timeouts, so the request is built identically.
	 */
	public static AsyncTask asyncPostPay(String address, String params, Callable<String> callback) {
		Map<String, String> headers = new HashMap<String, String>();
		String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		String ver = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION_NAME);
		// 必须动态获取当前的值
		String uid = SdkConfigManager.getInstanse().getLoginUid();

		headers.put("LtAid", game);
		headers.put("LtUid", uid);
		headers.put("LtKid", ver);
		headers.put("Content-Type", "application/json");
		return asyncPost(address, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, callback);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncPost(String address, String params, Callable<String> callback) {

		return asyncPost(address, params, null, callback);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为post参数名称，value为参数值。
	 * @param headers
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncPost(String address, Map<String, Object> params, Map<String, String> headers, Callable<String> callback) {

		return asyncPost(address, handleParams(params, false), headers, callback);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncPost(String address, String params, Map<String, String> headers, Callable<String> callback) {

		return asyncPost(address, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, callback);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为post参数名称，value为参数值。
	 * @param headers
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncPost(String address, Map<String, Object> params, Map<String, String> headers, int connectTimeOut, int readTimeOut,
			Callable<String> callback) {

		return asyncPost(address, handleParams(params, false), headers, connectTimeOut, readTimeOut, callback);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncPost(String address, String params, Map<String, String> headers, int connectTimeOut, int readTimeOut,
			Callable<String> callback) {

		// handleAsyncTask starts the request at once and returns the running task.
		return handleAsyncTask("POST", address, params, headers, connectTimeOut, readTimeOut, callback);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为get参数名称，value为参数值。
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncGet(String address, Map<String, Object> params, Callable<String> callback) {

		return asyncGet(address, params, null, callback);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncGet(String address, String params, Callable<String> callback) {

		return asyncGet(address, params, null, callback);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为get参数名称，value为参数值。
	 * @param headers
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncGet(String address, Map<String, Object> params, Map<String, String> headers, Callable<String> callback) {

		// Passes isEncoder false, whereas the six-argument map overload passes true.
		return asyncGet(address, handleParams(params, false), headers, callback);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncGet(String address, String params, Map<String, String> headers, Callable<String> callback) {

		return asyncGet(address, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, callback);
	}

	/**
	 * 
	 * @param address
	 * @param params
	 *            key为get参数名称，value为参数值。
	 * @param headers
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncGet(String address, Map<String, Object> params, Map<String, String> headers, int connectTimeOut, int readTimeOut,
			Callable<String> callback) {

		return asyncGet(address, handleParams(params, true), headers, connectTimeOut, readTimeOut, callback);
	}

	/**
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @param callback
	 * @return
	 */
	public static AsyncTask asyncGet(String address, String params, Map<String, String> headers, int connectTimeOut, int readTimeOut,
			Callable<String> callback) {

		// As in the sync get, the query is joined with "?"; the null body becomes "null" in
		// doInBackground, which fetch also treats as no body.
		return handleAsyncTask("GET", address + "?" + params, null, headers, connectTimeOut, readTimeOut, callback);
	}

	/**
	 * Needed for the raw AsyncTask type and the unchecked cast of the headers argument.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static AsyncTask handleAsyncTask(final String method, final String address, final String params, final Map<String, String> headers,
			final int connectTimeOut, final int readTimeOut, final Callable<String> callback) {

		// Arguments reach doInBackground through executeOnExecutor's varargs in the order method,
		// address, params, headers, connectTimeOut, readTimeOut; the indexes below depend on that
		// order.
		final AsyncTask task = new AsyncTask<Object, Integer, String>() {
			@Override
			protected String doInBackground(Object... params) {
				try {
					// String.valueOf turns a null params into the text "null", which fetch checks
					// for explicitly, so a GET still sends no body. The Integer casts unbox the
					// autoboxed timeouts.
					String result = fetch(String.valueOf(params[0]), String.valueOf(params[1]), String.valueOf(params[2]), (Map<String, String>) params[3],
							(Integer) params[4], (Integer) params[5]);
					// A null from fetch is mapped to "" so the callback always receives a non-null
					// string.
					if (result != null) {
						return result;
					} else {
						return "";
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A thrown exception also yields "", so the callback cannot tell a failure
					// here from an empty body.
					return "";
				}

			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				try {
					// onPostExecute runs on the main thread; calling cancel on the returned task
					// before completion suppresses the callback.
					if (callback != null && !isCancelled()) {
						BaseUtil.logDebugMsg(ConstantUtil.TAG, result);
						// Exceptions thrown by the callback are caught below and printed rather
						// than propagating onto the main thread.
						callback.call(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Each call creates a new cached thread pool, so requests run concurrently instead of on
		// AsyncTask's default serial executor.
		task.executeOnExecutor(Executors.newCachedThreadPool(), method, address, params, headers, connectTimeOut, readTimeOut);

		return task;
	}

	/**
	 * 将参数转为json并加密，isEncoder为true时先对键值做URL编码
	 */
	private static String handleParams(Map<String, Object> paramsMap, boolean isEncoder) {
		// Stays null if any step below throws.
		String response = null;
		try {
			if (isEncoder) {
				// Iterates over a copy of the key set because the loop removes and re-inserts
				// entries; the live key set would throw ConcurrentModificationException. The
				// caller's map is changed in place.
				for (String key : new ArrayList<String>(paramsMap.keySet())) {
					// String.valueOf turns a null value into "null" and numbers into text, e.g. 5
					// becomes "5".
					String value = String.valueOf(paramsMap.remove(key));
					if (isEncoder) {
						// UTF-8 URL encoding maps a space to '+' and reserved characters to %XX,
						// e.g. "a b&c" becomes "a+b%26c".
						key = URLEncoder.encode(key, "UTF-8");
						value = URLEncoder.encode(value, "UTF-8");
					}
					paramsMap.put(key, value);
				}
			}

			String params = JsonUtil.getInstance().toJson(paramsMap);
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "加密前的参数：" + params);

			response = AesUtil.encrypt(params);
		} catch (Exception e) {
			// Any encoding, JSON or encryption failure gives null; post then sends no body and get
			// appends "?null".
			response = null;
		}

		return response;
	}

	/**
	 * 
	 * @param method
	 * @param address
	 * @param params
	 *            为已经写入的UTF-8格式的参数
	 * @param headers
	 * @param connectTimeOut
	 * @param readTimeOut
	 * @return
	 */
	private static String fetch(String method, String address, final String params, Map<String, String> headers, int connectTimeOut, int readTimeOut) {
		// Logs the full address and body at debug level before connecting.
		BaseUtil.logDebugMsg(ConstantUtil.TAG, address + "\n" + params);
		String response = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(address);
			// Only addresses with a lowercase "https" prefix get the explicit verifier set; all
			// others keep the connection's default.
			if (address.startsWith("https")) {
				conn = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection)conn).setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);

			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			// Redirects are not followed, so a 301 or 302 appears as a non-200 status and yields
			// the error message with that code.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(connectTimeOut);
			conn.setReadTimeout(readTimeOut);
			conn.setRequestMethod(method);
			conn.setDoInput(true);
			// addRequestProperty adds each header as another value rather than replacing one with
			// the same name.
			if (headers != null) {
				for (String key : headers.keySet()) {
					conn.addRequestProperty(key, headers.get(key));
				}
			}
			// The "null" text matches what String.valueOf produces for a null body in
			// handleAsyncTask; in either case no body is written and doOutput stays false.
			if (null == params || "null".equals(params)) {
				os = null;
			} else {
				conn.setDoOutput(true);
				os = conn.getOutputStream();
				// getBytes uses the platform default charset.
				os.write(params.getBytes());
				os.flush();
				os.close();
				// Clearing os after closing it keeps the finally block from closing it again.
				os = null;
			}

			int statusCode = conn.getResponseCode();
			// Only 200 reads the body; any other status, including other 2xx codes, returns the
			// fixed message with the code appended, e.g. a 500 ends in ":500".
			if (HttpURLConnection.HTTP_OK == statusCode) {
				is = conn.getInputStream();
				response = StringUtil.is2Str(is);
			} else {
				response = "您当前网络不佳，请稍后再试：" + statusCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Bad URLs, timeouts and I/O errors give the same message without a code, so this path
			// returns a non-empty string rather than null.
			response = "您当前网络不佳，请稍后再试";
		} finally {
			try {
				// Close errors are printed and ignored so disconnect still runs.
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}

	/**
	 * Builds a TLS SSLContext from the platform's default trust managers, with the null KeyStore
	 * selecting the system's default trusted certificates. It then installs that context's socket
	 * factory as the process-wide default for HttpsURLConnection instances created afterwards. On
	 * any exception it leaves the previous default in place.
	 */
	private static void checkTrust() {
		try {
			// Use the platform's default trust managers to validate certificate
			// chains
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();

			SSLContext sc = SSLContext.getInstance("TLS");

			sc.init(null, trustManagers, new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The returned verifier delegates each check to HttpsURLConnection's default verifier at call
	 * time, so it follows a later setDefaultHostnameVerifier rather than the verifier present when
	 * the wrapper was created.
	 */
	public static final HostnameVerifier createDefaultHostnameVerifier() {
		return new HostnameVerifier() {
			@Override
			public boolean verify(String host, SSLSession session) {
				HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
				return defaultVerifier.verify(host, session);
			}
		};
	}

	/**
	 * 获取网络文件
	 * 
	 * @param filePathName
	 * @param httpUrl
	 * @param timeOut
	 * @return
	 */
	public static File httpGetFile(String filePathName, String httpUrl, int timeOut) {
		// Downloads httpUrl into filePathName, returning the File on status 200 and null on any
		// other status or exception.
		try {

			URL url = new URL(httpUrl);

			HttpURLConnection httpConnection = null;

			/* 判断协议类型，分别对待 */
			if (url.getProtocol().toLowerCase().equals("https")) {
				httpConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) httpConnection).setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				httpConnection = (HttpURLConnection) url.openConnection();
			}
			// The single timeOut value, in milliseconds, applies both to connecting and to each
			// read.
			httpConnection.setConnectTimeout(timeOut);
			httpConnection.setReadTimeout(timeOut);

			// Asks for an uncompressed body so the bytes written to disk are exactly the served
			// bytes.
			httpConnection.setRequestProperty("Accept-Encoding", "identity");
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();

			int statusCode = httpConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == statusCode) { // 302或者301的话，java会自动跳转，所以判断值是200
			
				InputStream input = httpConnection.getInputStream();
				File file = new File(filePathName);
				// Opened without append, so an existing file at that path is overwritten.
				FileOutputStream fos = new FileOutputStream(file);
				int size = 0;
				byte[] buf = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				while ((size = input.read(buf)) != -1) {
					fos.write(buf, 0, size);
				}
				fos.close();
				input.close();
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				return file;
			} else {
				// A non-200 response is logged, then control falls through to return null.
				Log.d(ConstantUtil.TAG, "网络读取失败");
				httpConnection.disconnect();
			}
		} catch (SSLPeerUnverifiedException e) {

			// Peer verification failures and all other exceptions are reported in the same
			// "url,message" form before null is returned.
			String reportStr = httpUrl + "," + e.getMessage();
			ExceptionReportUtil.report(reportStr);

		} catch (Exception e) {
			String reportStr = httpUrl + "," + e.getMessage();
			ExceptionReportUtil.report(reportStr);
		}
		return null;
	}
}
