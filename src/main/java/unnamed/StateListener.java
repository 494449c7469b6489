/*
 * Listener that AppStateNotifier calls with each changed BaseInfo.
 */
package unnamed;

public interface StateListener
{

    void onStateChanged(BaseInfo baseinfo);
}
