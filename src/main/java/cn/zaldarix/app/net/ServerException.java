/*
 * Thrown by MultipartRequest.execute when the status is outside 200 to 299.
 */
package cn.zaldarix.app.net;

/**
 * 服务器返回了错误的 HTTP 状态码
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
