/*
 * One-method callback interface; implementers react to the avatar click.
 */
package unnamed;

/**
 * Told when the avatar in the search bar is clicked.
 */
public interface TabChangeListener {
	void onAvatarClick();
}
