package unnamed;

/**
 * <p>
 * Event definition which occurs when an option of a download item's menu is clicked.
 *
 */
public interface OptionClickListener {

    /**
     * option is 0 for delete, 1 for cancel and 2 for details.
     */
    void onOptionSelected(int option, DownloadItemView view);
}
