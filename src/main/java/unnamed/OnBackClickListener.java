package unnamed;

/**
 * Lets a screen replace the title bar's default back action, which finishes the activity.
 */
public abstract interface OnBackClickListener {
	public abstract void onBackClick();
}
