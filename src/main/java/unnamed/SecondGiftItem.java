package unnamed;

/**
 * Second gift row; it keeps the default body background and shows details.
 */
class SecondGiftItem extends AppItemHolder2 {

	final AccountCenterPanel owner;

	SecondGiftItem(AccountCenterPanel owner, BaseActivity context,
			ListContainer pool, AppItemInfo info, int requestId) {
		super(context, pool, info, requestId);
		this.owner = owner;
	}

	@Override
	public boolean showDetails() {
		return true;
	}
}
