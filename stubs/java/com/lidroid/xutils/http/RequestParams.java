// 替身：xUtils 2 的 RequestParams 的最小可用替代，只含本应用调用的成员（正文参数与文件参数）
// 以及 HttpUtils 写请求正文所需的两个方法。
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 请求正文参数；值为 null 的参数略过。
 * 没有文件时按 application/x-www-form-urlencoded（UTF-8）编码，有文件时按 multipart/form-data。
 */
public class RequestParams {

	private final List<String[]> stringParams = new ArrayList<String[]>();
	private final List<String> fileNames = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();
	// multipart 分隔符，每个实例一个
	private final String boundary = "----LtbBoundary" + UUID.randomUUID().toString().replace("-", "");

	public void addBodyParameter(String name, String value) {
		// Null names or values are dropped here, whereas xUtils 2 adds the pair as given, with no
		// check.
		if (name == null || value == null) {
			return;
		}
		stringParams.add(new String[]{name, value});
	}

	public void addBodyParameter(String name, File file) {
		if (name == null || file == null) {
			return;
		}
		// Each call appends, so a repeated name sends two file parts here. xUtils 2 keeps file
		// parameters in a map keyed by name, where a later file replaces the earlier one.
		fileNames.add(name);
		files.add(file);
	}

	// 正文的 Content-Type（供 HttpUtils 使用）
	public String getContentType() {
		if (files.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=UTF-8";
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	// 把正文写入 out（供 HttpUtils 使用）；文件读不到时抛 IOException
	public void writeBody(OutputStream out) throws IOException {
		if (files.isEmpty()) {
			out.write(formBody().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (String[] p : stringParams) {
			writeText(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + quote(p[0]) + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			writeText(out, p[1]);
			writeText(out, "\r\n");
		}
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			String type = URLConnection.guessContentTypeFromName(file.getName());
			if (type == null) {
				type = "application/octet-stream";
			}
			writeText(out, "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + quote(fileNames.get(i))
					+ "\"; filename=\"" + quote(file.getName()) + "\"\r\n"
					+ "Content-Type: " + type + "\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			writeText(out, "\r\n");
		}
		writeText(out, "--" + boundary + "--\r\n");
	}

	// name=value&... ，UTF-8 百分号编码
	private String formBody() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : stringParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeText(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	// 头部引号内的字符：去掉换行，转义双引号
	private static String quote(String s) {
		return s.replace("\r", "").replace("\n", "").replace("\"", "%22");
	}
}
