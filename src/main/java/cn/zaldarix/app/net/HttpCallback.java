package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * NetHelper 的回调。NetHelper 只调用 onSuccess、onFailure(String) 和 onError(VolleyError)，
 * 其余方法是同一事件的别名：失败消息转到 onError(String)，网络异常转到 onVolleyError / onNetworkError。
 */
public abstract class HttpCallback {

	/**
	 * 请求成功，data 为返回的 data 部分
	 */
	public abstract void onSuccess(String data);

	/**
	 * 请求失败，msg 为提示信息
	 */
	public void onFailure(String msg) {
		// The default forwards to onError(String). Overriding both so that each calls the other
		// recurses.
		onError(msg);
	}

	/**
	 * 失败消息（onFailure 的另一个名字）
	 */
	public void onError(String msg) {
	}

	/**
	 * 网络请求异常
	 */
	public void onError(VolleyError error) {
		// The default chain ends in onNetworkError, which does nothing.
		onVolleyError(error);
	}

	public void onVolleyError(VolleyError error) {
		onNetworkError(error);
	}

	public void onNetworkError(VolleyError error) {
	}
}
