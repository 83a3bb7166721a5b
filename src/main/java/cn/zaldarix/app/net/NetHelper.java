/*
 * Sends app API calls through one shared Volley queue, runs multipart uploads and downloads on
 * AsyncTask threads, and turns the server's status block into callback calls or screen changes.
 * Each entry point needs a session cookie in SessionStore.cookie. request and the upload methods
 * first copy a saved one from preferences, and when there is still none, every entry point posts
 * to the session URL and repeats the original call if a cookie is set by then. Before sending,
 * parameters get comCode, lang and a validateToken made by encrypting the joined parameters. All
 * calls share the static queue, its stop flag, the timeout and the relogin flag.
 */
package cn.zaldarix.app.net;

import app.resid.net.NetworkUtils;
import app.resid.util.ImageUtils;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.handsomedog.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class NetHelper {

	private static final Object TAG = "NetHelper";

	/**
	 * Created on the first sendRequest from the context passed there, then reused by every later
	 * call and by cancelRequests.
	 */
	private static RequestQueue requestQueue = null;

	/**
	 * Set when cancelRequests stops the whole queue. The next sendRequest sees it, restarts the
	 * queue and clears it.
	 */
	public static boolean queueStopped = false;

	/**
	 * A value of zero or less means the 15000 ms default. notifyError and the success path of
	 * handleResponse reset it to -1, so a value from setTimeout lasts only until the next result
	 * is delivered.
	 */
	private static int TIMEOUT_MILLIS = -1;

	/**
	 * Read only for code ec00044. Setting it to false lets one such response fall through to the
	 * ordinary failure path. The shared failure path sets it back to true.
	 */
	public static boolean autoRelogin = true;

	/**
	 * Public entry for form requests. It only forwards to doRequest.
	 */
	public static void request(final Context context, final String url,
			final Map<String, String> params, final HttpCallback callback) {

		doRequest(context, url, params, callback);
	}

	private static void doRequest(final Context context, final String url,
			final Map<String, String> params, final HttpCallback callback) {
		// A null context or empty url returns without calling the callback, so the caller gets no
		// result at all.
		if (context == null) {
			Logger.e(TAG, "参数错误：cxt == null,");
			return;
		}
		if (StringUtils.isEmpty(url)) {
			Logger.e(TAG, "参数错误：url ==" + url);
			return;
		}
		// With no network, the callback gets code "-1" and the check_net text, and nothing is
		// sent.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			notifyError(context, callback,
					context.getString(R.string.check_net),
					"-1");
			return;
		}
		// Tries the saved cookie first, so a session request is made only when preferences hold
		// none either.
		if (StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {
			loadCookie(context);
		}

		// A null or empty map is replaced by a new one. A non-empty caller map is changed in
		// place, and keeps comCode, lang and validateToken after the call.
		Map<String, String> requestParams = params;
		if (requestParams == null || requestParams.size() == 0) {
			requestParams = new HashMap<String, String>();
		}
		// A comCode the caller set is kept, but lang is always overwritten with the device
		// language.
		if (!requestParams.containsKey("comCode")) {
			requestParams.put("comCode", AppUtils.getComCode2(context));
		}
		requestParams.put("lang", getLanguage(context));

		// Must run after comCode and lang are added, because the token is computed over every
		// entry in the map.
		encryptParams(requestParams);

		// With no cookie, the signed parameters go to the session URL first. callback1 then
		// re-enters request with the same map. encryptParams drops the old validateToken before
		// joining, so the retry signs the same fields again rather than signing its own token.
		if (StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {
			Logger.i(TAG, "没有cookie信息, 获取jessionId");

			final Map<String, String> params1 = requestParams;
			HttpCallback callback1 = new HttpCallback() {

				@Override
				public void onSuccess(String successMsg) {
					// The retry happens only if the session call left a cookie. That retry takes
					// the cookie branch, so this path cannot loop. Otherwise the caller gets
					// unable_connect_net through onFailure.
					if (!StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {
						request(context, url, params1, callback);
					} else {
						if (callback != null)
							callback.onFailure(context
									.getString(R.string.unable_connect_net));
					}

				}

				@Override
				public void onFailure(String errorMsg) {
					if (callback != null)
						callback.onFailure(errorMsg);
				}

				@Override
				public void onError(VolleyError error) {
					if (callback != null)
						callback.onError(error);
				}
			};

			sendRequest(context, ApiUrls.SESSION_URL, requestParams, callback1);

		} else {
			sendRequest(context, url, requestParams, callback);
		}

	}

	/**
	 * Removes any earlier validateToken, joins the remaining entries with "&" through
	 * StringUtils.join, encrypts that string and stores the result as validateToken. For {comCode,
	 * lang}, both pairs go into the joined string and the map ends with three entries. A null or
	 * empty map, or an empty encryption result, only logs and leaves no token.
	 */
	private static void encryptParams(Map<String, String> params) {
		if (params != null && 0 != params.size()) {
			if (params.containsKey("validateToken")) {
				params.remove("validateToken");
			}

			String str = StringUtils.join(params, "&");
			Logger.d(TAG, "the str to encrpyt is : " + str);
			if (!StringUtils.isEmpty(str)) {
				// encrypt the request params
				String result = EncryptToken.getInstance().encrypt(str);
				if (!StringUtils.isEmpty(result)) {
					Logger.d(TAG, "EncryptToken and result is :" + result);
					params.put("validateToken", result);
				} else {
					Logger.w(TAG, "EncryptToken but result is null or empty....");
				}
			}

		} else
			Logger.w(TAG, "encryptReqParams but params is null or empty....");
	}

	/**
	 * Upload variant of encryptParams. Only String values are signed, so File and File[] entries
	 * are left out of the token. Any query after '?' in the url is URL-decoded and put in front.
	 * For url "…/up?x=1" and {lang=en, img=File}, the signed string is "x=1&" followed by the join
	 * of {lang=en}. A '?' at index 0 is ignored because pos must be above zero.
	 */
	private static void encryptUrlParams(String url, Map<String, Object> params) {
		if (params != null && 0 != params.size()) {
			if (params.containsKey("validateToken")) {
				params.remove("validateToken");
			}

			Map<String, String> stringParams = new HashMap<String, String>();
			for (Entry<String, Object> item : params.entrySet()) {
				if (item.getValue() instanceof String) {
					stringParams.put(item.getKey(), (String) item.getValue());
				}
			}

			String str = StringUtils.join(stringParams, "&");

			int pos = url.indexOf('?');
			if (pos > 0) {
				String get = url.substring(pos + 1);
				get = URLDecoder.decode(get);
				str = get + '&' + str;
			}

			Logger.d(TAG, "the str to encrpyt is : " + str);
			if (!StringUtils.isEmpty(str)) {
				// encrypt the request params
				String result = EncryptToken.getInstance().encrypt(str);
				if (!StringUtils.isEmpty(result)) {
					Logger.d(TAG, "EncryptToken and result is :" + result);
					params.put("validateToken", result);
				} else {
					Logger.w(TAG, "EncryptToken but result is null or empty....");
				}
			}

		} else {
			Logger.w(TAG, "encryptReqParams but params is null or empty....");
		}
	}

	/**
	 * Returns the language code of the current configuration locale, such as "en" or "zh", which
	 * is sent as lang.
	 */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Copies the "cookie" preference into SessionStore.cookie only when it is non-empty, so an
	 * empty preference never clears a cookie already held.
	 */
	private static void loadCookie(Context context) {
		String cookieSaved = PrefsUtils.getString(context, "cookie", "");
		if (!StringUtils.isEmpty(cookieSaved)) {
			cn.zaldarix.app.net.SessionStore.cookie = cookieSaved;
		}
	}

	/**
	 * Tags are matched against request tags. sendRequest tags each request with its url, so
	 * callers pass URLs here. Empty tags are skipped. Passing no tags stops the whole queue
	 * instead. Before any request has been sent, the queue is null and nothing happens.
	 */
	public static void cancelRequests(final String... tags) {
		if (requestQueue != null) {
			if (tags != null && tags.length > 0) {
				for (String t : tags) {
					if (!StringUtils.isEmpty(t)) {
						requestQueue.cancelAll(t);
						Logger.i(TAG, "requestQueue.cancelAll(t) ===tag = " + " " +  t);
					}
				}
			} else {
				requestQueue.stop();
				queueStopped = true;
			}
		}
	}

	/**
	 * params is a raw Map because form calls pass String maps and upload or token-refresh paths
	 * pass Object maps. Every request, including session and token-refresh calls, passes through
	 * here.
	 */
	private static void sendRequest(final Context context, final String url,
			final Map params, final HttpCallback callback) {
		Logger.i(TAG, "启动网络连接");
		Logger.i(TAG, url);
		Logger.i(TAG, params);
        
		// Lazily creates the queue. If cancelRequests had stopped it, the queue is restarted
		// before the new request is added.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		} else if (queueStopped) {
			queueStopped = false;
			requestQueue.start();
			Logger.i(TAG, "请求队列.start方法");
		}

		final cn.zaldarix.app.net.SessionStore request = new cn.zaldarix.app.net.SessionStore(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleSuccess(response);
					}

					public void handleSuccess(JSONObject response) {
						Logger.i(TAG, "正确的获取到网络连接数据");
						// Records the time of the last successful response in milliseconds as text
						// under "cookie_time".
						PrefsUtils.putString(context,
								"cookie_time",
								System.currentTimeMillis() + "");

						handleResponse(context, url, params, response, callback,
								false);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Logs the error body as UTF-8 text when the server sent one. This is
						// diagnostic only and does not change which code is reported.
						if ((error.networkResponse != null)
								&& (error.networkResponse.data != null)) {
							try {
								String jsonError = new String(
										error.networkResponse.data, "utf-8");
								Logger.w("LOGIN - ERROR", jsonError);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						if (callback != null) {
							Logger.i(TAG, "message == " + error.getMessage());
							String message = null;
							String code = null;
							// Compares exact classes, so a subclass does not match its parent.
							// NoConnectionError gets "-4" even though it is a kind of
							// NetworkError. AuthFailureError, ParseError and any other class fall
							// through to "-5". A plain NetworkError gets "-6" with a null message.
							if (error.getClass() == ServerError.class) {
								message = context
										.getString(R.string.server_connect_unable); 
								code = "-2";
							} else if (error.getClass() == TimeoutError.class) {
								message = context
										.getString(R.string.time_out_error);
								code = "-3";
							} else if (error.getClass() == NoConnectionError.class) {
								message = context
										.getString(R.string.no_connect_error);
								code = "-4";
							} else if (error.getClass() == NetworkError.class) {
								code = "-6";
							} else {
								message = context
									    .getString(R.string.connect_exception);
								code = "-5";
							}
							// The callback is called twice per transport failure: first through
							// notifyError with the mapped code, then with the raw VolleyError.
							notifyError(context, callback, message, code);
							callback.onError(error);
						}
					}
				}, params);

		// Tagging by url is what lets cancelRequests cancel by URL.
		request.setTag(url);
		// add cookie to the request
		if (!StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie))
			request.setCookie(cn.zaldarix.app.net.SessionStore.cookie);

		// Retries are set to zero, so each request gets exactly one attempt and the backoff
		// multiplier has no effect. For TIMEOUT_MILLIS 30000, the log shows 30 seconds and the
		// single attempt waits 30 s.
		if (TIMEOUT_MILLIS <= 0) {
			Logger.i(TAG, "设置超时时间 15秒,不运行连接重试");
			request.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		} else {
			Logger.i(TAG, "设置超时时间 " + (TIMEOUT_MILLIS / 1000) + "秒");
			request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MILLIS, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}

		// Headers are read only for logging. An AuthFailureError here is printed, and the request
		// is still queued.
		try {
			Map<String, String> headers = request.getHeaders();
			Logger.i(TAG, "send headers :--------------------------------");
			for (Entry<String, String> header : headers.entrySet())
				Logger.i(TAG, header.getKey() + ", " + header.getValue());
			Logger.i(TAG, "send headers :--------------------------------");
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}

		requestQueue.add(request);
	}
    
	/**
	 * Affects only requests built after this call, and lasts until the next delivered result
	 * resets it.
	 */
	public static void setTimeout(int timeoutMillis) {
		TIMEOUT_MILLIS = timeoutMillis;
	}

	/**
	 * Expects a body of the form {status:{success,msg,code}, data}. Without a status object it
	 * returns and no callback runs. A BaseActivity context with lifecycleState of 3 or more also
	 * drops the result silently.
	 */
	private static void handleResponse(final Context context, final String url,
			final Map<String, Object> params, JSONObject response,
			final HttpCallback callback, boolean isUploadFile) {
		Logger.i(TAG, "onResponse_listener ======" + response.toString());

		JSONObject statusObj = response.optJSONObject("status");
		if (statusObj == null)
			return;
		boolean success = statusObj.optBoolean("success");
		String message = statusObj.optString("msg");
		String code = statusObj.optString("code");
		if (context instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) context;
			if (activity == null
					|| activity.lifecycleState >= 3) {
				return;
			}
		}

		if (success) {
			// optString gives "" when data is absent, and gives a nested object or array as its
			// JSON text.
			String dataContent = response.optString("data");
			Logger.i(TAG, "正确的获取到了data部分的数据.");

			if (callback != null) {
				// clear the time_out info;
				setTimeout(-1);

				if (callback != null) {

					// DetailResponseCallback also receives the status code and msg. Other
					// callbacks get only the data text.
					if (callback instanceof DetailResponseCallback) {
						((DetailResponseCallback) callback).onSuccess(code,
								message, dataContent);
					} else {
						callback.onSuccess(dataContent);
					}

				}

			}
		} else if ("ic0002".equals(code)) {

			// token过期
			refreshLoginToken(context, url, callback, params);

		} else if ("ic00021".equals(code)) {// 您的登陆信息已过期，请重新登陆~

			// No callback is called for this code. The user is only sent to the login screen.
			ToastUtils.show(context, "登录信息已过期，请重新登录~");

			// When an order detail screen is open, login opens with back2homePage and that screen
			// alone is finished. Otherwise the whole stack is finished only if no HomeActivity is
			// in it.
			if (ActivityStack.getInstance().getActivityNames(context)
					.contains("OrderDetailActivity")) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("back2homePage", true);
				navigateTo(context, LoginActivity.class, bundle);
				ActivityStack.getInstance().finishActivity(
						OrderDetailActivity.class);

			} else {

				if (!ActivityStack.getInstance().getActivityNames(context)
						.contains("HomeActivity")) {
					ActivityStack.getInstance().finishAll();
				}

				Bundle bundle = new Bundle();
				bundle.putBoolean("back2homePage", true);

				navigateTo(context, LoginActivity.class, bundle);

			}
		} else {
			// ic0003, ec0000, ec0001 and ec0003 are only logged before the shared failure path.
			// ec0002 also clears the saved login info.
			if ("ic0003".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
			} else if ("ec0000".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", 参数错误，请重试");
			} else if ("ec0001".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
			} else if ("ec0002".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
				// 删除当前用户的信息
				MyApplication.clearLoginInfo(context);
			} else if ("ec0003".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
			} else if ("ec00045".equals(code)) {
				// The caller gets this code with an empty message. The return skips both the
				// shared failure path and the autoRelogin reset.
				notifyError(context, callback, "", code);
				Logger.i(TAG, "ec00045:msg:"+message+"启动一个透明的activity,在这个透明的activity中" +
						"显示一个对话框,");
				Bundle bundle=new Bundle();
				bundle.putString("msg", message);
				navigateTo(context,cn.zaldarix.app.activity.login.BeenLogoutActivity.class, bundle);
				return;
				
			} else if ("ec00044".equals(code)) {
				// With autoRelogin false this branch is skipped, and ec00044 reaches the caller as
				// an ordinary failure carrying the server msg.
				if (autoRelogin) {
					notifyError(context, callback, "", code);
					Logger.i(TAG, "ec00044:msg:" + message);
					MyApplication.clearLoginInfo(context);
					Bundle bundle = new Bundle();
					bundle.putBoolean("back2homePage", true);

					navigateTo(context, LoginActivity.class, bundle);
					autoRelogin = true;
					return;
				} 
			}

			autoRelogin = true;
			// DetailResponseCallback gets the code, msg and data text. Other callbacks go through
			// notifyError.
			if (callback instanceof DetailResponseCallback) {
				((DetailResponseCallback) callback).onFailure(code, message, response.optString("data"));
			} else {
				notifyError(context, callback, message, code);
			}
		}
	}

	/**
	 * Builds a request from the saved login token, the device id and the saved phone. Missing
	 * preferences become empty strings. No comCode or lang is added, unlike other calls. On
	 * success the returned string replaces user_login_token, and the original url is resent
	 * through sendRequest with the same params and its existing validateToken.
	 */
	private static void refreshLoginToken(final Context context,
			final String url, final HttpCallback callback,
			final Map<String, Object> params) {

		Map<String, String> requestParams = new HashMap<>();
		requestParams.put(
				"loginToken",
				PrefsUtils.getString(MyApplication.getAppContext(),
						"user_login_token", ""));
		requestParams.put("commonDevice", MyApplication.getDeviceId(context));
		requestParams.put("phone",
				PrefsUtils.getString(MyApplication.getAppContext(), "user_phone", ""));

		encryptParams(requestParams);
		HttpCallback callback2 = new ApiCallback() {
			@Override
			public void onSuccess(String successMsg) {
				Logger.v("loginresult", "login token refreshed");
				PrefsUtils.putString(context, "user_login_token",
						successMsg);// 保存登陆的token
				sendRequest(context, url, params, callback);
			}

			@Override
			public void onError(String code, String errorMsg) {
				// A failed refresh reaches the original caller through notifyError with the
				// server's code and message.
				notifyError(context, callback, errorMsg, code);
			}

			@Override
			public void onError(VolleyError error) {
				// A transport failure of the refresh only shows a toast. The original caller's
				// callback is not called from here.
				ToastUtils.show(context, "token is null.");

			}
		};
		// 重新获取登陆token
		sendRequest(context, ApiUrls.LOGIN_TOKEN_URL, requestParams, callback2);
	}

	/**
	 * Does nothing when there is no callback, or when the context is a BaseActivity with
	 * lifecycleState of 3 or more. ApiCallback and ResponseCallback callers get the code through
	 * onError(code, msg) after a cast to ApiCallback. Any other callback gets only the message
	 * through onFailure. Both branches reset the timeout.
	 */
	private static void notifyError(Context context, HttpCallback callback,
			String errorMsg, String ec) {
		if (callback != null) {
			if (context instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity) context;
				if (activity == null
						|| activity.lifecycleState >= 3) {
					return;
				}
			}
			if (callback instanceof ApiCallback
					|| callback instanceof ResponseCallback) {
				((ApiCallback) callback).onError(ec, errorMsg);
				setTimeout(-1);
			} else {
				callback.onFailure(errorMsg);
				setTimeout(-1);
			}
		}

	}
	
	/**
	 * params must be non-null and mutable, because comCode and lang are put into it directly. The
	 * token covers only String entries plus the url query. If no cookie can be found, a session
	 * request carrying only comCode and lang runs first, and on success uploadFiles runs again and
	 * signs afresh.
	 */
	public static void uploadFiles(final Context context, final String url,
			final Map<String, Object> params, final HttpCallback callback) {
		params.put("comCode", AppUtils.getComCode2(context));
		params.put("lang", getLanguage(context));

		encryptUrlParams(url, params);

		if (StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {
			loadCookie(context);
		}

		if (!StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {

			new AsyncTask<Void, Void, JSONObject>() {

				// Set in the background step and read in onPostExecute. AsyncTask makes fields
				// written in doInBackground visible in onPostExecute.
				String errorMessage = null;
				VolleyError error = null;

				@Override
				protected JSONObject doInBackground(Void... arg0) {
					return uploadInBackground(arg0);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					handleUploadResult(result);
				}

				protected JSONObject uploadInBackground(Void... arg0) {
					try {
						MultipartRequest multipartRequest = new MultipartRequest(
								url);
						// 添加请求参数，可设置文件，字符串
						Iterator<Entry<String, Object>> iterator = params
								.entrySet().iterator();
						// File values become file parts, Strings become string parts and File[]
						// become a multi-file part. Values of any other type are skipped without
						// notice.
						while (iterator.hasNext()) {
							Entry<String, Object> content = iterator.next();
							String key = content.getKey();
							Object value = content.getValue();
							if (value instanceof File) {
								File file = (File) value;
								Logger.i(TAG, "添加文件" + file.getAbsolutePath());

								multipartRequest.addFilePart(key, file);

							} else if (value instanceof String) {
								String str = (String) value;

								Logger.i(TAG, "添加字符串：" + str);
								multipartRequest.addStringPart(key, str);

							} else if (value instanceof File[]) {
								File[] files = (File[]) value;
								multipartRequest.addFilesPart(key, files);
							}

						}

						Logger.i(TAG, "发送上传文件的网络请求");
						// Runs the upload on the AsyncTask background thread. A null body is
						// turned into an exception, so it is reported like other unknown failures.
						byte[] bytes = multipartRequest.execute();
						if (bytes == null) {
							throw new Exception("返回数据为空");
						}

						String contentStr = new String(bytes, "utf-8");
						Logger.i(TAG, "上传文件的返回数据：" + contentStr);
						return new JSONObject(contentStr);

					} catch (ServerException e) {
						e.printStackTrace();
						errorMessage = context
								.getString(R.string.unable_connect_net);
						error = new ServerError();
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						errorMessage = context
								.getString(R.string.time_out_error);
						error = new TimeoutError();
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = context.getString(R.string.net_visit_exception);
						error = new NoConnectionError();
					}

					return null;
				}

				protected void handleUploadResult(JSONObject result) {
					super.onPostExecute(result);

					// A parsed body goes through the same status handling as form requests. A null
					// result calls onError with the mapped VolleyError, then onFailure with its
					// message.
					if (result != null) {
						handleResponse(context, url, params, result, callback,
								true);
					} else {
						if (callback != null) {
							callback.onError(error);
							callback.onFailure(errorMessage);
						}
					}
				}

			}.execute();

		} else {
			Logger.i(TAG, "没有cookie信息,重新拿去cookie信息");

			Map<String, String> requestParams = new HashMap<>();

			requestParams.put("comCode", AppUtils.getComCode2(context));
			requestParams.put("lang", getLanguage(context));
			encryptParams(requestParams);

			HttpCallback callback2 = new HttpCallback() {

				@Override
				public void onSuccess(String successMsg) {
					if (!StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie))
						uploadFiles(context, url, params, callback);
					else {
						if (callback != null)
							callback.onFailure(context
									.getString(R.string.unable_connect_net));
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					if (callback != null)
						callback.onFailure(errorMsg);
				}

				@Override
				public void onError(VolleyError error) {
					if (callback != null)
						callback.onError(error);
				}

			};
			sendRequest(context, ApiUrls.SESSION_URL, requestParams,
					callback2);
		}

	}
	
	/**
	 * Same flow as uploadFiles, except that String entries are only logged and not sent. comCode,
	 * lang and validateToken therefore never reach the body, which carries file parts only. A
	 * zero-length response also counts as failure here. The no-cookie fallback calls
	 * uploadFilesChecked again.
	 */
	public static void uploadFilesChecked(final Context context, final String url,
			final Map<String, Object> params, final HttpCallback callback) {
		params.put("comCode", AppUtils.getComCode2(context));
		params.put("lang", getLanguage(context));

		encryptUrlParams(url, params);

		if (StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {
			loadCookie(context);
		}

		if (!StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {

			new AsyncTask<Void, Void, JSONObject>() {

				String errorMessage = null;
				VolleyError error = null;

				@Override
				protected JSONObject doInBackground(Void... arg0) {
					return uploadInBackground(arg0);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					handleUploadResult(result);
				}

				protected JSONObject uploadInBackground(Void... arg0) {
					try {
						MultipartRequest multipartRequest = new MultipartRequest(
								url);
						// 只添加文件，字符串参数仅记录日志
						Iterator<Entry<String, Object>> iterator = params
								.entrySet().iterator();
						while (iterator.hasNext()) {
							Entry<String, Object> content = iterator.next();
							String key = content.getKey();
							Object value = content.getValue();
							if (value instanceof File) {
								File file = (File) value;
								Logger.i(TAG, "添加文件" + file.getAbsolutePath());

								multipartRequest.addFilePart(key, file);

							} else if (value instanceof String) {
								String str = (String) value;
								Logger.i(TAG, "添加字符串：" + str);
							} else if (value instanceof File[]) {
								File[] files = (File[]) value;
								multipartRequest.addFilesPart(key, files);
								
							}

						}

						Logger.i(TAG, "发送上传文件的网络请求");
						byte[] bytes = multipartRequest.execute();
						// Unlike uploadFiles, an empty byte array is rejected as well as null.
						if (bytes == null || bytes.length == 0) {
							throw new Exception("返回数据为空.");
						} 
						String contentStr = new String(bytes, "utf-8");
						Logger.i(TAG, "上传文件的返回数据：" + contentStr);
						return new JSONObject(contentStr); 

					} catch (ServerException e) {
						e.printStackTrace();
						errorMessage = context
								.getString(R.string.unable_connect_net);
						error = new ServerError();
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						errorMessage = context
								.getString(R.string.time_out_error);
						error = new TimeoutError();
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = context.getString(R.string.net_visit_exception);
						error = new NoConnectionError();
					}

					return null;
				}

				protected void handleUploadResult(JSONObject result) {
					super.onPostExecute(result);

					if (result != null) {
						handleResponse(context, url, params, result, callback,
								true);
					} else {
						if (callback != null) {
							callback.onError(error);
							callback.onFailure(errorMessage);
						}
					}
				}

			}.execute();

		} else {
			Logger.i(TAG, "没有cookie信息,重新拿去cookie信息");

			Map<String, String> requestParams = new HashMap<>();

			requestParams.put("comCode", AppUtils.getComCode2(context));
			requestParams.put("lang", getLanguage(context));
			encryptParams(requestParams);

			HttpCallback callback2 = new HttpCallback() {

				@Override
				public void onSuccess(String successMsg) {
					if (!StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {
						uploadFilesChecked(context, url, params, callback);
					} else {
						if (callback != null)
							callback.onFailure(context
									.getString(R.string.unable_connect_net));
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					if (callback != null)
						callback.onFailure(errorMsg);
				}

				@Override
				public void onError(VolleyError error) {
					if (callback != null)
						callback.onError(error);
				}

			};
			sendRequest(context, ApiUrls.SESSION_URL, requestParams,
					callback2);
		}

	}
	
	/**
	 * Unlike request and uploads, it neither reads the saved cookie nor adds comCode, lang or a
	 * token. params may be null or empty, and otherwise each entry is sent as a string part. On
	 * success the callback gets the path of a saved image. A JSON body goes to
	 * handleDownloadResponse instead.
	 */
	public static void downloadFile(final Context context, final String url,
			final Map<String, String> params, final String saveUri,
			final HttpCallback callback) {
		if (!StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {
			new AsyncTask<Void, Void, String>() {

				String errorMessage = null;
				VolleyError error = null;

				@Override
				protected String doInBackground(Void... arg0) {
					return downloadInBackground(arg0);
				}

				@Override
				protected void onPostExecute(String result) {
					handleDownloadResult(result);
				}

				protected String downloadInBackground(Void... arg0) {
					try {
						MultipartRequest multipartRequest = new MultipartRequest(
								url);
						if (params != null && params.size() > 0) {
							Iterator<Entry<String, String>> iterator = params
									.entrySet().iterator();
							while (iterator.hasNext()) {
								Entry<String, String> content = iterator.next();
								String key = content.getKey();
								String value = content.getValue();

								multipartRequest.addStringPart(key, value);

							}
						}

						byte[] bytes = multipartRequest.execute();
						if (bytes == null || bytes.length == 0) {
							throw new Exception("返回的数据为空");
						}

						// 较大的返回数据先尝试作为图片保存
						if (bytes.length > 100) {
							// Bodies of 100 bytes or fewer skip image decoding. An 80-byte JSON
							// error, for example, goes straight to the text branch.
							Bitmap bitmap = ImageUtils.decodeBytes(bytes);
							if (bitmap != null) {
								String imagePath = ImageUtils.saveBitmap(
										bitmap, saveUri);
								// If the bitmap cannot be saved, the same bytes fall back to being
								// read as text.
								if (!StringUtils.isEmpty(imagePath)) {
									return imagePath;
								}
							}
						}

						// An empty decoded text returns null with error still null, so no callback
						// is called.
						String contentStr = new String(bytes, "utf-8");
						if (!StringUtils.isEmpty(contentStr)) {
							return contentStr;
						}

					} catch (ServerException e) {
						e.printStackTrace();
						errorMessage = context
								.getString(R.string.unable_connect_net);
						error = new ServerError();
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						errorMessage = context
								.getString(R.string.time_out_error);
						error = new TimeoutError();
					} catch (Exception e) {
						e.printStackTrace();
						errorMessage = context.getString(R.string.net_visit_exception);
						error = new NoConnectionError();
					}

					return null;
				}

				protected void handleDownloadResult(String result) {
					super.onPostExecute(result);

					// Only a string that starts with the path separator and names an existing file
					// counts as a saved image. Any other text, even one starting with "/", is
					// parsed as JSON.
					if (!StringUtils.isEmpty(result)
							&& result.startsWith(File.separator)
							&& new File(result).exists()) {
						callback.onSuccess(result);
					} else {
						try {
							// The null returned after an exception goes to onError and onFailure.
							// Any other empty result calls no callback. Text that is not JSON is
							// only printed.
							if (!StringUtils.isEmpty(result)) {
								JSONObject jResult = new JSONObject(result);
								handleDownloadResponse(context, url, params,
										saveUri, jResult, callback);
							} else if (error != null && callback != null) {
								callback.onError(error);
								callback.onFailure(errorMessage);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}.execute();

		} else {
			// With no cookie, a session request carrying comCode and lang runs first, and on
			// success downloadFile runs again with the same arguments.
			Logger.i(TAG, "没有cookie信息,重新拿取cookie信息");

			Map<String, String> requestParams = new HashMap<>();

			requestParams.put("comCode", AppUtils.getComCode2(context));
			requestParams.put("lang", getLanguage(context));
			encryptParams(requestParams);

			HttpCallback callback2 = new HttpCallback() {

				@Override
				public void onSuccess(String successMsg) {
					if (!StringUtils.isEmpty(cn.zaldarix.app.net.SessionStore.cookie)) {
						downloadFile(context, url, params, saveUri, callback);
					} else {
						if (callback != null)
							callback.onFailure(context
									.getString(R.string.unable_connect_net));
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					if (callback != null)
						callback.onFailure(errorMsg);
				}

				@Override
				public void onError(VolleyError error) {
					if (callback != null)
						callback.onError(error);
				}

			};
			sendRequest(context, ApiUrls.SESSION_URL, requestParams,
					callback2);
		}

	}

	/**
	 * Handles JSON returned by a download. On success no callback is called. ic0001 is only
	 * logged. On failure, ic0002 clears login info, reports the code, opens the login screen and
	 * then still reaches the final onFailure, so the callback is told twice. Other codes are
	 * logged, then onFailure gets the msg. No lifecycle check is made here.
	 */
	private static void handleDownloadResponse(Context context, String url,
			Map<String, String> params, String saveUri, JSONObject response,
			HttpCallback callback) {
		Logger.i(TAG, "onResponse_listener ======" + response.toString());
		JSONObject statusObj = response.optJSONObject("status");
		if (statusObj == null)
			return;
		boolean success = statusObj.optBoolean("success");
		String message = statusObj.optString("msg");
		String code = statusObj.optString("code");

		if (success) {
			if ("ic0001".equals(code)) {
				Logger.i(TAG, "下载文件居然返回json数据，而且code==ic00001");
				Logger.i(TAG, "正确的获取到了data部分的数据.");
			}
		} else {
			if ("ic0002".equals(code)) {
				Logger.w(TAG, "请先登录再操作!");
				MyApplication.clearLoginInfo(MyApplication.getAppContext());
				if (callback != null) {
					if (callback instanceof ApiCallback
							|| callback instanceof ResponseCallback) {
						((ApiCallback) callback).onError(code, message);
						setTimeout(-1);
					} else {
						callback.onFailure(message);
						setTimeout(-1);
					}
				}
				Logger.i(TAG, "跳转到登录界面");
				Bundle bundle = new Bundle();
				bundle.putBoolean("back2homePage", true);
				navigateTo(context, LoginActivity.class, bundle);

			} else if ("ic0003".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
			} else if ("ec0000".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", 参数错误，请重试");
			} else if ("ec0001".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
			} else if ("ec0002".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
			} else if ("ec0003".equals(code)) {
				Logger.w(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
			}

			if (callback != null)
				callback.onFailure(message);

		}

	}

	/**
	 * A BaseActivity context opens the target itself. Otherwise the top activity from
	 * ActivityStack is used only when its lifecycleState is 0. In every other case the navigation
	 * is only logged as failed and does not happen.
	 */
	private static void navigateTo(final Context context, final Class class_,
			final Bundle bundle) {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).openActivity(class_, bundle);
			Logger.i(TAG, "在NetHelper中启动跳转到" + class_.getName() + "成功");
		} else {
			BaseActivity activity = ActivityStack.getInstance()
					.getCurrentActivity();
			if (activity != null
					&& activity.lifecycleState == 0) {
				Logger.i(TAG, "在NetHelper中启动跳转到" + class_.getName() + "成功");
				activity.openActivity(class_, bundle);
			} else {
				Logger.i(TAG, "在NetHelper中启动跳转到" + class_.getName() + "失败");
			}
		}
	}

}
