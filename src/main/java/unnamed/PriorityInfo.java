package unnamed;

/**
 * Represents a SortableItemList with a priority level.
 */
public class PriorityInfo extends SortableItemList
{
	/**
	 * Level defaults to 0 until setLevel is called.
	 */
	private int level;

	public int getLevel()
	{
		return level;
	}

	public void setLevel(final int level)
	{
		this.level = level;
	}
}
