package unnamed;

/**
 * Closes the update dialog only when the reported id equals the update's aid and the update is not
 * forced.
 */
class UpdateFinishListener implements IdCallback {

	final UpdateClickListener2 outer;

	UpdateFinishListener(UpdateClickListener2 outer) {
		this.outer = outer;
	}

	@Override
	public void onIdReady(long appId) {
		if (appId == outer.info.getAid() && !outer.info.isForceUpdate())
			outer.dialog.finish();
	}

}
