/*
 * Left cell of a PermissionPairList row; its only change to IconLabelItem is taking its stat id
 * from the owner's getCurrentKey.
 */
package unnamed;

class PermissionPairLeftItem extends IconLabelItem {
    final PermissionPairList owner;

    PermissionPairLeftItem(PermissionPairList parent, MarketActivity context,
                           LaunchEntryInfo entryInfo, int type) {
        super(context, entryInfo, type);
        this.owner = parent;
    }

    @Override
    public int getStatId() {
        return owner.getCurrentKey();
    }
}
