/*
 * Applies a loaded avatar drawable to its owner's avatar view, sized to the view's content area;
 * it does nothing once the owner has no theme context.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class AvatarLoadRunnable implements Runnable {
	final SearchBarItem owner;
	final Drawable drawable;

	AvatarLoadRunnable(SearchBarItem searchBarItem,
			Drawable avatarDrawable) {
		this.owner = searchBarItem;
		this.drawable = avatarDrawable;
	}

	@Override
	public void run() {
		if (this.owner.themeContext == null) {
			return;
		}
		// The bounds are the view minus its padding, so a 90px view with 6px padding on every side
		// gives bounds (6, 6, 84, 84).
		int i = this.owner.avatarView.getPaddingLeft();
		int j = this.owner.avatarView.getPaddingTop();
		int k = this.owner.avatarView.getWidth() - this.owner.avatarView.getPaddingRight();
		int m = this.owner.avatarView.getHeight() - this.owner.avatarView.getPaddingBottom();
		this.drawable.setBounds(i, j, k, m);
		// Passing false means setAvatar applies the drawable only when prefs report no land token.
		this.owner.setAvatar(this.drawable, false);
	}
}
