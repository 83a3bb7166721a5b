package cn.zaldarix.app.net;

/**
 * 成功与失败时除 data 外还需要服务端 code 和 msg 的回调。
 */
public abstract class DetailResponseCallback extends ResponseCallback {

	public void onSuccess(String code, String msg, String data) {
		onSuccess(data);
	}

	/**
	 * 服务端返回失败，data 为随失败返回的 data 部分
	 */
	public void onFailure(String code, String msg, String data) {
		// The default ignores data and passes on to onFailure(code, msg).
		onFailure(code, msg);
	}
}
