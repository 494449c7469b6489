/*
 * Process-wide registry that forwards state changes to StateListeners; getInstance creates the
 * single instance lazily under the class lock.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AppStateNotifier
{

    private static AppStateNotifier instance;
    /**
     * A HashSet, so a listener added twice is kept once, and call order is unspecified.
     */
    private Set listeners;

    private AppStateNotifier()
    {
        listeners = new HashSet();
    }

    public static synchronized AppStateNotifier getInstance()
    {
        if (instance == null) {
        	instance = new AppStateNotifier();
        }
        return instance;
    }

    public void addListener(StateListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener)
    {
        listeners.remove(listener);
    }

    public void notifyListeners(BaseInfo baseinfo)
    {
        StateListener statelistener;
        // The loop header calls onStateChanged after the body fetches each listener.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); statelistener.onStateChanged(baseinfo))
        {
        	statelistener = (StateListener) iterator.next();
        }
    }
}
