/*
 * Single-method callback that receives a long id.
 */
package unnamed;

public interface IdCallback {
    void onIdReady(long id);
}
