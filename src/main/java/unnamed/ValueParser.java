/*
 * Parses trimmed decimal text into an int or a long, and turns any failure into zero, so callers
 * never get an exception.
 */
package unnamed;

/**
 * Reads the ids the server sends as strings; an empty or malformed id reads as 0.
 */
public class ValueParser {

    public static int parseItemId(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long parseActivityId(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
