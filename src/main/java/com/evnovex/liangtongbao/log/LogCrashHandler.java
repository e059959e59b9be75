/*
 * Installs one process-wide handler for uncaught exceptions. init must run before any crash can be
 * caught. setCrashLogSavePath must run before the first crash, because saveCrashLog passes that
 * path to new File, which throws on null. On a crash the handler writes a log with the time,
 * version name and stack trace. It then posts a Toast to the main looper and hands the exception
 * to whatever default handler was in place before init.
 */
package com.evnovex.liangtongbao.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evnovex.liangtongbao.utils.DeviceInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序异常捕获工具
 * 未捕获的异常写入日志文件（时间、版本号、堆栈），弹出提示，再交给原来的处理器
 */
public class LogCrashHandler implements Thread.UncaughtExceptionHandler {

	private static LogCrashHandler mInstance;

	private Context mContext;
	// 原来的默认异常处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 日志文件存储目录
	private String mCrashLogSavePath;
	// 异常时提示的文字
	private String mCrashDialogText;

	private LogCrashHandler() {
	}

	/**
	 * Creates the single instance lazily; synchronized so that two threads calling at once cannot
	 * each create one.
	 */
	public static synchronized LogCrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new LogCrashHandler();
		}
		return mInstance;
	}

	/**
	 * 设置日志文件存储目录
	 */
	public void setCrashLogSavePath(String dir) {
		mCrashLogSavePath = dir;
	}

	/**
	 * 设置捕获异常时提示的文字
	 */
	public void setCrashDialog(String text) {
		mCrashDialogText = text;
	}

	/**
	 * 开启异常捕获：保存原来的默认处理器，把自己设为默认处理器
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 再次初始化时不把自己当作原来的处理器
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(ex);
		showCrashToast();
		// If no default handler existed before init, the exception stops here and is not handed
		// on.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 写日志文件 crash-yyyyMMddHHmmss.log
	 */
	private void saveCrashLog(Throwable ex) {
		Date now = new Date();
		// Names have one-second resolution, so two crashes within the same second share a name,
		// and FileWriter overwrites the earlier log.
		String fileName = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now) + ".log";
		File dir = new File(mCrashLogSavePath);
		dir.mkdirs();
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(dir, fileName)));
			pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
			pw.println("version: " + DeviceInfo.getVersionName(mContext));
			ex.printStackTrace(pw);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * 在主线程弹出提示（不等待）
	 */
	private void showCrashToast() {
		// Copied into a final local so the posted Runnable can read it later on the main thread.
		final String text = mCrashDialogText;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
