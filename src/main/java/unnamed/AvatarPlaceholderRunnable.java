package unnamed;

import com.azyx.R;

/**
 * Forces the themed default photo, even while a land token exists.
 */
class AvatarPlaceholderRunnable implements Runnable {
	final SearchBarItem owner;

	AvatarPlaceholderRunnable(SearchBarItem paramSearchBarItem) {
		this.owner = paramSearchBarItem;
	}

	@Override
	public void run() {
		if (this.owner.activity == null) {
			return;
		}
		this.owner.setAvatar(this.owner.activity.getThemeDrawable(R.drawable.ic_ab_photo), true);
	}
}
