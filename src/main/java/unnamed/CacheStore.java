/*
 * One cache entry's storage, through which requests write a reply with its timing, read it back,
 * check whether it is still fresh and discard it.
 */
package unnamed;

/**
 * A cached response: a timestamp, a max age and the response body.
 */
public interface CacheStore {

    /**
     * Reads the stored body, or null when there is none.
     */
    String getData();

    /**
     * Returns whether the write succeeded.
     */
    boolean write(long timestamp, long maxAge, String data);

    boolean isOpen();

    /**
     * True when the entry holds no data that is still fresh.
     */
    boolean isEmpty();

    /**
     * Discards the entry.
     */
    boolean close();
}
