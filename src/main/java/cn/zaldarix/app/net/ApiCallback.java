package cn.zaldarix.app.net;

/**
 * 带错误码的回调。NetHelper 对它调用 onError(code, msg)，code 为服务端的错误码或本地的 "-1".."-6"。
 * 各界面覆盖的名字不同，默认实现依次转交：
 * onError(code, msg) → onFailure(code, msg) → onTips(code, msg) → onFail(code, msg) → onFailure(msg)，
 * onFailure(msg) → onFail(msg) → onFailed(msg) → onMessage(msg) → onError(msg)。
 */
public abstract class ApiCallback extends HttpCallback {

	/**
	 * 服务端返回失败或网络异常
	 *
	 * @param code 错误码
	 * @param msg  提示信息
	 */
	public void onError(String code, String msg) {
		// Overriding any link so that it calls an earlier one in this chain recurses without end.
		onFailure(code, msg);
	}

	public void onFailure(String code, String msg) {
		onTips(code, msg);
	}

	public void onTips(String code, String msg) {
		onFail(code, msg);
	}

	public void onFail(String code, String msg) {
		onFailure(msg);
	}

	@Override
	public void onFailure(String msg) {
		onFail(msg);
	}

	public void onFail(String msg) {
		onFailed(msg);
	}

	public void onFailed(String msg) {
		onMessage(msg);
	}

	public void onMessage(String msg) {
		// The chain ends at HttpCallback.onError(String), which does nothing unless overridden.
		onError(msg);
	}

	/**
	 * 返回成功但没有数据
	 */
	public void onNoData(String data) {
	}

	public void onProgress(String code, String msg) {
	}

	public void onComplete(String requestId) {
	}
}
