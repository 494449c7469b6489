/*
 * Builds and posts the grouped app-update notification under id 131073 while holding the owner's
 * lock. It sorts the updates newest first, gathers up to four icons, and picks singular or plural
 * texts based on silent mode and the counts. It adds a detail action and an update or install
 * action, and fills a big-text body with the app names. The notification is posted only when that
 * id is not already active, unless highPriority or forceShow is set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.priravan.market.model.AppUpdateInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class UpdateNotifier
implements Runnable
{
	
	final NotificationHelper owner;
	final List updates;
	final List allUpdates;
	/**
	 * True selects the install wording, icon and service intent in place of the update ones.
	 */
	final boolean silent;
	/**
	 * Chooses the singular or plural action label, apart from the list sizes.
	 */
	final int count;
	final PendingIntent contentIntent;
	final CharSequence title;
	final CharSequence text;
	final boolean highPriority;
	final boolean forceShow;
	
	UpdateNotifier(NotificationHelper _helper, List _items, List _allItems,
		boolean _silent, int _itemCount, PendingIntent _pendingIntent,
		CharSequence _title, CharSequence _text,
		boolean _updateRequire, boolean _statusChanged
	) {
		this.owner = _helper;
		this.updates = _items;
		this.allUpdates = _allItems;
		this.silent = _silent;
		this.count = _itemCount;
		this.contentIntent = _pendingIntent;
		this.title = _title;
		this.text = _text;
		this.highPriority = _updateRequire;
		this.forceShow = _statusChanged;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void run() {
		synchronized (owner.lock) {
			// Sorting first makes both the icons and the listed names start with the most recently
			// updated apps.
			Collections.sort(updates, new UpdateTimeComparator(this));
			
			Bitmap icons[] = new Bitmap[4];
			int count = 0;
			// Null entries and apps whose icon fails to load are skipped, so fewer than four slots
			// may be filled.
			for (int i = 0; i < updates.size() && count < icons.length; i++) {
				AppUpdateInfo item = (AppUpdateInfo) updates.get(i);
				if (item == null) continue;
				
				String iconLink = item.getIconUrl();
				Bitmap iconRef = owner.loadAppIcon(iconLink, true);
				if (iconRef != null) {
					icons[count] = iconRef;
					count++;
				}
			}
			
			// fetching the correct content text
			String standardContentText;
			// More than four updates overall selects the plural content string, with a blank in
			// the name slot.
			if (this.allUpdates.size() > 4)
				standardContentText = this.silent
					? this.owner.context.getString(R.string.notification_app_silent_updates_contents, " ")
					: this.owner.context.getString(R.string.notification_app_updates_content, " ");
			else
				standardContentText = this.silent
					? this.owner.context.getString(R.string.notification_app_silent_updates_content, " ")
					: this.owner.context.getString(R.string.notification_app_update_content, " ");
			
			Logger.debug("==== NotificationAction standardContentText:" + standardContentText);
			
			List actions = new ArrayList(2);
			String updateNameCombined = this.silent
				? (this.count > 1 ? this.owner.context.getString(R.string.notification_installs) : this.owner.context.getString(R.string.notification_install))
				: (this.count > 1 ? this.owner.context.getString(R.string.notification_updates) : this.owner.context.getString(R.string.notification_update));
			NotificationAction openAction =
				new NotificationAction(
					this.silent
					? R.drawable.notification_install
					: R.drawable.notification_update,
					updateNameCombined,
					this.silent
					? this.owner.createServicePendingIntent(131073, 7)
					: this.owner.createUpdatePendingIntent(true)
				);
			// Detail comes first in the action list and the update or install action second.
			actions.add(new NotificationAction(R.drawable.notification_detail, this.owner.context.getString(R.string.notification_detail), this.contentIntent));
			actions.add(openAction);
			
			Notification notification = this.owner.buildRemoteNotificationWithActions(
				R.drawable.stat_logo,
				0, this.owner.defaultIcon,
				-1, System.currentTimeMillis(), Notification.FLAG_AUTO_CANCEL,
				this.title,
				this.text, standardContentText,
				this.contentIntent,
				this.owner.createDeleteIntent(131073),
				true, openAction,
				12, actions
			);
			
			notification.priority = Notification.PRIORITY_DEFAULT;
			// The owner's updateStartTime is shown as the time when it is positive; otherwise the
			// current time is used.
			notification.when = this.owner.updateStartTime <= 0 ?
					System.currentTimeMillis()
					: this.owner.updateStartTime;
			
			this.owner.addAppIcons(notification, icons);
			
			StringBuilder updateNames = new StringBuilder();
			// At most 30 names are joined with the ideographic comma. With 35 updates the first 30
			// appear and the plural string is chosen below.
			int maxNamesToDisplay = this.updates.size() > 30 ? 30 : this.updates.size();
			for (int i = 0; i < maxNamesToDisplay; i++) {
				if (i != 0)
					updateNames.append("、");
				updateNames.append(((AppUpdateInfo) this.updates.get(i)).getAppName());
			}
			
			String msgFormat;
			if (this.updates.size() > 30)
				msgFormat = this.silent
					? this.owner.context.getString(R.string.notification_app_silent_updates_contents, updateNames.append(" ").toString())
					: this.owner.context.getString(R.string.notification_app_updates_content, updateNames.append(" ").toString());
			else
				msgFormat = this.silent
					? this.owner.context.getString(R.string.notification_app_silent_updates_content, updateNames.append(" ").toString())
					: this.owner.context.getString(R.string.notification_app_update_content, updateNames.append(" ").toString());
			
			this.owner.makeBigTextNotification(notification, this.owner.defaultIcon, System.currentTimeMillis(), this.text, msgFormat);
			
			if (!this.owner.activeNotifyIds.contains(131073) || this.highPriority || this.forceShow) {
				this.owner.postNotification(131073, notification);
			}
		}
	}
	
}
