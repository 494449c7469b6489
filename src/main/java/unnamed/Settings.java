/*
 * Holds fixed build flags next to two push switches that other code may overwrite while the app
 * runs. The final flags never change within a process. hideRealPushSwitch and hideCloudPushSwitch
 * are the only writable fields, and every new process starts them again from the HIDE_* constants.
 */
package unnamed;

/**
 * Process-wide switches: build flags, and the push switches that the config sync sets from the
 * server (HIDE_* are their values before any sync).
 */
public class Settings {

	/**
	 * Debug builds show the debug disclaimer and keep the login screen quiet on network changes.
	 */
	public static final boolean IS_DEBUG = false;

	/**
	 * HD builds keep their own soft-update cache.
	 */
	public static final boolean hdMode = false;

	/**
	 * The paged soft-update request caches under SOFT_UPDATE_PAGE_CACHE; the reader of that
	 * cache must use the same key.
	 */
	public static final boolean usePageCache = true;

	/**
	 * This is a final copy taken when the class loads, so it always equals usePageCache.
	 */
	public static final boolean pageCacheEnabled = usePageCache;

	public static final boolean HIDE_PUSH_OPTION = false;

	public static final boolean HIDE_CLOUD_PUSH_OPTION = false;

	public static boolean hideRealPushSwitch = HIDE_PUSH_OPTION;

	public static boolean hideCloudPushSwitch = HIDE_CLOUD_PUSH_OPTION;
}
