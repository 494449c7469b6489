/*
 * Plays an animated image decoded with android.graphics.Movie and falls back to plain ImageView
 * drawing when no movie is set. The movie comes from a style attribute, setImageResource or
 * setMovieBytes. onMeasure scales it by density over 1.5, onLayout centers it, and onDraw picks
 * the frame from elapsed uptime; unless frozen, onDraw posts InvalidateRunnable to redraw 100 ms
 * later. A visible flag, kept by the visibility, window and screen callbacks, stops updateFrame
 * from invalidating while hidden, and a screen broadcast receiver is registered for as long as the
 * view is attached.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.azyx.R;

import java.io.InputStream;

public class GifMovieView extends ImageView
{
    private Movie movie;
    /**
     * Uptime in ms when playback started. Zero means it has not started, and updateCurrentTime
     * then sets it on the next frame.
     */
    private long movieStart;
    private int gifResId;
    private int movieWidth;
    private int movieHeight;
    /**
     * Density divided by 1.5, set in onMeasure and used by drawFrame both to scale the canvas and
     * to unscale the offsets.
     */
    private float scale;
    private volatile boolean frozen;
    
    boolean visible;
    
    private float offsetX;
    private float offsetY;
    Runnable frameUpdater;
    
    /**
     * Position in ms within one loop. It is kept so that unfreezing resumes at the same frame.
     */
    private int currentTime = 0;
    
    private final BroadcastReceiver screenReceiver;
    
    public GifMovieView(Context context)
    {
        this(context, null);
    }
    
    public GifMovieView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public GifMovieView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        scale = 1.0F;
        frozen = false;
        visible = true;
        frameUpdater = new InvalidateRunnable(this);
        screenReceiver = new ScreenReceiver(this);
        initAttributes(context,attrs,defStyle);
    }
    
    @SuppressLint("NewApi")
    private void initAttributes(Context context,AttributeSet attrs,int defStyle)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Sets a software layer for this view on API 11 and up, the levels where layer types
            // exist.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        // Reads index 0 as the GIF resource id (-1 when absent) and index 1 as the initial frozen
        // flag from the GIF_MOVIE_VIEW set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.GIF_MOVIE_VIEW,defStyle, R.style.Widget_GifMoviewView);
        gifResId = typedArray.getResourceId(0, -1);
        
        frozen = typedArray.getBoolean(1, false);
        typedArray.recycle();
        if (gifResId != -1)
        {
            Resources resources = this.getResources();
            
            InputStream inputStream = resources.openRawResource(gifResId);
            movie = Movie.decodeStream(inputStream);
        }
        
    }
    
    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        // Clears the old movie and start time so a new resource plays from its first frame. A
        // resId of 0 or less leaves the movie null, so the ImageView draws normally.
        movieStart = 0L;
        movie = null;
        if (resId > 0)
        {
            try
            {
                InputStream inputStream = this.getResources().openRawResource(resId);
                gifResId = resId;
                
                movie = Movie.decodeStream(inputStream);
                if (movie != null)
                {
                    // Decodes the same resource again as a bitmap just to read its pixel size.
                    // onMeasure later replaces these values with the scaled movie size.
                    Bitmap bitmap = BitmapFactory.decodeStream(this.getResources().openRawResource(resId));
                    
                    movieWidth = bitmap.getWidth();
                    movieHeight = bitmap.getHeight();
                    bitmap.recycle();
                    this.requestLayout();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public Movie getMovie()
    {
        return movie;
    }
    
    /**
     * The movie's own size, or null before a movie is set.
     */
    public Rect getBounds()
    {
        return movie == null ? null : new Rect(0, 0, movie.width(), movie.height());
    }
    
    public void setMovieBytes(byte data[])
    {
        movie = Movie.decodeByteArray(data, 0, data.length);
        requestLayout();
    }
    
    public void setFrozen(boolean frozen)
    {
        this.frozen = frozen;
        if (!this.frozen)
        {
            // Shifts the start so playback resumes where it stopped. Example: frozen at 700 ms and
            // unfrozen at uptime 50,000 gives movieStart 49,300, and the next updateCurrentTime
            // yields 700 again.
            movieStart = SystemClock.uptimeMillis() - currentTime;
        }
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Logger.debug(">>>> onMeasure onMeasure mMovie:" + movie);
        if (movie != null)
        {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float density = this.getResources().getDisplayMetrics().density;
            Logger.debug(">>>> onMeasure onMeasure mMovie != null movieWidth:" + movieWidth + " movieHeight:" + movieHeight + " density:" + density);
            // Ignores the measure specs and sizes the view to the scaled movie. Example: density
            // 3.0 gives scale 2.0, so a 100x50 movie measures 200x100. Density 1.5 gives scale 1.
            scale = (float) (density / 1.5);
            this.movieWidth = (int) (movieWidth * scale);
            this.movieHeight = (int) (movieHeight * scale);
            setMeasuredDimension(this.movieWidth, this.movieHeight);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the scaled movie, and the offset turns negative when the view is smaller than
        // the movie. Example: a view 300 wide with a movie 200 wide gives offsetX 50.
        offsetX = (this.getWidth() - movieWidth) / 2.0F;
        offsetY = (this.getHeight() - movieHeight) / 2.0F;
        visible = getVisibility() == View.VISIBLE;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (movie == null)
        {
            super.onDraw(canvas);
        }
        else if (!frozen)
        {
            updateCurrentTime();
            drawFrame(canvas);
            // Each drawn frame schedules the next one about 100 ms later. The loop pauses once
            // updateFrame sees visible false, because no invalidate follows.
            this.postDelayed(frameUpdater, 100L);
        }
        else
        {
            drawFrame(canvas);
        }
    }
    
    @SuppressLint("NewApi")
    final void updateFrame()
    {
        if (!visible)
        {
            return;
        }
        
        // From Jelly Bean on, the redraw is timed to the next display frame. Older releases
        // invalidate at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            this.postInvalidateOnAnimation();
        }
        else
        {
            this.invalidate();
        }
    }
    
    private void updateCurrentTime()
    {
        long time = SystemClock.uptimeMillis();
        if (movieStart == 0L)
        {
            movieStart = time;
        }
        
        int duration = movie.duration();
        // A zero duration would make the modulo below divide by zero, so 1000 ms is used instead.
        // Example: 2,350 ms elapsed with duration 1000 gives frame time 350.
        if (duration == 0)
        {
            duration = 1000;
        }
        
        currentTime = (int) ((time - movieStart) % duration);
    }
    
    private void drawFrame(Canvas canvas)
    {
        movie.setTime(currentTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // The canvas is scaled, so the offsets are divided by scale to land in view pixels.
        // Example: offsetX 50 at scale 2 draws at 25 scaled units, which is 50 pixels.
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState)
    {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        updateFrame();
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        updateFrame();
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        Logger.debug("== onWindowVisibilityChanged");
        // Unlike the two callbacks above, this only updates the flag and does not request a frame.
        visible = visibility == View.VISIBLE;
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        
        // Registered here and unregistered in onDetachedFromWindow, so each attach is paired with
        // one detach.
        this.getContext().registerReceiver(screenReceiver, intentFilter);
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        this.getContext().unregisterReceiver(screenReceiver);
    }
    
    /**
     * Compares raw screen coordinates with the view's on-screen rectangle. Left and top are
     * inclusive and right and bottom exclusive. Example: a view at x 100 that is 50 wide takes x
     * 149 but not x 150. A null event returns false.
     */
    public boolean isEventInside(MotionEvent event)
    {
        if (event != null)
        {
            int viewLocation[] = new int[2];
            this.getLocationOnScreen(viewLocation);
            int viewLeft = viewLocation[0];
            int viewRight = viewLocation[0] + this.getWidth();
            int viewTop = viewLocation[1];
            int viewBottom = viewLocation[1] + this.getHeight();
            float x = event.getRawX();
            float y = event.getRawY();
            if (((x >= viewLeft)) && (x < viewRight) && (y >= viewTop) && (y < viewBottom))
            {
                return true;
            }
        }
        return false;
    }
}
