/*
 * Callback through which AppManager asks a banner view to load its ad.
 */
package unnamed;

/**
 * Registered with AppManager by a banner view: told to load its ad once pop-banner data is ready.
 */
public interface AdLoadListener {
    void loadAd();
}
