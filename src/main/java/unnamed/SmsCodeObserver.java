/*
 * Watches for a new SMS carrying a verification code. register() records the start time and
 * listens on ShareResultHub.SMS_URI and its descendants. Each change queries the inbox for
 * messages dated from that time, newest first. Only the newest message is examined: if its sender
 * or body contains a configured mark, its code goes to the callback. unregister() must be called
 * to stop listening.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Watches the SMS inbox while a verification code is awaited. A new message whose sender or text
 * holds one of the configured check marks (SMS_CHECK_CODE of the market config) hands its first
 * run of 4 to 8 digits to the callback, on the handler's thread.
 */
public class SmsCodeObserver extends ContentObserver {

    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    /**
     * The lookarounds reject digits that belong to a longer run. For example, "code 4821." gives
     * "4821", while a nine-digit number gives nothing.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    private final Context context;

    /**
     * The callback may be left null. A found code is then dropped.
     */
    private OnSmsCodeListener callback;

    /**
     * Messages older than this (ms) were there before the code was asked for.
     */
    private long since;

    public SmsCodeObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    public void setCallback(OnSmsCodeListener callback) {
        this.callback = callback;
    }

    public void register() {
        // The start time is set before registering, so no change arrives while since still holds
        // an older value.
        since = System.currentTimeMillis();
        context.getContentResolver().registerContentObserver(ShareResultHub.SMS_URI, true, this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX_URI, new String[] { "address", "body", "date" },
                    "date >= ?", new String[] { String.valueOf(since) }, "date desc");
            // Only the newest message dated from since is examined. An older matching message
            // behind it is ignored.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String address = cursor.getString(0);
            String body = cursor.getString(1);
            // A body that is null or carries no check mark ends the handling without a callback.
            if (body == null || !isCheckMessage(address, body)) {
                return;
            }
            Matcher matcher = CODE_PATTERN.matcher(body);
            if (matcher.find() && callback != null) {
                callback.showText(matcher.group());
            }
        } catch (RuntimeException e) {
            // No SMS provider, or no permission to read it: the code is typed by hand.
            Logger.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isCheckMessage(String address, String body) {
        JSONArray marks = AppPrefs.getInstance(context).getSmsCheckCode();
        for (int i = 0; marks != null && i < marks.length(); i++) {
            String mark = marks.optString(i);
            // Empty marks are skipped, since contains("") would accept every message.
            if (!StringUtils.isEmpty(mark)
                    && ((address != null && address.contains(mark)) || body.contains(mark))) {
                return true;
            }
        }
        return false;
    }
}
