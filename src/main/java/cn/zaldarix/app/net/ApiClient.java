/*
 * Checks a Pgyer app group for a newer build. requestPgyApi posts aId and the API key through one
 * lazily created Volley queue, unwraps the JSON envelope and hands the inner data string to
 * checkUpdate's callback. That callback compares the newest entry with the running version and
 * starts UpdateActivity on any mismatch. pgyerUrl lets a stored preference send these calls to
 * another host.
 */
package cn.zaldarix.app.net;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.UpdateActivity;

/**
 * 蒲公英(pgyer.com)接口：查询应用分组的版本信息，有新版本时打开更新界面。
 */
public class ApiClient {

	private static final String TAG = "ApiClient";

	private static ApiClient instance;

	private RequestQueue requestQueue;

	private ApiClient() {
	}

	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	/**
	 * 查询蒲公英上的版本，与当前版本不同时打开 UpdateActivity
	 */
	public void checkUpdate(final Context context, String url, String aId, String apiKey,
			final boolean forceUpdate) {
		requestPgyApi(url, aId, apiKey, new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONArray apps = new JSONArray(data);
					if (apps.length() == 0) {
						return;
					}
					// The last element is treated as the newest build; an empty array ends the
					// check without showing anything.
					JSONObject app = apps.getJSONObject(apps.length() - 1);
					MyApplication application = MyApplication.getInstance();
					String versionCode = String.valueOf(application.getVersionCode());
					String versionName = application.getVersionName();
					// A difference in either field opens the update screen, so a server build
					// older than the installed one also triggers it; e.g. local code 12 against
					// appVersionNo "13", or the same code with a different name.
					if (!versionCode.equals(app.optString("appVersionNo"))
							|| !versionName.equals(app.optString("appVersion"))) {
						Intent intent = new Intent(context, UpdateActivity.class);
						// The context may be the application context, which cannot start an
						// activity unless a new task is requested.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("appName", app.optString("appName"));
						intent.putExtra("forceUpdate", forceUpdate);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					// Parse failures are only logged, so a malformed reply ends the check with no
					// prompt to the user.
					Logger.e(TAG, "checkUpdate: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * 设置 ENV_PGYER_ADDRESS（如 http://127.0.0.1:40123）时，调用方地址中的 http(s)://www.pgyer.com 换成它，否则用调用方的地址
	 */
	public static String pgyerUrl(String url) {
		String address = PrefsUtils.getString(MyApplication.getAppContext(), "ENV_PGYER_ADDRESS", "");
		// Only a matching scheme and host at the very start are replaced and the path is kept; a
		// URL pointing elsewhere passes through unchanged.
		return address.isEmpty() ? url : url.replaceFirst("^https?://www\\.pgyer\\.com", address);
	}

	/**
	 * POST aId 和 _api_key 到蒲公英接口。code 为 0 时把 data 交给 onSuccess，否则（拒绝或无法解析）onError(VolleyError)。
	 */
	public void requestPgyApi(String url, final String aId, final String apiKey,
			final ResponseCallback callback) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
		}
		StringRequest request = new StringRequest(Request.Method.POST, pgyerUrl(url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("code");
							// The code is compared as text, so a missing code field becomes an
							// empty string and reaches onError together with the message.
							if ("0".equals(code)) {
								callback.onSuccess(json.optString("data"));
							} else {
								callback.onError(new VolleyError(code + " " + json.optString("message")));
							}
						} catch (Exception e) {
							callback.onError(new ParseError(e));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onError(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("aId", aId);
				params.put("_api_key", apiKey);
				return params;
			}
		};
		// Caching is off, so every check reaches the server.
		request.setShouldCache(false);
		requestQueue.add(request);
	}
}
