/*
 * Static helpers that work on Drawables and return new ones. newDrawable gives a view its own copy
 * of a shared drawable, and toAvatarDrawable turns any drawable into a round bitmap.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers: own copies of shared theme drawables, and round avatars.
 */
public class DrawableUtils {

    /**
     * A copy with its own state, so a theme drawable shared by many views can serve as one view's
     * background without the others following its bounds or pressed state. Null stays null.
     */
    public static Drawable newDrawable(Drawable drawable) {
        // A drawable with no constant state cannot be copied, so it is returned as it is and stays
        // shared.
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        // mutate gives the copy its own state, so changing its bounds or state does not reach
        // other instances.
        return drawable.getConstantState().newDrawable().mutate();
    }

    /**
     * The drawable cut to a circle, centred on its shorter side. Null stays null.
     */
    public static Drawable toAvatarDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Bitmap drawables give their bitmap directly; any other drawable is first rendered to a
        // bitmap by ImageUtils.
        Bitmap source = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
                : ImageUtils.drawableToBitmap(drawable);
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Moves the source so its middle square lands on the output. Example: 100x60 gives size 60
        // and a shift of -20, 0, so source columns 20 to 79 are used.
        matrix.setTranslate(-(source.getWidth() - size) / 2F, -(source.getHeight() - size) / 2F);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The circle fills the square, and the clamped shader paints only inside it, so the
        // corners stay transparent.
        canvas.drawCircle(size / 2F, size / 2F, size / 2F, paint);
        return new BitmapDrawable(Resources.getSystem(), avatar);
    }
}
