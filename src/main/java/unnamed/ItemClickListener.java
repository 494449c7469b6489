package unnamed;

/**
 * <p>
 * Event definition which occurs when a listening item is clicked.
 *
 */
public interface ItemClickListener {

    /**
     * Occurs when the listening item is clicked.
     *
     * @param view
     *            item that is clicked
     */
    void onItemClicked(DownloadItemView view);
}
