/*
 * A Volley request that POSTs params as a form and parses the reply as a JSONObject. Every
 * response it parses also stores its Set-Cookie value in the static cookie field and in
 * preferences, where MultipartRequest reads it. The Cookie header this request sends comes only
 * from setCookie on the same instance.
 */
package cn.zaldarix.app.net;

import app.resid.util.PrefsUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import cn.zaldarix.app.MyApplication;

/**
 * 保存会话 cookie，同时是 NetHelper 使用的 POST 请求：参数以表单提交，请求头带上 cookie，
 * 响应中的 Set-Cookie 保存到 {@link #cookie} 和偏好 "cookie"。
 */
public class SessionStore extends Request<JSONObject> {

	/**
	 * 当前会话的 cookie，格式 NAME=VALUE
	 */
	public static String cookie;

	private final Response.Listener<JSONObject> listener;
	private final Map<String, String> params;
	/**
	 * Per-request header value; when it is null or empty, no Cookie header is sent.
	 */
	private String requestCookie;

	@SuppressWarnings("unchecked")
	public SessionStore(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.params = params;
		// With caching off, each response comes from the network, so parseNetworkResponse sees its
		// headers.
		setShouldCache(false);
	}

	public void setCookie(String cookie) {
		this.requestCookie = cookie;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		if (requestCookie != null && requestCookie.length() > 0) {
			headers.put("Cookie", requestCookie);
		}
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// The cookie is saved before parsing, so it is kept even when the body is not valid JSON
		// and the request fails with ParseError.
		saveCookie(response.headers);
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			return Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		if (listener != null) {
			// Volley delivers this on the main thread; with a null listener, the success is
			// dropped.
			listener.onResponse(response);
		}
	}

	/**
	 * 取 Set-Cookie 的 NAME=VALUE 部分保存起来
	 */
	private static synchronized void saveCookie(Map<String, String> headers) {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())
					&& header.getValue() != null) {
				// Only the text before the first ';' is kept and the attributes are dropped; e.g.
				// "SID=abc; Path=/; HttpOnly" becomes "SID=abc".
				String value = header.getValue().split(";")[0].trim();
				if (value.length() > 0) {
					// A later matching header overwrites an earlier one, so the last non-empty
					// value wins.
					cookie = value;
					PrefsUtils.putString(MyApplication.getAppContext(), "cookie", value);
				}
			}
		}
	}
}
