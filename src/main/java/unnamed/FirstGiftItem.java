/*
 * Gift item for the first slot, with showDetails returning true and showBodyBackground returning
 * false. The context passed in must be a MarketActivity, because it is cast.
 */
package unnamed;

class FirstGiftItem extends PointRedeemItem {

	final AccountCenterPanel owner;

	FirstGiftItem(AccountCenterPanel owner, BaseActivity context,
			ItemListAdapter pool, BaseConfig info, int requestId) {
		super((MarketActivity) context, pool, info, requestId);
		this.owner = owner;
	}

	@Override
	public boolean showBodyBackground() {
		return false;
	}

	@Override
	public boolean showDetails() {
		return true;
	}
}
