/*
 * Receives taps on a server list row's op area.
 */
package unnamed;

public interface ServerListItemListener {
	
	public void onItemClicked(ServerListItem item);
}
