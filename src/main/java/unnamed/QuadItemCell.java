/*
 * One of the four cells of a QuadItemRow; it reports the row's getStatId2 as its stat id.
 */
package unnamed;

class QuadItemCell extends IconLabelItem {
    final QuadItemRow owner;
    
    QuadItemCell(QuadItemRow owner, MarketActivity context,
                 LaunchEntryInfo entry, int type) {
        super(context, entry, type);
        this.owner = owner;
    }

	@Override
	public int getStatId() {
		return owner.getStatId2();
	}
}
