/*
 * A callback that receives a loaded list together with the key it was loaded under.
 */
package unnamed;

import java.util.List;

/**
 * Told by CachedApiRequest.broadcaster when a keyword list has been loaded under a key.
 */
public interface DataListener {
    void onDataReady(String key, List data);
}
