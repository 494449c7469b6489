/*
 * Background task that runs a StateFrameLayout's content load and then swaps the layout's visible
 * child on completion. doInBackground calls the owner's fillContent with the loading view, and
 * onSuccess passes the Boolean result to onLoadFinished. onLoadFinished shows the offline view on
 * failure, or else the created loaded view or the no-content view, then hides the loading view and
 * sets the owner's state. The task reads and writes the owner's package-private fields directly.
 * The owner's load method creates and queues it after setting state to 1.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.market.ui.MainActivity;
import com.azyx.R;

class LoadTask extends CancellableTask {
	final StateFrameLayout owner;

	LoadTask(StateFrameLayout owner) {
		this.owner = owner;
	}

	@Override
	protected void onSuccess(Object value) {
		// Casts back the Boolean produced by loadInBackground.
		onLoadFinished((Boolean) value);
	}

	@Override
	protected void onProgress(Object[] values) {
		updateProgress((Void[]) values);
	}

	@Override
	protected Object doInBackground() {
		return loadInBackground();
	}

	@Override
	protected boolean validateArgs(Object... args) {
		return false;
	}

	protected Boolean loadInBackground() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// A finishing activity gets false without calling fillContent; onLoadFinished then returns
		// early on the same check rather than showing the offline view.
		if (this.owner.activity != null && this.owner.activity.isFinishing())
			return Boolean.valueOf(false);

		return Boolean.valueOf(this.owner.fillContent(owner.loadingView));
	}

	protected void updateProgress(Void... progress) {
	}

	protected void onLoadFinished(Boolean result) {
		// Skipping all UI work here leaves the owner's state at the loading value that load set.
		if (this.owner.activity != null && this.owner.activity.isFinishing())
			return;

		// Loading failed: show the offline view
		if (!result.booleanValue()) {
			// Resetting to 0 lets the next load call, for example from a retry button, start a
			// fresh attempt.
			this.owner.state = 0;
			if (this.owner.loadingView != null) {
				Drawable drawable = ConfigImageCache
						.getInstance(this.owner.activity).getImage(2, true);
				if (drawable != null) {
					if (drawable instanceof BitmapDrawable) {
						float scale = this.owner.activity.getResources()
								.getDisplayMetrics().density;
						RelativeLayout.LayoutParams landscapeIconParams = (RelativeLayout.LayoutParams) this.owner.landscapeIcon
								.getLayoutParams();
						RelativeLayout.LayoutParams innerIconParams = (RelativeLayout.LayoutParams) this.owner.innerIcon
								.getLayoutParams();
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						if (bitmap != null) {
							// Icon size is bitmap size times density over 1.5: a bitmap 90 px tall
							// at density 2.0 becomes 90 * 2.0 / 1.5 = 120 px.
							int imgHeight = (int) (bitmap.getHeight() * scale / 1.5f);
							int imgWidth = (int) (bitmap.getWidth() * scale / 1.5f);
							landscapeIconParams.height = imgHeight;
							landscapeIconParams.width = imgWidth;
							innerIconParams.height = imgHeight;
							innerIconParams.width = imgWidth;
							this.owner.landscapeIcon
									.setLayoutParams(landscapeIconParams);
							this.owner.innerIcon
									.setLayoutParams(innerIconParams);
						}
					}

					// Drawables that are not BitmapDrawable are set without resizing, so they keep
					// the icons' current layout size.
					this.owner.landscapeIcon.setImageDrawable(drawable);
					this.owner.innerIcon.setImageDrawable(drawable);
				}
				this.owner.loadingView.setVisibility(View.GONE);
				// Cached so that setBottomVisible toggles the offline bottom bar directly instead
				// of searching for it.
				this.owner.bottomView = this.owner.offlineView.findViewById(R.id.bottom_view);
				// Except under MainActivity, the bottom bar is shown only in portrait.
				if(!(this.owner.activity instanceof MainActivity)){
					this.owner.setBottomVisible(!this.owner.activity.isLandscape());
				}
				this.owner.offlineView.setVisibility(View.VISIBLE);
			}
			return;
		}

		// Read once and reused at the end to choose the final state.
		boolean content_available = this.owner.isContentAvailable();
		if (content_available) {
			// The subclass builds its content view here on completion, after fillContent has
			// already run.
			this.owner.loadedView = this.owner.createLoadedView();

			if (this.owner.noContentView != null)
				this.owner.noContentView.setVisibility(View.GONE);
		} else {
			if (this.owner.noContentView != null) {
				// The instanceof check below matters because applyIcon casts to BitmapDrawable
				// without checking.
				ImageView icon = this.owner.getIconView();
				final int iconType = this.owner.getIconType();
				final Drawable drawable = ConfigImageCache.getInstance(
						this.owner.activity).getImage(iconType, true);
				if (drawable != null) {
					if (drawable instanceof BitmapDrawable) {
						// The same drawable goes to the icon for the current orientation and to
						// the landscape and portrait copies found by container id; applyIcon skips
						// any null view.
						this.owner.applyIcon(icon, drawable);
						View scroll = owner.noContentView
								.findViewById(R.id.scrollcontainer);
						if (scroll != null) {
							ImageView landscapeIcon = (ImageView) scroll
									.findViewById(R.id.img_icon);
							this.owner.applyIcon(landscapeIcon, drawable);
						}
						View outer = owner.noContentView
								.findViewById(R.id.innercontainer);
						if (outer != null) {
							ImageView defaultIcon = (ImageView) outer
									.findViewById(R.id.img_icon);
							this.owner.applyIcon(defaultIcon, drawable);
						}
					}
				}
				this.owner.bottomView = this.owner.noContentView
						.findViewById(R.id.bottom_view);
				if(!(this.owner.activity instanceof MainActivity)){
					this.owner.setBottomVisible(!this.owner.activity
							.isLandscape());
				}
				this.owner.noContentView.setVisibility(View.VISIBLE);
			}
			// The no-content view stands in as the loaded view, so the block below detaches it and
			// adds it again; if noContentView is null, nothing is added.
			this.owner.loadedView = this.owner.noContentView;
		}

		if (this.owner.loadedView != null) {
			// Adding a view that already has a parent throws on Android, so the view is detached
			// first; for the no-content view this removes it from the owner itself.
			final ViewParent parent = this.owner.loadedView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(this.owner.loadedView);
			}

			ViewGroup.LayoutParams loadedParams = this.owner.loadedView
					.getLayoutParams();
			// Missing params become match-parent, and params of another type are converted while
			// keeping their width and height.
			if (loadedParams == null) {
				this.owner.loadedView.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (!(loadedParams instanceof RelativeLayout.LayoutParams)) {
				this.owner.loadedView
						.setLayoutParams(new RelativeLayout.LayoutParams(
								loadedParams.width, loadedParams.height));
			}
				this.owner.loadedView.setVisibility(View.VISIBLE);
			// Lays the view out at once so it has bounds before the next layout pass.
			this.owner.layoutFullScreen(this.owner.loadedView);

			this.owner.addView(this.owner.loadedView);
		}

		if (this.owner.loadingView != null)
			this.owner.loadingView.setVisibility(View.GONE);

		// Only an empty result on a reloadable layout returns to 0, so a later load retries.
		// Otherwise state 2 makes later load calls go to onRefresh.
		if (!content_available && this.owner.isReloadable())
			this.owner.state = 0;
		else
			this.owner.state = 2;
	}
}
