/*
 * Writes a header line (time, thread, model and SDK level) and the stack trace of an uncaught
 * exception to crash.log under getFilesDir(). It then chains to the handler that was the default
 * when the reporter was built. readCrashLog and clearCrashLog are the static read and delete side
 * of the same file, so a later start can read the text and then remove it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: appends the stack trace to a crash log in the app's files
 * directory, then hands the exception to the handler that was installed before. The log is
 * uploaded and cleared on a later start.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static final String LOG_NAME = "crash.log";

	/**
	 * Older entries are dropped once the log passes this size.
	 */
	private static final long MAX_LOG_SIZE = 64 * 1024;

	private final Context context;

	private final Thread.UncaughtExceptionHandler previous;

	public CrashReporter(Context context) {
		// Keeps the application context when there is one, so the reporter does not hold on to an
		// activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Captured at construction, so the handler chained to is the one that was the default at
		// that moment.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	private static File logFile(Context context) {
		return new File(context.getFilesDir(), LOG_NAME);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("time=" + System.currentTimeMillis() + " thread=" + thread.getName()
					+ " model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
			pw.flush();
			File file = logFile(context);
			// At or above 64 KiB the file is opened without append, so it starts over with just
			// this entry; below that, the entry is added at the end.
			boolean append = file.length() < MAX_LOG_SIZE;
			OutputStream out = new FileOutputStream(file, append);
			try {
				out.write(sw.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Throwable t) {
			Logger.logException(t);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	/**
	 * The whole log, or null when there is none.
	 */
	public static String readCrashLog(Context context) {
		File file = logFile(context);
		if (!file.isFile() || file.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the length at the time of the call. Reading stops at end of
			// stream or when the buffer is full, and only the off bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			Logger.logException(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.logException(e);
				}
			}
		}
	}

	public static boolean clearCrashLog(Context context) {
		File file = logFile(context);
		// Returns true when no file remains afterwards, either because there was none or because
		// it was deleted now.
		return !file.exists() || file.delete();
	}
}
