/*
 * Immutable value holder: the three fields are set once in the constructor and only read back
 * through getters, so one instance can be reused wherever the same button is needed.
 */
package unnamed;

import android.app.PendingIntent;

/**
 * A button of a notification: its icon, its text and the intent it sends.
 */
public class NotificationAction {

    private final int icon;
    private final CharSequence title;
    private final PendingIntent intent;

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public int getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public PendingIntent getIntent() {
        return intent;
    }
}
