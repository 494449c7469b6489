/*
 * Supplies wheel adapters with a null empty-item view and a list of data set observers that is
 * created on first use. Registering adds to the list. Unregistering removes from it and does
 * nothing before any registration.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract wheel adapter provides common functionality for
 * data set observers.
 */
public abstract class AbstractWheelAdapter implements WheelAdapter {
    
    // Observers
    private List observers;
    
    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        return null;
    }
    
    @Override
    public void registerObserver(DataSetObserver observer) {
        // Registering the same observer twice keeps both entries, because the list allows
        // duplicates.
        if (observers == null) {
            observers = new LinkedList();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
