/*
 * Static view helpers: cropping a bitmap drawable to a centered circle, reading the status bar
 * height by reflection from the platform's internal dimension class, and reading a view's top
 * position on screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Field;

public class ViewUtils {

    public static Drawable toCircleDrawable(final Drawable drawable) {
        Drawable result = null;

        if (null == drawable) {
            result = null;
        } else {
            // Only BitmapDrawable is accepted; any other non-null Drawable throws
            // ClassCastException.
            final BitmapDrawable bd = (BitmapDrawable) drawable;
            final Bitmap sourceBitmap = bd.getBitmap();

            final int sourceWidth = sourceBitmap.getWidth();
            final int sourceHeight = sourceBitmap.getHeight();

            int targetwidth = 0;
            int targetHeight = 0;
            float leftSourceWidth = 0;
            float rightSourceWidth = 0;
            float leftSourceHeight = 0;
            float rightSourceHeight = 0;

            float leftTargetWidth = 0;
            float rightTargetWidth = 0;
            float leftTargetHeight = 0;
            float rightTargetHeight = 0;

            // The square's side is the shorter edge. A landscape source is cropped to its centered
            // square, so 300x200 keeps x 50 to 250. A portrait source keeps its top square, so
            // 200x300 keeps y 0 to 200.
            if (sourceWidth <= sourceHeight) {
                targetwidth = sourceWidth;
                targetHeight = sourceWidth;
                rightTargetWidth = targetwidth;
                rightSourceWidth = sourceWidth;
                leftSourceHeight = 0;
                rightSourceHeight = sourceWidth;
                rightTargetHeight = targetHeight;
            } else {
                targetwidth = sourceHeight;
                targetHeight = sourceHeight;
                leftSourceWidth = (sourceWidth - sourceHeight) / 2;
                rightSourceWidth = sourceWidth - leftSourceWidth;
                rightTargetWidth = targetwidth;
                leftSourceHeight = 0;
                rightSourceHeight = sourceHeight;
                rightTargetHeight = targetHeight;
            }
            final Bitmap targetBitmap = Bitmap.createBitmap(targetwidth, targetHeight,
                    Bitmap.Config.ARGB_8888);
            if (null == targetBitmap) {
                result = null;
            } else {
                final Canvas canvas = new Canvas(targetBitmap);
                final Paint paint = new Paint();
                final Rect source = new Rect((int) leftSourceWidth, (int) leftSourceHeight,
                        (int) rightSourceWidth, (int) rightSourceHeight);

                final Rect target = new Rect((int) leftTargetWidth, (int) leftTargetHeight,
                        (int) rightTargetWidth, (int) rightTargetHeight);

                final float roundPX;
                final float dst_left, dst_top, dst_right, dst_bottom;

                dst_left = 0;
                dst_top = 0;
                dst_right = targetwidth;
                dst_bottom = targetHeight;

                // A corner radius of half the side turns the rounded rectangle into a full circle.
                roundPX = targetwidth / 2;// 圆角

                final RectF rectF = new RectF(dst_left, dst_top, dst_right, dst_bottom);

                paint.setAntiAlias(true);// 设置画笔无锯齿

                // The canvas is cleared so that pixels outside the circle stay transparent.
                canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

                // 画圆
                paint.setColor(0xFF424242);
                canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

                // SRC_IN keeps source pixels only where the circle was drawn. The gray fill
                // supplies only the mask's alpha and does not appear in the result.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, source, target, paint);
                result = new BitmapDrawable(targetBitmap);
            }
        }
        return result;
    }

    
    public static int getStatusBarHeight(final Context context) {
        int statusBarHeight = 0;
        try {
            // The resource id is read from the internal dimen class and converted to pixels for
            // this context; any failure prints the stack trace and leaves 0.
            final Class<?> c = Class.forName("com.android.internal.R$dimen");
            final Object dimens = c.newInstance();
            final Field field = c.getField("status_bar_height");
            final int resId = Integer.parseInt(field.get(dimens).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }
    
    /**
     * 获取view在屏幕上的纵坐标.
     * 
     * @return int.
     */
    public static int getViewScreenTop(final View view) {
        if (null == view) {
            return 0;
        } else {
            final int[] position = new int[2];
            // Element 1 of the location array is the y coordinate; a null view gives 0.
            view.getLocationOnScreen(position);
            return position[1];
        }
    }
}
