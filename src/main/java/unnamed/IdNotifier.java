/*
 * Single-method callback that is notified with a long id.
 */
package unnamed;

public interface IdNotifier {
    void onIdNotified(long id);
}
