/*
 * Draws an overscroll edge line and glow from the platform's internal overscroll_edge and
 * overscroll_glow drawables, found by reflection. Callers get an instance from create, call
 * setSize, feed pull deltas to onPull, call onRelease when the pull ends, and call draw each frame
 * while it returns true. Each draw runs update, easing four values from start to target with a
 * DecelerateInterpolator over duration ms since startTime. onPull sets state 1, a finished pull
 * moves to 4, release or a finished 4 moves to 3, and a finished 3 ends at 0.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class EdgeEffectCompat {

	// ***********************************************
	// Public methods
	// ***********************************************
	
	public static EdgeEffectCompat create(Context context) {
		// Returns null before Gingerbread or when either drawable is missing, so callers must
		// null-check the result.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) return null;
		
		try {
			return new EdgeEffectCompat(context);
		} catch (Resources.NotFoundException e) {
			Logger.debug("Viewpager EdgeEffect resource not found");
			Logger.log(e);
		}
		
		return null;
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public boolean isFinished() {
		return state == 0;
	}
	
	public void onPull(float edgeDelta) {
		long now = AnimationUtils.currentAnimationTimeMillis();
		// Pulls are ignored while a state-4 fade that started less than duration ms ago is still
		// running.
		if (state == 4 && now - startTime < duration) {
			return;
		}

		if (state != 1) {
			glowOffset = 1f;
		}
		
		state = 1;
		startTime = now;
		duration = 167.f;
		distance += edgeDelta;
		// Values derive from the accumulated distance; e.g. distance 0.1 gives edge alpha max(0.6,
		// 0.1) = 0.6 and scale max(0.5, min(0.7, 1)) = 0.7.
		float linearDistance = Math.abs(distance);
		edgeAlpha = startEdgeAlpha = Math.max(0.6f, Math.min(linearDistance, 1.f));
		edgeScale = startEdgeScale = Math.max(0.5f, Math.min(linearDistance * 7f, 1.f));
		glowAlpha = startGlowAlpha = Math.min(1.f, glowAlpha + (Math.abs(edgeDelta) * 1.1f));
		// pullDelta turns negative when a positive delta pulls back from a negative distance; the
		// offset then moves by 7 times it, clamped to 0..4, e.g. 1 + 0.1 * 7 = 1.7.
		float pullDelta = Math.abs(edgeDelta);
		if (edgeDelta > 0 && distance < 0) {
			pullDelta = -pullDelta;
		}
		if (distance == 0) {
			glowOffset = 0f;
		}
		glowOffset = startGlowOffset = Math.min(4f, Math.max(0, glowOffset + (pullDelta * 7f)));
		// Targets equal the current values, so update holds them steady for the 167 ms duration.
		targetEdgeAlpha = edgeAlpha;
		targetEdgeScale = edgeScale;
		targetGlowAlpha = glowAlpha;
		targetGlowOffset = glowOffset;
	}
	
	public void onRelease() {
		// Only an active pull (1) or its fade (4) starts a 1000 ms ease of all four values to 0
		// from where they are now; other states only clear distance.
		distance = 0;
		if (state == 1 || state == 4) {
			state = 3;
			startEdgeAlpha = edgeAlpha;
			startEdgeScale = edgeScale;
			startGlowAlpha = glowAlpha;
			startGlowOffset = glowOffset;
			
			targetEdgeAlpha = 0.f;
			targetEdgeScale = 0.f;
			targetGlowAlpha = 0.f;
			targetGlowOffset = 0.f;
			
			startTime = AnimationUtils.currentAnimationTimeMillis();
			duration = 1000.f;
		}
	}
	
	public boolean draw(Canvas canvas) {
		boolean hasMoreFrame = false;
		
		update();
		glowDrawable.setAlpha((int) (Math.max(0, Math.min(glowAlpha, 1)) * 255));
		// Glow height grows with the offset and is capped at 4 glowHeights; e.g. a 100x200 glow at
		// offset 2 gives 100 * 2 * 100 / 200 * 0.6 = 60.
		int glowBottom = (int) Math.min(glowHeight * glowOffset * glowHeight / glowWidth * 0.6f, glowHeight * 4f);
		if (width < triggerDistance) {
			int padding = (width - triggerDistance ) / 2;
			glowDrawable.setBounds(padding, 0, width - padding, glowBottom);
		} else {
			glowDrawable.setBounds(0, 0, width, glowBottom);
		}
		glowDrawable.draw(canvas);
		
		edgeDrawable.setAlpha((int) (Math.max(0, Math.min(edgeAlpha, 1)) * 255));
		int edgeBottom = (int) (edgeHeight * edgeScale);
		if (width < triggerDistance) {
			int padding = (width - triggerDistance ) / 2;
			edgeDrawable.setBounds(padding, 0, width - padding, edgeBottom);
		} else {
			edgeDrawable.setBounds(0, 0, width, edgeBottom);
		}
		edgeDrawable.draw(canvas);
		
		// The effect becomes idle only after a recede has shrunk both drawn heights to 0; the
		// return value tells the caller to keep redrawing.
		if (state == 3 && glowBottom == 0 && edgeBottom == 0) {
			state = 0;
		}
		if (state != 0) {
			hasMoreFrame = true;
		}
		
		return hasMoreFrame;
	}
	
	// ***********************************************
	// Private methods
	// ***********************************************
	
	private void update() {
		// Elapsed fraction of the current phase, capped at 1 so the eased values stop at their
		// targets.
		float time = Math.min((AnimationUtils.currentAnimationTimeMillis() - startTime) / duration, 1.f);
		
		float interpolation = interpolator.getInterpolation(time);
		edgeAlpha = startEdgeAlpha + (targetEdgeAlpha - startEdgeAlpha) * interpolation;
		edgeScale = startEdgeScale + (targetEdgeScale - startEdgeScale) * interpolation;
		
		glowAlpha = startGlowAlpha + (targetGlowAlpha - startGlowAlpha) * interpolation;
		glowOffset = startGlowOffset + (targetGlowOffset - startGlowOffset) * interpolation;
		
		// At the end of a phase, state 1 begins a 1000 ms fade to zero as state 4, state 3
		// finishes at 0, and state 4 recomputes edgeScale with a gain from targetGlowOffset before
		// moving to 3.
		if (time >= 1f - 0.001f) {
			switch (state) {
			case 1:
				state = 4;
				startTime = AnimationUtils.currentAnimationTimeMillis();
				duration = 1000.f;
				
				startEdgeAlpha = edgeAlpha;
				startEdgeScale = edgeScale;
				startGlowAlpha = glowAlpha;
				startGlowOffset = glowOffset;
				
				targetEdgeAlpha = 0.f;
				targetEdgeScale = 0.f;
				targetGlowAlpha = 0.f;
				targetGlowOffset = 0.f;
				break;
			case 2:
				state = 3;
				startTime = AnimationUtils.currentAnimationTimeMillis();
				duration = 1000.f;
				
				startEdgeAlpha = edgeAlpha;
				startEdgeScale = edgeScale;
				startGlowAlpha = glowAlpha;
				startGlowOffset = glowOffset;
				
				targetEdgeAlpha = 0.f;
				targetEdgeScale = 0.f;
				targetGlowAlpha = 0.f;
				targetGlowOffset = 0.f;
				break;
			case 3:
				state = 0;
				break;
			case 4:
				float _targetGain = targetGlowOffset != 0 ? 1 / (targetGlowOffset * targetGlowOffset) : Float.MAX_VALUE;
				edgeScale = startEdgeScale + (targetEdgeScale - startEdgeScale) * interpolation * _targetGain;
				state = 3;
				break;
			}
		}
	}
	
	private EdgeEffectCompat(Context context) {
		Resources res = context.getResources();
		
		int mOverscrollEdge = getResourceId("overscroll_edge");
		int mOverscrollGlow = getResourceId("overscroll_glow");
		
		// A missing id throws NotFoundException, which create catches and turns into null.
		if (mOverscrollEdge == 0 || mOverscrollGlow == 0) throw new Resources.NotFoundException();
		
		edgeDrawable = res.getDrawable(mOverscrollEdge);
		glowDrawable = res.getDrawable(mOverscrollGlow);
		
		edgeHeight = edgeDrawable.getIntrinsicHeight();
		glowHeight = glowDrawable.getIntrinsicHeight();
		glowWidth = glowDrawable.getIntrinsicWidth();
		
		maxGlowHeight = (int) (Math.min(glowHeight * 4f * glowHeight / glowWidth * 0.6f, glowHeight * 4f) + 0.5f);
		
		final float displayDensity = res.getDisplayMetrics().density;
		// 300 dp converted to pixels, e.g. density 2 gives 600.
		triggerDistance = (int) (300 * displayDensity + 0.5f);
		
		interpolator = new DecelerateInterpolator();
	}
	
	/**
	 * Looks up a static field of the internal drawable R class; any reflection failure returns 0.
	 */
	private int getResourceId(String name) {
		try {
			return (Integer) Class.forName("com.android.internal.R$drawable").getField(name).get(null);
		} catch (ClassNotFoundException e) {
			// ignored
		} catch (NoSuchFieldException e) {
			// ignored
		} catch (IllegalArgumentException e) {
			// ignored
		} catch (IllegalAccessException e) {
			// ignored
		}
		
		return 0;
	}
	
	private final Interpolator interpolator;

	private final Drawable edgeDrawable;
	private final Drawable glowDrawable;
	private int width;
	private int height;
	private final int edgeHeight;
	private final int maxGlowHeight;
	private final int glowHeight;
	private final int glowWidth;

	private float edgeAlpha;
	private float edgeScale;
	private float glowAlpha;
	private float glowOffset;

	private float distance;

	private float startEdgeAlpha;
	private float startEdgeScale;
	private float startGlowAlpha;
	private float startGlowOffset;

	private float targetEdgeAlpha;
	private float targetEdgeScale;
	private float targetGlowAlpha;
	private float targetGlowOffset;

	private int state = 0;
	private float duration;
	private long startTime;
	
	private final int triggerDistance;
	
	private final Rect bounds = new Rect();
}
