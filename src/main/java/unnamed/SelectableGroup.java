package unnamed;

import java.util.List;

/**
 * A group of selectable items.
 */
public class SelectableGroup 
{
	/**
	 * The name of this group.
	 */
	private String name;
	
	/**
	 * Whether the group is selected or not.
	 */
	private boolean selected;
	
	/**
	 * The list of item in this group.
	 */
	private List items;
	
	/**
	 * Creates an instance of the <code>SelectableGroup</code> class.
	 */
	public SelectableGroup()
	{
		
	}
	
	/**
	 * Creates an instance of the <code>SelectableGroup</code> class.
	 * 
	 * @param name The group's name.
	 * @param selected Whether the group is selected or not.
	 * @param items The items in this list.
	 */
	public SelectableGroup(String name, boolean selected, List items)
	{
		this.name = name;
		this.selected = selected;
		// The list is stored as given, not copied, so later changes by the caller show through
		// getItems. After the no-argument constructor, name and items are null.
		this.items = items;
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the selected
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * @return the items
	 */
	public final List getItems() {
		return items;
	}
}
