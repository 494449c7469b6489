/*
 * String helpers that never throw on null or badly formed input; they return a default instead.
 * Numbers that cannot be parsed give 0 and are logged. The sort key and head letters share one
 * lazily created ICU transliterator that turns Chinese into pinyin and then into plain ASCII. It
 * is created at most once, and if creation fails it is not tried again. Case changes use
 * Locale.ENGLISH, so keys do not depend on the device language.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.icu.text.Transliterator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static string helpers: emptiness, number parsing, URL encoding, coloured spans and the
 * initial letters used to sort and group app names (Chinese characters give their pinyin
 * initial; a name that starts with no letter gets a '#' head letter).
 */
public class StringUtils {

	/**
	 * Guarded by the synchronized toLatin method. toLatinFailed stops a failed creation from being
	 * retried on every name.
	 */
	private static Transliterator toLatin;
	private static boolean toLatinFailed;

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static int parseInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			// The text is trimmed, so " 42 " gives 42. Null gives 0 without a log entry.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			Logger.logException(e);
			return 0;
		}
	}

	public static long parseLong(String s) {
		if (s == null) {
			return 0L;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			Logger.logException(e);
			return 0L;
		}
	}

	/**
	 * Reads back a number stored as text.
	 */
	public static int decode(String s) {
		return parseInt(s);
	}

	/**
	 * UTF-8 URL encoding; def when s is null or cannot be encoded.
	 */
	public static String urlEncode(String s, String def) {
		if (s == null) {
			return def;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.logException(e);
			return def;
		}
	}

	public static String encode(String s, String def) {
		return urlEncode(s, def);
	}

	/**
	 * Null sorts before any text.
	 */
	public static int compare(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}

	public static String toHexColor(int color) {
		// The alpha byte is dropped. For example, 0xFF336699 gives "#336699".
		return String.format("#%06X", color & 0xFFFFFF);
	}

	public static String formatDate(long time) {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * Wildcard match ignoring case: '*' stands for any run of characters, '?' for one.
	 */
	public static boolean matchesPattern(String text, String wildcard) {
		if (text == null || wildcard == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		// The split happens before and after each '*' and '?'. For example, "a*b?c" becomes ["a",
		// "*", "b", "?", "c"]. Literal parts are quoted, so regex characters in them match
		// themselves.
		for (String part : wildcard.split("((?<=[*?])|(?=[*?]))")) {
			if ("*".equals(part)) {
				regex.append(".*");
			} else if ("?".equals(part)) {
				regex.append('.');
			} else if (part.length() > 0) {
				regex.append(Pattern.quote(part));
			}
		}
		// matches() needs the whole text to fit. For example, "App*" matches "apple store", but
		// "App" alone does not.
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(text).matches();
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// The clip has a null label. Without a clipboard service, nothing happens.
			cm.setPrimaryClip(ClipData.newPlainText(null, text));
		}
	}

	// coloured text: [start, end) of s in color, the bounds clamped to the text

	public static CharSequence highlight(CharSequence s, int color, int start, int end) {
		if (s == null) {
			return null;
		}
		SpannableString span = new SpannableString(s);
		start = Math.max(0, start);
		end = Math.min(s.length(), end);
		// If the clamped range is empty, the text comes back as a span with no color. For example,
		// "Hello" with start 2 and end 10 colors "llo".
		if (start < end) {
			span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	public static CharSequence highlightText(CharSequence s, int color, int start, int end) {
		return highlight(s, color, start, end);
	}

	public static CharSequence buildColorSpan(CharSequence s, int color, int start, int end) {
		return highlight(s, color, start, end);
	}

	public static CharSequence applyColor(CharSequence s, int color, int start, int end) {
		return highlight(s, color, start, end);
	}

	public static CharSequence applyColorSpan(CharSequence s, int color, int start, int end) {
		return highlight(s, color, start, end);
	}

	public static CharSequence colorSpan(CharSequence s, int color, int start, int end) {
		return highlight(s, color, start, end);
	}

	// sort keys and head letters

	private static synchronized String toLatin(String s) {
		if (toLatin == null && !toLatinFailed) {
			try {
				// The compound ID turns Han characters into Latin pinyin, then strips accents down
				// to ASCII.
				toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (Throwable t) {
				// Without the ICU transliteration data, names keep their own characters.
				Logger.logException(t);
				toLatinFailed = true;
			}
		}
		return toLatin == null ? s : toLatin.transliterate(s);
	}

	private static String applyCase(String s, boolean upper) {
		return upper ? s.toUpperCase(Locale.ENGLISH) : s.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * The name spelt in Latin letters (Chinese characters as pinyin), for sorting; def for an
	 * empty name.
	 */
	public static String toSortKey(String name, boolean upper, String def) {
		if (isEmpty(name)) {
			return def;
		}
		// The name is trimmed before transliteration. A null or empty name gives def.
		return applyCase(toLatin(name.trim()), upper);
	}

	/**
	 * One letter per character: letters stay, Chinese characters give their pinyin initial,
	 * anything else gives '#'. def for an empty name.
	 */
	public static String getHeadLetter(String name, boolean upper, String def) {
		if (isEmpty(name)) {
			return def;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Whitespace is skipped and adds no letter. A name made only of whitespace therefore
			// gives def.
			if (Character.isWhitespace(c)) {
				continue;
			}
			if (c < 128 && Character.isLetter(c)) {
				sb.append(c);
				continue;
			}
			// ASCII characters that are not letters, such as digits and punctuation, are not
			// transliterated and give '#'. For example, "Q 2" gives "Q#".
			String latin = c < 128 ? "" : toLatin(String.valueOf(c)).trim();
			// Only an ASCII letter is accepted as the first character. Anything else the
			// transliterator returns, or an empty result, gives '#'.
			if (latin.length() > 0 && latin.charAt(0) < 128 && Character.isLetter(latin.charAt(0))) {
				sb.append(latin.charAt(0));
			} else {
				sb.append('#');
			}
		}
		return sb.length() == 0 ? def : applyCase(sb.toString(), upper);
	}

	public static String toInitialLetter(String name, boolean upper, String def) {
		return getHeadLetter(name, upper, def);
	}
}
