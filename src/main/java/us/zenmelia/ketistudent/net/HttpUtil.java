/*
 * Sends every API request as a POST and returns the response body as text, or an empty string on
 * any exception or non-200 status. Without files the params are URL-encoded; with files the body
 * is multipart, text fields first, then each file streamed from its local path. One static cookie
 * is shared by all calls: each response's Set-Cookie replaces it and every request sends it.
 */
package us.zenmelia.ketistudent.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有接口请求：POST 表单（有文件时 multipart/form-data），返回响应体，失败或非 200 返回 ""。
 * 所有域名共用一个会话 cookie：记住最后一次 Set-Cookie 的 name=value，每次请求都带上。
 */
public class HttpUtil {

	/**
	 * Must not occur inside any part; it separates the parts and, with a trailing --, ends the
	 * body.
	 */
	private static final String BOUNDARY = "----KeTiStudentFormBoundary7d4a6d158c9";
	private static final String LINE = "\r\n";

	/** 会话 cookie，如 sid_session=xxx */
	private static String cookie;

	/**
	 * fileParams must not be null, since isEmpty is called on it; an empty map selects the
	 * URL-encoded branch.
	 */
	public static String postFile(String url, HashMap<String, String> params,
			HashMap<String, String> fileParams) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Charset", "UTF-8");
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (fileParams.isEmpty()) {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Keys and values are UTF-8 encoded and a null value is sent empty, e.g. a=1
					// and b=null give a=1&b=.
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.write(sb.toString().getBytes("UTF-8"));
				out.flush();
				out.close();
			} else {
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + BOUNDARY);
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				// 文本字段
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + BOUNDARY + LINE
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE
							+ "Content-Type: text/plain; charset=UTF-8" + LINE + LINE
							+ (e.getValue() == null ? "" : e.getValue()) + LINE).getBytes("UTF-8"));
				}
				// 文件字段，值为本地路径
				for (Map.Entry<String, String> e : fileParams.entrySet()) {
					// A missing or unreadable file throws, and the catch turns that into an empty
					// result.
					File file = new File(e.getValue());
					out.write(("--" + BOUNDARY + LINE
							+ "Content-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName() + "\"" + LINE
							+ "Content-Type: application/octet-stream" + LINE + LINE).getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					out.write(LINE.getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "--" + LINE).getBytes("UTF-8"));
				out.flush();
				out.close();
			}
			// Blocks until the status line arrives, bounded by the read timeout set above.
			int code = conn.getResponseCode();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Only the name=value before the first semicolon is kept: "a=1; Path=/" becomes
				// "a=1".
				cookie = setCookie.split(";")[0].trim();
			}
			// The cookie is stored before this check, so even a non-200 reply can replace it.
			if (code != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on success, error status and exception alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
