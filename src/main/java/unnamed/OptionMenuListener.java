/*
 * Notified when a menu option is tapped: position 0 delete, 1 details.
 */
package unnamed;

public interface OptionMenuListener {
    void onOptionSelected(int position, DownloadOptionMenu menu);
}
