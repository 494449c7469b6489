/*
 * Gift item for the second slot, with showDetails returning true. The context must be a
 * MarketActivity, because it is cast.
 */
package unnamed;

class SecondGiftItem extends PointRedeemItem {

	final AccountCenterPanel owner;

	SecondGiftItem(AccountCenterPanel owner, BaseActivity context,
			ItemListAdapter pool, BaseConfig info, int requestId) {
		super((MarketActivity) context, pool, info, requestId);
		this.owner = owner;
	}

	@Override
	public boolean showDetails() {
		return true;
	}
}
