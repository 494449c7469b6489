package unnamed;

/**
 * Called by AppSettings.notifyListeners with the key, old value and new value after each committed
 * write.
 */
public interface SettingsChangeListener2 {
    
    public void onSettingChanged(String key, Object oval, Object nval);
}
