/*
 * Watches for an outgoing SMS after a share. The constructor does not register it, but it
 * schedules a timeout that unregisters it after 180000 ms (three minutes) unless a change was
 * already handled. On each change it reads the newest outbox row. If there is one, it logs it,
 * tells an AppDetailsActivity that sharing succeeded, sets observing and unregisters itself so the
 * timeout does nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.AppDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Android 短信内容观测器
 */
public final class SmsObserver extends ContentObserver {

    /**
     * Volatile because onChange and SmsObserverTimeout may run on different threads.
     */
    volatile boolean observing = false;
    ContentResolver resolver = null;
    private MarketActivity activity = null;

    public SmsObserver(MarketActivity activity) {
        // No Handler, so onChange is not posted to a particular looper and may run on a binder
        // thread.
        super(null);
        this.activity = activity;
        resolver = activity.getContentResolver();
        MarketApplication.getInstance().runDelayed(new SmsObserverTimeout(this), 180000L);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onChange(boolean selfChange) {
        // " limit 1" is appended to the sort order to fetch only the newest outbox row.
        Cursor cursor = resolver.query(ShareResultHub.OUTBOX_URI, new String[]{"date", "address", "body"},
                null, null, "_id desc limit 1");
        // Any newest outbox row counts, whatever its date, address or body.
        if (cursor.moveToNext()) {
            long date = cursor.getLong(0);
            Logger.debug(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(date)) + " "
                    + cursor.getString(1) + " " + cursor.getString(2));
            if (activity instanceof AppDetailsActivity) {
                ((AppDetailsActivity) activity).onShareSuccess();
            }
            // Set before unregistering so the pending timeout sees the change and skips its own
            // unregister.
            observing = true;
            resolver.unregisterContentObserver(this);
        }
    }
}
