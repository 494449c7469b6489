package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A container for a list of primary items, a list of ids and a list
 * of secondary items.
 */
public class ItemListHolder
{
	/**
	 * The primary items.
	 */
	private List primaryItems;
	
	/**
	 * The ids.
	 */
	private List ids;
	
	/**
	 * The secondary items.
	 */
	private List secondaryItems;
	
	/**
	 * Create an instance of the <code>ItemListHolder</code> class.
	 */
	public ItemListHolder()
	{
		// All three lists are created up front, so the getters never return null and an empty
		// holder yields empty lists.
		this.primaryItems = new ArrayList();
		this.ids = new ArrayList();
		this.secondaryItems = new ArrayList();
	}

	/**
	 * @return the items
	 */
	public List getPrimaryItems() 
	{
		return primaryItems;
	}
	
	/**
	 * @return the ids
	 */
	public List getIds() 
	{
		return ids;
	}

	/**
	 * @return the items
	 */
	public List getSecondaryItems() 
	{
		return secondaryItems;
	}
	
	/**
	 * @param item The item to add.
	 */
	public void addPrimaryItem(FileMapEntry item)
	{
		// Null items and ids are dropped without notice, so list sizes count only non-null
		// additions.
		if (item != null)
		{
			primaryItems.add(item);
		}
	}
	
	/**
	 * @param id The id to add.
	 */
	public void addId(Integer id)
	{
		if (id != null)
		{
			ids.add(id);
		}
	}
	
	/**
	 * @param item The item to add.
	 */
	public void addSecondaryItem(FileMapEntry item)
	{
		if (item != null)
		{
			secondaryItems.add(item);
		}
	}
}
