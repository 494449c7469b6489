/*
 * Callback that AppItemBase.onClick calls with the row whose operation area was clicked.
 */
package unnamed;

public interface OnOpClickListener {

    void onOpClick(AppItemBase item);
}
