/*
 * Handles a tap on the title's back area: a registered OnBackClickListener takes over, and with
 * none set the owner's activity is finished.
 */
package unnamed;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final TitleActionBarItem owner;

	BackClickListener(TitleActionBarItem titleItem) {
		this.owner = titleItem;
	}

	@Override
	public void onClick(View view) {
		if (this.owner.backClickListener != null) {
			this.owner.backClickListener.onBackClick();
		} else {
			this.owner.themeContext.finish();
		}
	}
}
