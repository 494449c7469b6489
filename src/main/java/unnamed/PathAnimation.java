/*
 * Animation that moves a view along a Path: each frame maps the interpolated time to the same
 * fraction of the path length and translates to the point there.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PathAnimation extends Animation {
	private PathMeasure pathMeasure;
	private float[] position = new float[2];
	public PathAnimation(Path path) {
		pathMeasure = new PathMeasure(path, false);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		pathMeasure.getPosTan(pathMeasure.getLength() * interpolatedTime, position, null);
		transformation.getMatrix().setTranslate(position[0], position[1]);
	}
}
