/*
 * Receives integer state codes: TaskPointManager sends 1 after loading items, 2 for points and 3
 * for gifts.
 */
package unnamed;

public interface StateListener2 {
    public void onStateChanged(int state);
}
