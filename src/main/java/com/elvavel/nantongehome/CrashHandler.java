/*
 * Process-wide handler for uncaught exceptions, kept as a single lazily created instance. init
 * installs it as the default handler and remembers the handler it replaces. On a crash, the thread
 * name and stack trace are logged and saved to a timestamped file, and then passed on to that
 * earlier handler.
 */
package com.elvavel.nantongehome;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把异常堆栈写入 files/crash/ 下的日志文件和应用日志，
 * 然后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String CRASH_DIR = "crash";

	private static CrashHandler sInstance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	/** 注册为默认的未捕获异常处理器 */
	public void init(Context context) {
		// Falls back to the given context only when it has no application context.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init changes nothing; without this check the handler would store itself as the
		// earlier handler and call itself again on each crash.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("thread: " + thread.getName());
		ex.printStackTrace(pw);
		pw.close();
		String trace = sw.toString();

		// Logged before the file is written, so the trace is still seen if saving fails.
		BaseApplication.LOGE(TAG, trace);
		saveCrashLog(trace);

		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(String trace) {
		// Before init there is no context, so the trace goes only to the log.
		if (mContext == null) {
			return;
		}
		File dir = new File(mContext.getFilesDir(), CRASH_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// The milliseconds in the name keep two crashes within the same second from writing to one
		// file.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(new Date());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			out.write(trace.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
