/*
 * Background job that runs only when the network is up and downloads one configured image into the
 * drawable cache; if persist is set, it then has the owner fetch the remaining images.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class ImageLoadTask
implements Runnable
{
	
	final ConfigImageCache owner;
	final int index;
	final String key;
	final boolean persist;
	
	ImageLoadTask(ConfigImageCache outer, int typeOnDemand, String md5ed, boolean preload) {
		this.owner = outer;
		this.index = typeOnDemand;
		this.key = md5ed;
		this.persist = preload;
	}
	
	@Override
	public void run() {
		if (NetworkMonitor.getInstance(owner.context).isAvailable()) {
			int loadedID = -1;
			synchronized (owner.loaded) {
				// This map position, not the type key, is what persistImages skips.
				loadedID = owner.imageKeys.indexOfKey(index);
				Drawable _drawable = ImageLoader.downloadIcon(owner.context, key, (String) owner.imageKeys.get(index), true);
				owner.cacheDrawable(_drawable, key);
			}
			
			if (persist)
				owner.persistImages(loadedID);
		}
	}
	
}
