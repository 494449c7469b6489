/*
 * Right cell of a PermissionPairList row; it reports the owner's getCurrentKey as its stat id.
 */
package unnamed;

class PermissionPairRightItem extends IconLabelItem {
	final PermissionPairList owner;

	PermissionPairRightItem(PermissionPairList self, MarketActivity context,
                            LaunchEntryInfo entry, int type) {
		super(context, entry, type);
		this.owner = self;
	}

	@Override
	public int getStatId() {
		return owner.getCurrentKey();
	}
}
