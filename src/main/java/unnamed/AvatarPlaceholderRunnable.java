/*
 * Resets the owner's avatar to the themed default photo and forces it past setAvatar's land-token
 * check; it is skipped when the owner has no theme context.
 */
package unnamed;

import com.azyx.R;

class AvatarPlaceholderRunnable implements Runnable {
	final SearchBarItem owner;

	AvatarPlaceholderRunnable(SearchBarItem searchBarItem) {
		this.owner = searchBarItem;
	}

	@Override
	public void run() {
		if (this.owner.themeContext == null) {
			return;
		}
		this.owner.setAvatar(this.owner.themeContext.getThemeDrawable(R.drawable.ic_ab_photo), true);
	}
}
