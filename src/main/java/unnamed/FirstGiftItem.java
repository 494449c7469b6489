package unnamed;

/**
 * First gift row; unlike the second one, it turns off the body background while still showing
 * details.
 */
class FirstGiftItem extends AppItemHolder2 {

	final AccountCenterPanel owner;

	FirstGiftItem(AccountCenterPanel owner, BaseActivity context,
			ListContainer pool, AppItemInfo info, int requestId) {
		super(context, pool, info, requestId);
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
