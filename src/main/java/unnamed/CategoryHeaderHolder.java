/*
 * Header row for category lists whose getCurrentKey returns a fixed key chosen by the owning
 * adapter's softType: one value for 1, another for 2, else 0.
 */
package unnamed;

class CategoryHeaderHolder extends PermissionPairList {

	final CategoryListAdapter outer;

	CategoryHeaderHolder(CategoryListAdapter outer, MarketActivity miActivity,
			ItemList data) {
		super(miActivity, data);
		this.outer = outer;
	}

	@Override
	public int getCurrentKey() {
		int key = 0;
		if (outer.softType == 1) {
			key = 3276802;
		} else if (outer.softType == 2) {
			key = 4325378;
		}
		return key;
	}
}
