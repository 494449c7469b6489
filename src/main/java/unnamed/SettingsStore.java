/*
 * Read-through and write-through cache over AppSettings' preferences and shared cache map. A read
 * returns the cached value if the key is present; otherwise it reads preferences with the given
 * default and, except for getBooleanCached with doCache false, caches the result, default
 * included. Writes commit synchronously and only on success update the cache and notify listeners.
 * Cached values are cast to the getter's type, so reading a key with a getter of a different type
 * than it was stored with throws ClassCastException.
 */
package unnamed;

import android.content.SharedPreferences;

class SettingsStore {

    final AppSettings settings;

    SettingsStore(AppSettings appSettings) {
        settings = appSettings;
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanCached(key, defaultValue, true);
    }

    protected boolean getBooleanCached(String key, boolean defaultValue, boolean doCache) {
        boolean value;
        // A cached value wins even with doCache false, so after any put for this key that value is
        // returned.
        if (settings.cache.containsKey(key)) {
            value = ((Boolean) settings.cache.get(key)).booleanValue();
        } else {
            value = settings.preferences.getBoolean(key, defaultValue);
            if (doCache) {
                settings.cache.put(key, value);
            }
        }
        return value;
    }

    protected int getInt(String key, int defaultValue) {
        int value;
        if (settings.cache.containsKey(key)) {
            value = ((Integer) settings.cache.get(key)).intValue();
        } else {
            value = settings.preferences.getInt(key, defaultValue);
            // The default is cached too, so the default passed on the first read sticks for this
            // key until a put.
            settings.cache.put(key, value);
        }
        return value;
    }

    protected String getString(String key, String defaultValue) {
        String value;
        if (settings.cache.containsKey(key)) {
            value = (String) settings.cache.get(key);
        } else {
            value = settings.preferences.getString(key, defaultValue);
            settings.cache.put(key, value);
        }
        return value;
    }

    protected void putBoolean(String key, boolean value, boolean originalValue) {
        SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously and returns false on failure; then neither the cache nor
        // the listeners see the value.
        if (editor.commit()) {
            settings.cache.put(key, value);
            // Listeners run on the caller's thread while AppSettings holds its listener list lock.
            settings.notifyListeners(key, originalValue, value);
        }
    }

    protected void putInt(String key, int value, int originalValue) {
        SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putInt(key, value);
        if (editor.commit()) {
            settings.cache.put(key, value);
            settings.notifyListeners(key, originalValue, value);
        }
    }
}
