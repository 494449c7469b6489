/*
 * One-method callback receiving the action code and the row's view.
 */
package unnamed;

/**
 * Told which action of an update row was clicked: one of the UpdateItemView ITEM_*_POS codes.
 */
public interface UpdateItemActionListener {
    void onResult(int position, UpdateItemView itemView);
}
