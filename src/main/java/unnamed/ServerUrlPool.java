/*
 * Hands out server URLs from a list one at a time under NetworkClient.listLock. Once the list is
 * null or used up, it falls back to a fixed default URL.
 */
package unnamed;

import java.util.List;

class ServerUrlPool {
    List urls;
    int index = -1;

    ServerUrlPool() {
        super();
    }

    String nextUrl() {
        synchronized (NetworkClient.listLock) {
            if (urls == null) {
                return "http://api.market.example";
            }

            // With three URLs, calls return the entries at 0, 1 and 2, then the default each time
            // after that; reset moves index back to -1.
            if (index >= urls.size() - 1) {
                return "http://api.market.example";
            }
            index++;
            return ((String) urls.get(index));
        }
    }

    void reset() {
        index = -1;
    }

    boolean isExhausted() {
        synchronized (NetworkClient.listLock) {
            if (urls == null) {
                return true;
            }

            // True exactly when nextUrl would return the default.
            return index >= urls.size() - 1;
        }
    }
}
