/*
 * Static text helpers: byte sizes, either plain or as styled spans; splitting and joining
 * SEPARATOR lists; and short formatting of names, emails and phone numbers. Every size overload
 * ends in format(long, boolean). The span versions style the text produced there, so their span
 * offsets follow that method's output.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Byte sizes as text ("1.25MB"), the separator used in stored id lists and in delta size texts
 * ("full|delta", which RichTxtView splits), and a few small text helpers.
 */
public class SizeFormatter {

	public static final String SEPARATOR = "|";

	public static final String EMPTY = "";

	/**
	 * A mutable field, so it can differ from EMPTY if other code assigns it.
	 */
	public static String emptyText = EMPTY;

	public static final String UNKNOWN = "unknown";

	/**
	 * Reported as the scanned path for the apps' own caches, which have no single directory.
	 */
	public static final String APP_CACHE_PATH = "/data/data/";

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	// sizes

	/**
	 * Two decimals above 1 KB, e.g. 1310720 gives "1.25MB"; with trim, zero decimals are
	 * dropped ("2MB" rather than "2.00MB").
	 */
	public static String format(long size, boolean trim) {
		// Below 1 KB the count is printed whole, and a negative size prints as "0B". From 1 KB up,
		// the value is divided by 1024 until it is below 1024 or reaches TB.
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		if (size < 1024) {
			return Math.max(size, 0) + units[0];
		}
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.ENGLISH keeps the decimal point a dot whatever the device locale is.
		String text = String.format(Locale.ENGLISH, "%.2f", value);
		if (trim) {
			// Trailing zeros are cut, and so is the dot if nothing is left after it. For example,
			// "1.50" becomes "1.5" and "20.00" becomes "20".
			text = text.replaceAll("\\.?0+$", "");
		}
		return text + units[unit];
	}

	public static String format(long size) {
		return format(size, false);
	}

	public static String formatSize(long size) {
		return format(size, false);
	}

	public static String formatSize(long size, boolean trim) {
		return format(size, trim);
	}

	public static String formatFileSize(long size) {
		return format(size, false);
	}

	public static String formatBytes(long size, boolean trim) {
		return format(size, trim);
	}

	/**
	 * The full size, then SEPARATOR, then the delta size in color; with strike the full size is
	 * struck through.
	 */
	public static CharSequence format(Context context, long size, long deltaSize, int color, boolean strike) {
		String full = format(size);
		String delta = format(deltaSize);
		// For example, 1048576 and 524288 give "1.00MB|512.00KB". The strike covers [0, 6) and the
		// color covers [7, 15).
		SpannableString span = new SpannableString(full + SEPARATOR + delta);
		if (strike) {
			span.setSpan(new StrikethroughSpan(), 0, full.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		span.setSpan(new ForegroundColorSpan(color), full.length() + SEPARATOR.length(), span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static CharSequence formatDeltaSize(Context context, long size, long deltaSize, int color, boolean strike) {
		return format(context, size, deltaSize, color, strike);
	}

	/**
	 * The size in color, bold when asked.
	 */
	public static CharSequence format(Context context, long size, int color, boolean bold) {
		SpannableString span = new SpannableString(format(size));
		span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (bold) {
			span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	public static CharSequence formatSize(Context context, long size, int color, boolean bold) {
		return format(context, size, color, bold);
	}

	public static CharSequence formatColoredSize(Context context, long size, int color, boolean bold) {
		return format(context, size, color, bold);
	}

	// lists

	/**
	 * Splits on the literal separator; empty parts are dropped.
	 */
	public static String[] split(String text, String separator) {
		// Null input gives null, not an empty array.
		if (text == null) {
			return null;
		}
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int at;
		// For example, "|a||b|" split on "|" gives ["a", "b"]. Leading, trailing and doubled
		// separators yield no empty parts.
		while ((at = text.indexOf(separator, start)) >= 0) {
			if (at > start) {
				parts.add(text.substring(start, at));
			}
			start = at + separator.length();
		}
		if (start < text.length()) {
			parts.add(text.substring(start));
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * elems[from, to), each followed by the separator, so that SEPARATOR + result keeps every
	 * element wrapped in separators.
	 */
	public static String join(String[] elems, String separator, int from, int to) {
		StringBuilder sb = new StringBuilder();
		// Indexes outside the array are clamped. For example, ["a", "b", "c"] with from -1 and to
		// 2 gives "a|b|".
		for (int i = Math.max(from, 0); i < to && i < elems.length; i++) {
			sb.append(elems[i]).append(separator);
		}
		return sb.toString();
	}

	// text

	public static String normalize(String text) {
		return text == null ? null : text.trim();
	}

	public static String formatName(String name) {
		return name == null ? EMPTY : name.trim();
	}

	/**
	 * Root shells started through su may lack the system library path.
	 */
	public static String buildCommand(String command) {
		return "export LD_LIBRARY_PATH=/vendor/lib:/system/lib\n" + command;
	}

	/**
	 * Email is tested before digits. Null, or text that is neither an email nor all digits, gives
	 * NULL.
	 */
	public static UsernameType getUsernameType(String name) {
		if (name != null && EMAIL.matcher(name).matches()) {
			return UsernameType.EMAIL;
		}
		if (name != null && DIGITS.matcher(name).matches()) {
			return UsernameType.PURENUMBER;
		}
		return UsernameType.NULL;
	}

	/**
	 * Keeps the first three characters of the local part, e.g. "abcdef@mail.com" gives
	 * "abc***@mail.com".
	 */
	public static String formatEmail(String email) {
		int at = email.indexOf('@');
		// If there is no '@', or the local part has three characters or fewer, the address is
		// returned unchanged, since masking would hide nothing.
		if (at <= 3) {
			return email;
		}
		return email.substring(0, 3) + "***" + email.substring(at);
	}

	/**
	 * Keeps the first keep digits and the last four, e.g. ("13812345678", 3) gives "138****5678".
	 */
	public static String maskPhone(String phone, int keep) {
		int tail = 4;
		// A number no longer than keep plus four digits is returned whole, because every digit
		// would be kept anyway.
		if (phone.length() <= keep + tail) {
			return phone;
		}
		StringBuilder sb = new StringBuilder(phone.substring(0, keep));
		for (int i = keep; i < phone.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(phone.substring(phone.length() - tail)).toString();
	}
}
