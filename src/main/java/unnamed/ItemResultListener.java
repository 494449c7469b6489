/*
 * Callback giving an integer result code along with the UpdateItemView it concerns.
 */
package unnamed;

public interface ItemResultListener {
    void onResult(int resultCode, UpdateItemView updateItemView);
}
