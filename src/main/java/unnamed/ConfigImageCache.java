/*
 * Holds a process-wide map from image type to image URL and loads those images into the drawable
 * caches. refreshConfig fills the map from the file cache or, failing that, from a remote request,
 * then starts fetching type 2. getImage looks for an image in the tertiary cache, then on disk,
 * and otherwise queues an ImageLoadTask, which may call persistImages to fetch the rest. The
 * loaded flag also serves as the lock for map changes and bulk downloads.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigImageCache
{
	
	private static ConfigImageCache instance = null;
	Context context = null;
	private List configItems = null;
	AtomicBoolean loaded = null;
	SparseArray imageKeys = null;
	
	private ConfigImageCache(Context context) {
		this.context = context;
		this.configItems = new ArrayList<TimedLabel>();
		this.imageKeys = new SparseArray();
		this.loaded = new AtomicBoolean(false);
	}
	
	/**
	 * The first caller's context is kept for the life of the instance.
	 */
	public static ConfigImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigImageCache(context);
		}
		
		return instance;
	}
	
	/**
	 * Runs only when forced or when not yet loaded. The map and item list are cleared first, so a
	 * reply other than 200 leaves them empty and leaves loaded unchanged.
	 */
	public void refreshConfig(boolean forceLoad) {
		synchronized (this.loaded) {
			if (forceLoad || !this.loaded.get()) {
				GetConfiguredImgRequest request = new GetConfiguredImgRequest(this.context);
				StringBuilder fileLink = new StringBuilder();
				StringBuilder version = new StringBuilder();
				
				this.imageKeys.clear();
				this.configItems.clear();
				
				// The request writes its results into these three holders.
				request.setResponseArgs(fileLink, version, configItems);
				FileCache fc = new FileCache(context, "GET_CONFIGURED_IMG");
				String result = fc.getData();
				
				int realRTC = 0;
				// A zero stored timestamp or empty cached text sends the request to the server;
				// otherwise the cached text is parsed locally.
				if (AppPrefs.getInstance(this.context).getConfiguredImgTimestamp() == 0
					|| StringUtils.isEmpty(result)
				) {
					fc.close();
					// We didn't have its data. Request the server.
					realRTC = request.requestRemote(request.allowRetry());
				} else {
					realRTC = request.parseCachedResponse(result);
				}
				
				if (realRTC == 200) {
					if (!StringUtils.isEmpty(fileLink.toString()))	this.imageKeys.put(2, fileLink.toString());
					if (!StringUtils.isEmpty(version.toString()))	this.imageKeys.put(1, version.toString());
					
					// Iterates over a copy of the list and reads each item's timestamp as a bit
					// set. Every set bit from 4 up to 262144 stores the label under that bit's
					// value, so 12 (4 and 8) fills both keys, and a later item overwrites an
					// earlier one on the same bit.
					Iterator itc = new ArrayList(this.configItems).iterator();
					while (itc.hasNext()) {
						TimedLabel item = (TimedLabel) itc.next();
						
						if ((item.getTimestamp() & 4L) == 4L) {
							this.imageKeys.put(4, item.getLabel());
						}
						
						if ((item.getTimestamp() & 8L) == 8L) {
							this.imageKeys.put(8, item.getLabel());
						}
						
						if ((item.getTimestamp() & 16L) == 16L) {
							this.imageKeys.put(16, item.getLabel());
						}
						
						if ((item.getTimestamp() & 32L) == 32L) {
							this.imageKeys.put(32, item.getLabel());
						}
						
						if ((item.getTimestamp() & 64L) == 64L) {
							this.imageKeys.put(64, item.getLabel());
						}
						
						if ((item.getTimestamp() & 128L) == 128L) {
							this.imageKeys.put(128, item.getLabel());
						}
						
						if ((item.getTimestamp() & 256L) == 256L) {
							this.imageKeys.put(256, item.getLabel());
						}
						
						if ((item.getTimestamp() & 512L) == 512L) {
							this.imageKeys.put(512, item.getLabel());
						}
						
						if ((item.getTimestamp() & 1024L) == 1024L) {
							this.imageKeys.put(1024, item.getLabel());
						}
						
						if ((item.getTimestamp() & 2048L) == 2048L) {
							this.imageKeys.put(2048, item.getLabel());
						}
						
						if ((item.getTimestamp() & 4096L) == 4096L) {
							this.imageKeys.put(4096, item.getLabel());
						}
						
						if ((item.getTimestamp() & 8192L) == 8192L) {
							this.imageKeys.put(8192, item.getLabel());
						}
						
						if ((item.getTimestamp() & 16384L) == 16384L) {
							this.imageKeys.put(16384, item.getLabel());
						}
						
						if ((item.getTimestamp() & 32768L) == 32768L) {
							this.imageKeys.put(32768, item.getLabel());
						}
						
						if ((item.getTimestamp() & 65536L) == 65536L) {
							this.imageKeys.put(65536, item.getLabel());
						}
						
						if ((item.getTimestamp() & 131072L) == 131072L) {
							this.imageKeys.put(131072, item.getLabel());
						}
						
						if ((item.getTimestamp() & 262144L) == 262144L) {
							this.imageKeys.put(262144, item.getLabel());
						}
					}
	
					this.loaded.set(true);
					// Starts fetching the type-2 image at once, without persisting the others.
					getImage(2, false);
				}
			}
		}
	}
	
	/**
	 * False until a refresh has received 200 and set loaded.
	 */
	private boolean hasImage(int type) {
		return this.loaded.get() && this.imageKeys != null && this.imageKeys.indexOfKey(type) >= 0;
	}
	
	/**
	 * A non-null drawable goes into the tertiary cache under key and into its queue; null passes
	 * through.
	 */
	Drawable cacheDrawable(Drawable drawable, String key) {
		Drawable res = null;
		if (drawable == null)
			res = null;
		else {
			DrawableCache.putInTertiary(key, drawable);
			DrawableCache.addToTertiaryQueue(drawable);
			res = drawable;
		}
		
		return res;
	}

	/**
	 * typeLoaded is compared with the map position, not the type key, and the matching position is
	 * skipped. Each other URL is looked up on disk under its hash-code file name and downloaded
	 * only when missing and the network is available.
	 */
	final void persistImages(int typeLoaded) {
		synchronized (this.loaded) {
			for (int pos = 0; pos < this.imageKeys.size(); pos++)
				if (typeLoaded != pos) {
					String url = (String) this.imageKeys.valueAt(pos);
					String filename = String.valueOf(url.hashCode());
					Drawable icon = ImageLoader.getCachedIcon(context, filename, true);
					if (icon == null && NetworkMonitor.getInstance(context).isAvailable())
						this.cacheDrawable(
							ImageLoader.downloadIcon(context, filename, url, true),
							filename
						);
				}
		}
	}
	
	/**
	 * Returns null for unknown types and whenever the image is not yet in memory or on disk; the
	 * download then runs on HighPriorityTaskQueue, and a later call finds it cached. Files are
	 * named by the URL's hashCode in decimal.
	 */
	public Drawable getImage(int type, boolean persist) {
		if (this.hasImage(type)) {
			String url = (String) this.imageKeys.get(type);
			String filename = String.valueOf(url.hashCode());
			Drawable retIcon = DrawableCache.getFromTertiary(filename);
			if (retIcon == null) {
				Drawable icon = ImageLoader.getCachedIcon(context, filename, true);
				if (icon == null) {
					HighPriorityTaskQueue.execute(new ImageLoadTask(this, type, filename, persist));
				} else {
					retIcon = this.cacheDrawable(icon, filename);
				}
			}
			
			return retIcon;
		} else
			return null;
	}
	
}
