/*
 * Gives onSuccess an empty body so anonymous callbacks can skip it.
 */
package cn.zaldarix.app.net;

/**
 * 常用回调，各方法默认不做任何处理，子类只覆盖需要的部分。失败的转交顺序见 ApiCallback。
 */
public abstract class ResponseCallback extends ApiCallback {

	@Override
	public void onSuccess(String data) {
	}
}
