/*
 * Draws the scan overlay over the camera preview: a mask outside the framing rectangle from
 * CameraManager, then inside it either a faded result bitmap or corner marks with a scan line
 * stepping downward. Nothing is drawn until setCameraManager is called, and the theme corner color
 * and scan line apply only after applyTheme. While no result bitmap is set, onDraw keeps
 * requesting redraws, and clearResultBitmap returns the view to that scanning state.
 */
package com.priravan.market.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CameraManager;
import unnamed.MarketActivity;
import com.google.zxing.ResultPoint;

/**
 * 扫码界面 绘制自定义View
 */
public final class ViewfinderView extends View
{

    private static final int[] alphaSteps = {
            0, 64, 128, 192, 255, 192, 128, 64
    };
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private CameraManager cameraManager;
    private Rect scanRect;
    private GradientDrawable laserGradient;
    private int frameIndex;
    private int scanProgress;
    /**
     * These are static, so every constructor call overwrites them for all instances.
     */
    public static int cornerLength = 0;
    public static int cornerThickness = 0;
    private Drawable scanLineDrawable;
    private MarketActivity themeProvider;
    private int frameCornerColor;
    private List possibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scanProgress = 0;
        paint = new Paint(1);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        // dip2px converts 54dp and 4dp to pixels, giving 108 and 8 at a density of 2.
        cornerLength = BaseActivity.dip2px(context, 54F);
        cornerThickness = BaseActivity.dip2px(context, 4F);
        scanRect = new Rect();
        int lightGreenColor = getResources().getColor(R.color.lightgreen);
        int greenColor = getResources().getColor(R.color.green);
        int lightGreenColor2 = getResources().getColor(R.color.lightgreen);
        laserGradient = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                lightGreenColor, lightGreenColor, greenColor, lightGreenColor2, lightGreenColor2
        });
        frameIndex = 0;
        // Trimmed in addResultPoint, so the list stays small.
        possibleResultPoints = new ArrayList(5);
    }

    /**
     * Setting themeProvider is what enables the theme corner color and the scan line in onDraw.
     */
    public void applyTheme(MarketActivity marketactivity)
    {
        themeProvider = marketactivity;
        scanLineDrawable = marketactivity.getThemeDrawable(R.drawable.zx_code_line);
        frameCornerColor = marketactivity.getThemeColor(R.color.frame_corner_color);
        invalidate();
    }

    public void setCameraManager(CameraManager cameramanager)
    {
        cameraManager = cameramanager;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (cameraManager == null)
            return;
        Rect rect = cameraManager.getFramingRect();
        if (rect == null)
            return;
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // The four rectangles cover the areas above, left of, right of and below the frame. With a
        // 1080x1920 canvas and a frame of (240,660)-(840,1260), they are the full-width band
        // 0..660, x 0..240 and x 840..1080 between rows 660 and 1260, and the full-width band
        // 1260..1920.
        paint.setColor(resultBitmap == null ? maskColor : resultColor);
        canvas.drawRect(0.0F, 0.0F, canvasWidth, rect.top, paint);
        canvas.drawRect(0.0F, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, canvasWidth, rect.bottom, paint);
        canvas.drawRect(0.0F, rect.bottom, canvasWidth, canvasHeight, paint);
        if (resultBitmap != null)
        {
            // An alpha of 160 out of 255 draws the result partly see-through.
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, rect, paint);
        } else
        {
            // Without a theme, the corners keep the mask color set above.
            if (themeProvider != null)
                paint.setColor(frameCornerColor);
            // Each corner gets two rectangles: a horizontal arm cornerLength long and
            // cornerThickness high, and a vertical arm cornerThickness wide that starts below the
            // horizontal one, so the two arms never overlap.
            canvas.drawRect(rect.left, rect.top, rect.left + cornerLength, rect.top + cornerThickness, paint);
            canvas.drawRect(rect.left, rect.top + cornerThickness, rect.left + cornerThickness, rect.top + cornerLength, paint);
            canvas.drawRect(rect.left, rect.bottom - cornerLength, rect.left + cornerThickness, rect.bottom, paint);
            canvas.drawRect(rect.left + cornerThickness, rect.bottom - cornerThickness, rect.left + cornerLength, rect.bottom, paint);
            canvas.drawRect(rect.right - cornerLength, rect.top, rect.right, rect.top + cornerThickness, paint);
            canvas.drawRect(rect.right - cornerThickness, rect.top + cornerThickness, rect.right, rect.top + cornerLength, paint);
            canvas.drawRect(rect.right - cornerThickness, rect.bottom - cornerLength, rect.right, rect.bottom, paint);
            canvas.drawRect(rect.right - cornerLength, rect.bottom - cornerThickness, rect.right - cornerThickness, rect.bottom, paint);
            if (themeProvider != null)
            {
                // The line moves 5px per draw and is drawn 12px tall and 6px wider than the frame
                // on each side. With a 600px frame, it is drawn at offsets 5 through 595; at 600
                // it resets to 0 and skips that frame.
                scanProgress = scanProgress + 5;
                if (scanProgress < rect.bottom - rect.top)
                {
                    scanRect.set(-6 + rect.left, -6 + (scanProgress + rect.top), 6 + rect.right, 6 + (scanProgress + rect.top));
                    scanLineDrawable.setBounds(scanRect);
                    scanLineDrawable.draw(canvas);
                    // Asks for another full redraw at once, so the line keeps moving on top of the
                    // 80ms delayed redraw below.
                    invalidate();
                } else
                {
                    scanProgress = 0;
                }
            }
            // Keeps redrawing the frame area every 80ms while scanning, even without a theme.
            postInvalidateDelayed(80L, rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public void clearResultBitmap()
    {
        // The field is cleared before recycle, so onDraw never draws a recycled bitmap.
        Bitmap bitmap = resultBitmap;
        resultBitmap = null;
        if (bitmap != null)
            bitmap.recycle();
        invalidate();
    }

    /**
     * Guarded by the list's own lock. Once the size passes 20, the oldest size-10 points are
     * dropped; on the 21st add, subList(0, 11) is cleared and 10 points remain.
     */
    public void addResultPoint(ResultPoint resultpoint)
    {
        List list = possibleResultPoints;
        synchronized (list)
        {
            possibleResultPoints.add(resultpoint);
            int size = possibleResultPoints.size();
            if (size > 20)
                possibleResultPoints.subList(0, size - 10).clear();
            return;
        }
    }

    /**
     * Detaches the callbacks these drawables hold, so they no longer refer back to a view.
     */
    public void releaseDrawables()
    {
        if (laserGradient != null)
            laserGradient.setCallback(null);
        if (scanLineDrawable != null)
            scanLineDrawable.setCallback(null);
    }

}
