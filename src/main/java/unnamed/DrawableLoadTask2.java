/*
 * Background job that downloads one icon, removes its key from the owner's set of loading icons,
 * and stores the result in the primary drawable cache and its queue.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class DrawableLoadTask2
implements Runnable
{
	
	final NotificationHelper owner;
	final String url;
	final String key;
	
	DrawableLoadTask2(NotificationHelper notificationHelper, String iconUrl, String imgname) {
		this.owner = notificationHelper;
		this.url = iconUrl;
		this.key = imgname;
	}
	
	@Override
	public void run() {
		Drawable d = ImageLoader.downloadIcon(owner.context, url, key, false);
		owner.loadingIcons.remove(key);
		DrawableCache.putInPrimary(key, d);
		DrawableCache.addToPrimaryQueue(d);
	}
	
}
