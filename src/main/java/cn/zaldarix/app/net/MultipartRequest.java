/*
 * Builds and sends a multipart/form-data POST over HttpURLConnection and returns the raw response
 * body. Callers queue text and file parts, then call execute once. execute writes all text parts
 * before all file parts, whatever order they were added in, and attaches the shared SessionStore
 * cookie as it stands at that moment. It rejects any non-2xx status with ServerException before
 * reading the body.
 */
package cn.zaldarix.app.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步的 multipart/form-data POST 请求，在后台线程中调用 {@link #execute()}。
 * 请求带上 SessionStore 中的会话 cookie。
 */
public class MultipartRequest {

	/**
	 * Computed once when the class loads, so every request in the process uses the same boundary
	 * string.
	 */
	private static final String BOUNDARY = "----MultipartBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";
	private static final int TIMEOUT_MILLIS = 15000;

	private final String url;
	private final List<String[]> stringParts = new ArrayList<String[]>();
	/**
	 * Each entry holds a part name at index 0 and a File at index 1.
	 */
	private final List<Object[]> fileParts = new ArrayList<Object[]>();

	public MultipartRequest(String url) {
		this.url = url;
	}

	public void addStringPart(String name, String value) {
		stringParts.add(new String[]{name, value});
	}

	public void addFilePart(String name, File file) {
		fileParts.add(new Object[]{name, file});
	}

	public void addFilesPart(String name, File[] files) {
		if (files != null) {
			for (File file : files) {
				addFilePart(name, file);
			}
		}
	}

	/**
	 * 发送请求并返回响应内容
	 *
	 * @throws ServerException 服务器返回的状态码不是 2xx
	 * @throws java.net.SocketTimeoutException 连接或读取超时
	 */
	public byte[] execute() throws IOException, ServerException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// The cookie is read at call time, so a login that later updates SessionStore.cookie
			// is picked up by subsequent requests.
			if (SessionStore.cookie != null && SessionStore.cookie.length() > 0) {
				conn.setRequestProperty("Cookie", SessionStore.cookie);
			}

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (String[] part : stringParts) {
				// writeBytes keeps only the low byte of each char, so it is used only for ASCII
				// text; lines carrying part names or file names are encoded as UTF-8 instead.
				out.writeBytes("--" + BOUNDARY + LINE_END);
				out.write(("Content-Disposition: form-data; name=\"" + part[0] + "\"" + LINE_END)
						.getBytes("UTF-8"));
				out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END);
				out.writeBytes(LINE_END);
				// A null value is sent as an empty part rather than skipped.
				out.write((part[1] == null ? "" : part[1]).getBytes("UTF-8"));
				out.writeBytes(LINE_END);
			}
			for (Object[] part : fileParts) {
				File file = (File) part[1];
				out.writeBytes("--" + BOUNDARY + LINE_END);
				out.write(("Content-Disposition: form-data; name=\"" + part[0]
						+ "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
				out.writeBytes("Content-Type: application/octet-stream" + LINE_END);
				out.writeBytes(LINE_END);
				// A missing file throws FileNotFoundException out of execute after earlier parts
				// were already written; the outer finally still disconnects.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.writeBytes(LINE_END);
			}
			out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Example: 401 or 500 throws ServerException "HTTP 401" or "HTTP 500", and the body is
			// never read.
			if (code < 200 || code >= 300) {
				throw new ServerException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			return result.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
