/*
 * Image view that plays AnimationDrawables only while its window is visible and guards image
 * swaps. Both image setters first clear any view animation held in currentAnimation.
 * setImageDrawable also stops an outgoing AnimationDrawable and mutes requestLayout during the
 * swap through the shared suppressLayout flag. onDraw skips bitmaps that have been recycled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class AnimatedImageView extends ImageView {

	private Animation currentAnimation;

	private boolean suppressLayout;

	private long ownerThreadId = Process.myTid();

	public AnimatedImageView(Context context) {
		super(context);
	}

	/**
	 * Locked on the view, so the null check and the reset run once even with concurrent callers;
	 * the drawable's current frame is set back to full alpha, 255.
	 */
	private void clearCurrentAnimation() {
		synchronized (this) {
			if (currentAnimation != null) {
				clearAnimation();

				Drawable drawable = getDrawable().getCurrent();
				if (drawable != null) {
					drawable.setAlpha(255);
				}

				currentAnimation = null;
			}
		}
	}

	@Override
	public void requestLayout() {
		if (!suppressLayout) {
			super.requestLayout();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Drawable currentDrawable = super.getDrawable();
		// Setting the drawable that is already shown does nothing, so its animation keeps running.
		if (currentDrawable != drawable) {
			clearCurrentAnimation();

			try {
				// Layout requests are ignored while the drawable is swapped.
				suppressLayout = true;
				if (currentDrawable instanceof AnimationDrawable) {
					((AnimationDrawable) currentDrawable).stop();
				}
				super.setImageDrawable(drawable);
				suppressLayout = false;
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public void setImageResource(int resId) {
		clearCurrentAnimation();

		super.setImageResource(resId);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {

		super.onWindowVisibilityChanged(visibility);

		Drawable drawable = getDrawable();

		if (drawable instanceof AnimationDrawable) {

			// INVISIBLE and GONE both stop the frames.
			if (visibility == View.VISIBLE) {
				((AnimationDrawable) drawable).start();
			} else {
				((AnimationDrawable) drawable).stop();
			}
		}

	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// Drawing a recycled bitmap makes Canvas throw, so that frame is skipped; a null bitmap
		// still draws normally.
		if (getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
			if (((BitmapDrawable) getDrawable()).getBitmap() != null
					&& ((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
				return;
			}
		}

		super.onDraw(canvas);
	}
}
