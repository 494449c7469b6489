package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter.
 */
public interface WheelAdapter {
    
    /**
     * Returns view for specified item
     * @param index the item index
     * @return the view for specified item
     */
    public View getItemView(int index, View convertView, ViewGroup parent);

    /**
     * Getter for the count of items an adapter contains.
     * @return the count of wheel items an adapter contains
     */
    public int getItemsCount();
    
    /**
     * Returns view for an empty item
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel empty item view
     */
    public View getEmptyItemView(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer the observer to be registered
     */
    public void registerObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerObserver}.
     * @param observer the object to unregister
     */
    public void unregisterObserver(DataSetObserver observer);

}
