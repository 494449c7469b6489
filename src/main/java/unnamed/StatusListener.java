/*
 * Listener with two change notifications, one plain and one carrying an integer state.
 */
package unnamed;

public interface StatusListener {
    void onChange();

    void onChange(int state);
}
