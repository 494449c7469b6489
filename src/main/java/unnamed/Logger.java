/*
 * One process-wide flag gates the lower levels: verbose, debug, info and logException write only
 * while it is set, and warn and error always write. Every line goes out under the single tag TAG.
 * The many short names are aliases that forward to one of the level methods, so changing a level
 * method changes all of its aliases.
 */
package unnamed;

import android.util.Log;

/**
 * Static log front end for the whole app. Debug, info and verbose output and stack traces are
 * written only while debugging is enabled (MarketApplication switches it from market.ini);
 * warnings and errors are always written.
 */
public class Logger {

	public static final String TAG = "Market";

	/**
	 * Volatile so that a change made on one thread is seen by logging calls on others; it starts
	 * false, so nothing below warning appears until setDebugEnabled(true).
	 */
	private static volatile boolean debugEnabled = false;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static boolean isDebug() {
		return debugEnabled;
	}

	/**
	 * isDebug, isEnabled and isDebuggable all report the same flag.
	 */
	public static boolean isEnabled() {
		return debugEnabled;
	}

	public static boolean isDebuggable() {
		return debugEnabled;
	}

	private static String text(Object msg) {
		// A message of any type is turned into text, and a null message is logged as null.
		return msg == null ? "null" : String.valueOf(msg);
	}

	// verbose

	public static void verbose(Object msg) {
		if (debugEnabled) {
			Log.v(TAG, text(msg));
		}
	}

	public static void v(Object msg) {
		verbose(msg);
	}

	// debug

	public static void debug(Object msg) {
		if (debugEnabled) {
			Log.d(TAG, text(msg));
		}
	}

	public static void debug(String msg, Throwable t) {
		if (debugEnabled) {
			Log.d(TAG, text(msg), t);
		}
	}

	public static void d(Object msg) {
		debug(msg);
	}

	public static void log(Object msg) {
		debug(msg);
	}

	public static void logDebug(Object msg) {
		debug(msg);
	}

	public static void logMessage(Object msg) {
		debug(msg);
	}

	public static void trace(Object msg) {
		debug(msg);
	}

	public static void debugException(Throwable t) {
		if (debugEnabled) {
			// Logs an empty message with the throwable; Log.d prints the stack trace after it.
			Log.d(TAG, "", t);
		}
	}

	public static void debugException(String msg, Throwable t) {
		debug(msg, t);
	}

	public static void logWithTrace(String msg, Throwable t) {
		debug(msg, t);
	}

	// info

	public static void info(Object msg) {
		if (debugEnabled) {
			Log.i(TAG, text(msg));
		}
	}

	public static void info(String msg, Throwable t) {
		if (debugEnabled) {
			Log.i(TAG, text(msg), t);
		}
	}

	public static void i(Object msg) {
		info(msg);
	}

	public static void logInfo(Object msg) {
		info(msg);
	}

	public static void notice(Object msg) {
		info(msg);
	}

	// warn

	public static void warn(Object msg) {
		if (msg instanceof Throwable) {
			// A Throwable passed as the message is logged with its stack trace; anything else is
			// logged by its text. Warnings are never gated.
			Log.w(TAG, (Throwable) msg);
		} else {
			Log.w(TAG, text(msg));
		}
	}

	public static void w(Object msg) {
		warn(msg);
	}

	public static void warning(Object msg) {
		warn(msg);
	}

	// error

	public static void error(Object msg) {
		if (msg instanceof Throwable) {
			// Errors are split the same way, with the Throwable logged under an empty message.
			Log.e(TAG, "", (Throwable) msg);
		} else {
			Log.e(TAG, text(msg));
		}
	}

	public static void error(String msg, Throwable t) {
		// Not gated, unlike logException, which writes at error level only while debugging.
		Log.e(TAG, text(msg), t);
	}

	public static void e(Object msg) {
		error(msg);
	}

	public static void logError(Object msg) {
		error(msg);
	}

	public static void logError(String msg, Throwable t) {
		error(msg, t);
	}

	// exceptions: the stack trace is written while debugging

	public static void logException(Throwable t) {
		// An exception logged this way is dropped when debugging is off, whereas error(t) always
		// writes it.
		if (debugEnabled) {
			Log.e(TAG, "", t);
		}
	}

	public static void exception(Throwable t) {
		logException(t);
	}

	public static void stackTrace(Throwable t) {
		logException(t);
	}

	public static void printStackTrace(Throwable t) {
		logException(t);
	}

	public static void logThrowable(Throwable t) {
		logException(t);
	}

	public static void printException(Throwable t) {
		logException(t);
	}

	public static void b(Throwable t) {
		logException(t);
	}
}
