/*
 * Adds a read-through memory layer over the SharedPreferences of an AppPrefs owner. Each get
 * checks owner.memoryCache first; on a miss it loads the stored value and caches it. Each put
 * commits to disk, updates the cache and notifies listeners through AppPrefs.notifyListeners.
 * Because the cached Object is cast back to the requested type, each key must be read and written
 * with a single type.
 */
package unnamed;

import android.content.SharedPreferences;

class PreferenceCache {

	final AppPrefs owner;

	PreferenceCache(AppPrefs owner) {
		this.owner = owner;
	}

	protected boolean getBoolean2(String key, boolean def) {
		if (owner.memoryCache.containsKey(key)) {
			// Once a key is cached, its cached value wins over def. A later call with a different
			// default still returns the value cached first, even when that value is null for
			// strings.
			return (Boolean) owner.memoryCache.get(key);
		} else {
			boolean val = owner.getPrefs().getBoolean(key, def);
			owner.memoryCache.put(key, val);
			return val;
		}
	}

	protected int getInt2(String key, int def) {
		if (owner.memoryCache.containsKey(key)) {
			return (Integer) owner.memoryCache.get(key);
		} else {
			int val = owner.getPrefs().getInt(key, def);
			owner.memoryCache.put(key, val);
			return val;
		}
	}

	protected long getLong2(String key, long def) {
		if (owner.memoryCache.containsKey(key)) {
			return (Long) owner.memoryCache.get(key);
		} else {
			long val = owner.getPrefs().getLong(key, def);
			owner.memoryCache.put(key, val);
			return val;
		}
	}

	protected String getString2(String key, String def) {
		if (owner.memoryCache.containsKey(key)) {
			return (String) owner.memoryCache.get(key);
		} else {
			String val = owner.getPrefs().getString(key, def);
			owner.memoryCache.put(key, val);
			return val;
		}
	}

	protected boolean putBoolean(String key, boolean value, boolean old) {
		SharedPreferences.Editor editor = owner.getPrefs().edit();
		editor.putBoolean(key, value);
		boolean res = editor.commit();

		// The cache is updated and listeners are notified only after a successful commit, so a
		// failed write keeps the earlier cached value.
		if (res) {
			owner.memoryCache.put(key, value);
			AppPrefs.notifyListeners(owner, key, old, value);
		}
		return res;
	}

	protected boolean putInt(String key, int value, int old) {
		SharedPreferences.Editor editor = owner.getPrefs().edit();
		editor.putInt(key, value);
		boolean res = editor.commit();

		if (res) {
			owner.memoryCache.put(key, value);
			AppPrefs.notifyListeners(owner, key, old, value);
		}
		return res;
	}

	protected boolean putLong(String key, long value, long old) {
		SharedPreferences.Editor editor = owner.getPrefs().edit();
		editor.putLong(key, value);
		boolean res = editor.commit();

		if (res) {
			owner.memoryCache.put(key, value);
			AppPrefs.notifyListeners(owner, key, old, value);
		}
		return res;
	}

	protected boolean putString(String key, String value, String old) {
		return putString(key, value, old, true);
	}

	protected boolean putString(String key, String value, String old, boolean notify) {
		SharedPreferences.Editor editor = owner.getPrefs().edit();
		editor.putString(key, value);
		boolean res = editor.commit();

		// Unlike the other puts, this one updates the cache, and notifies when asked, even if
		// commit returned false. Memory and disk can then differ for this key.
		owner.memoryCache.put(key, value);

		if (notify) {
			AppPrefs.notifyListeners(owner, key, old, value);
		}

		return res;
	}
}
