package unnamed;

/**
 * Receives the ActionItemData of a tapped expanded-menu row.
 */
public abstract interface OnMenuItemSelectedListener {
	public abstract void onMenuItemSelected(ActionItemData item);
}
