/*
 * Downloads one URL into a named file in a given directory when run. The body streams into
 * name.tmp, and only a complete download replaces the target, by deleting the old target and
 * renaming the temp file. The finally block deletes the temp file in every case; after a
 * successful rename there is nothing left to delete. The result reaches the optional Handler as an
 * empty message.
 */
package com.evnovex.liangtongbao.utils;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件保存到本地（在子线程中运行）
 * 完成后若有handler，发送消息：what = 1 成功，what = 0 失败
 * 失败时不留下不完整的文件
 */
public class SaveFileUtil implements Runnable {

	private static final int SAVE_SUCCESS = 1;
	private static final int SAVE_FAIL = 0;

	private String mFileUrl;
	private String mDirPath;
	private String mFileName;
	private Handler mHandler;

	public SaveFileUtil(String fileUrl, String dirPath, String fileName, Handler handler) {
		mFileUrl = fileUrl;
		mDirPath = dirPath;
		mFileName = fileName;
		mHandler = handler;
	}

	@Override
	public void run() {
		boolean success = saveFile();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(success ? SAVE_SUCCESS : SAVE_FAIL);
		}
	}

	/**
	 * 先写临时文件，下载完整后再改名
	 */
	private boolean saveFile() {
		File dir = new File(mDirPath);
		dir.mkdirs();
		File file = new File(dir, mFileName);
		File tmpFile = new File(dir, mFileName + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(mFileUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200 counts as failure, and the finally block still cleans up.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closing before the rename flushes every byte. Setting out to null keeps finally from
			// closing it a second time.
			out.close();
			out = null;
			file.delete();
			// If renameTo fails, the old target has already been deleted and the method returns
			// false.
			return tmpFile.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			tmpFile.delete();
		}
	}
}
