/*
 * Loads an AppDownloadState icon asynchronously into an IconContainer and picks the cache key from
 * the network state. On Wi-Fi the key is the MD5. On another network the MD5 is used only if an
 * image is already cached under it; otherwise the key is the URL. The placeholder comes from
 * caches keyed by the URL. setDrawable caches and animates a result only while its key still
 * equals the current key.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 异步载入icon的容器. 包含基本转场动画操作
 */
public class ActionIconLoader extends AsyncIconItem
{
	/**
	 * Fetched lazily on the first getKey call.
	 */
	private NetworkMonitor networkMonitor;

	public ActionIconLoader(MarketActivity host, AppDownloadState data)
	{
		super(host, data);
	}

	@Override
	protected void createIconView()
	{
		iconView = new IconContainer(getContext(), 0);
	}

	@Override
	protected Object getKey()
	{
		if(networkMonitor == null)
			networkMonitor = NetworkMonitor.getInstance(getContext());

		// An empty MD5 is replaced by the URL, so the MD5-based branches below fall back to the
		// URL.
		if(StringUtils.isEmpty(((AppDownloadState) getData()).getMd5()))
			((AppDownloadState) getData()).setMd5(((AppDownloadState) getData()).getUrl());

		// Example: on mobile data with nothing cached under the MD5 the URL is returned, and with
		// no network at all the URL is always the key.
		return 
			networkMonitor.isWifiAvailable() ? ((AppDownloadState) getData()).getMd5() :
				(networkMonitor.isNetworkAvailable() && 
						(DrawableCache.getFromTertiary(((AppDownloadState) getData()).getMd5()) != null ||
						ImageLoader.getCachedIconOfType(getHost(), String.valueOf(((AppDownloadState) getData()).getMd5().hashCode()), true, getLoadPolicy()) != null)) ? ((AppDownloadState) getData()).getMd5() :
							((AppDownloadState) getData()).getUrl(); 
	}

	@Override
	protected Drawable getPlaceholder()
	{
		Drawable d = DrawableCache.getFromTertiary(((AppDownloadState) getData()).getUrl());
		if(d == null)
			d = ImageLoader.getCachedIconOfType(getHost(), String.valueOf(((AppDownloadState) getData()).getUrl().hashCode()), true, getLoadPolicy());
		return d;
	}

	@Override
	public void setDrawable(Object key, Drawable drawable)
	{
		// A result whose key no longer matches the current key is dropped. In both cases pending
		// is cleared.
		if(key.equals(getKey()))
		{
			DrawableCache.putInTertiary(key, drawable);
			DrawableCache.addToTertiaryQueue(drawable);
			setIconAnimated(drawable, true);
		}
		pending = false;
	}
}
