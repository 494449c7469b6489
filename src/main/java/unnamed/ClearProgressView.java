/*
 * Builds a circular clean-up widget in code from themed resources. It stacks a rotating scan image
 * at the back, an arc that draws progress, a clickable inner circle holding a clearing image and a
 * decoration, a centred percentage readout, an option label and a tip image pinned to the bottom.
 * The constructor builds every view, so the setters afterwards only change visibility, drawables,
 * text or animation on views that already exist. Progress flows from the arc's listener into
 * onProgressChanged, which posts a ProgressTextRunnable to update the number. Clicks on the inner
 * circle go to the ViewClickListener given to setClickListener, and scan start and stop are posted
 * as runnables that read this view's package-visible fields.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;
import android.util.TypedValue;
import android.view.Gravity;

public class ClearProgressView extends RelativeLayout implements View.OnClickListener, ProgressDisplay
{
    private ViewClickListener clickListener;
    private ArcProgressView progressArc;
    private ImageView tipImage;
    private ImageView clearingImage;
    private ImageView innerDecor;
    /**
     * progressText, optionText, themeContext, scanAnimation and scanImage are package-private
     * because the posted runnables in this package read them directly.
     */
    TextView progressText;
    TextView optionText;
    /**
     * The activity passed to the constructor; it supplies every themed dimension, colour and
     * drawable, and the post method used for progress text updates.
     */
    BaseActivity themeContext;
    Animation scanAnimation;
    ImageView scanImage;
    private RelativeLayout progressLayout;
    private RelativeLayout innerArcLayout;

    public ClearProgressView(BaseActivity activityContext)
    {
        super(activityContext);
        // Must be set before initViews, since every resource lookup there goes through it.
        themeContext = activityContext;
        initViews();
    }

    /**
     * Adds children in a fixed order, and since a RelativeLayout draws children in the order
     * added, that order is also the stacking: scan image at the back, then arc, inner circle,
     * percentage layer, option text, and the tip image last. All but the tip image are centred in
     * this layout, so they sit on top of one another.
     */
    private void initViews()
    {
        // the progress arc
        progressArc = new ArcProgressView(themeContext);
        progressArc.setStartAngle(119F);
        progressArc.setSweepAngle(301F);
        Paint arcProgressPaint = progressArc.getArcPaint();
        arcProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        arcProgressPaint.setStrokeWidth(themeContext.getThemeDimensionPixel(R.dimen.clear_stroke_width));
        progressArc.setId(R.id.clear_progress_arc);
        progressArc.setFocusable(false);
        // The arc mirrors this view's drawable state, such as pressed or enabled, so a state-list
        // background can react to it.
        progressArc.setDuplicateParentStateEnabled(true);
        progressArc.setDiameter(themeContext.getThemeDimensionPixel(R.dimen.clear_arc_diameter));
        progressArc.setBackgroundDrawable(themeContext.getThemeDrawable(R.drawable.bg_clear_arc));
        progressArc.setArcMode(0);
        // The arc reports progress to onProgressChanged below, which turns it into the percentage
        // text.
        progressArc.setProgressListener(this);
        // the outer scanning image
        scanImage = new ImageView(themeContext);
        RelativeLayout.LayoutParams outerArcImgImgParams = 
                new RelativeLayout.LayoutParams(themeContext.getThemeDimensionPixel(R.dimen.clear_outer_arc_img_width), 
                        themeContext.getThemeDimensionPixel(R.dimen.clear_outer_arc_img_height));
        outerArcImgImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scanImage.setBackgroundDrawable(themeContext.getThemeDrawable(R.drawable.clear_scaning));
        // the scanning animation
        scanAnimation = AnimationUtils.loadAnimation(themeContext, R.anim.scaning);
        // the outer anim view
        scanImage.setAnimation(scanAnimation);
        addView(scanImage, outerArcImgImgParams);
        // the arc
        RelativeLayout.LayoutParams outerArcParams = 
                new RelativeLayout.LayoutParams(themeContext.getThemeDimensionPixel(R.dimen.clear_arc_width), 
                        themeContext.getThemeDimensionPixel(R.dimen.clear_arc_height));
        outerArcParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressArc, outerArcParams);
        // the inner clickable circle
        innerArcLayout = new RelativeLayout(themeContext);
        innerArcLayout.setId(R.id.clear_inner_arc_layout);
        // Clicks on the inner circle reach onClick through this registration and are forwarded
        // from there.
        innerArcLayout.setOnClickListener(this);
        clearingImage = new ImageView(themeContext);
        LayoutParams clearingImgParams = 
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clearingImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerArcLayout.addView(clearingImage, clearingImgParams);
        innerDecor = new ImageView(themeContext);
        innerDecor.setImageDrawable(themeContext.getResDrawable(R.drawable.bg_clear_inner_decor));
        // The decoration takes the pressed and enabled state of the inner layout, so a press or
        // setInnerArcEnabled shows in its drawable when that drawable is a state list.
        innerDecor.setDuplicateParentStateEnabled(true);
        LayoutParams innerDecorParams = 
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        innerDecorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerArcLayout.addView(innerDecor, innerDecorParams);
        LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(innerArcLayout, params);
        Drawable clearingDrawable = themeContext.getResDrawable(R.drawable.clear_clearing);
        clearingImage.setBackgroundDrawable(clearingDrawable);
        // Attached at build time; setClearingAnimating loads a fresh copy each time it starts the
        // animation again.
        clearingImage.setAnimation(AnimationUtils.loadAnimation(themeContext, 
                                                                                                                 R.anim.clearing));
        progressLayout = new RelativeLayout(themeContext);
        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        progressLayout.setLayoutParams(fillParams);
        Typeface tf = Typeface.createFromAsset(themeContext.getAssets(), "fonts/AgencyFB.ttf");
        progressText = new TextView(themeContext);
        // The id has to be set before the percent sign's RIGHT_OF and ALIGN_BOTTOM rules below,
        // which refer to it.
        progressText.setId(R.id.clear_progress_txt);
        progressText.setTextColor(themeContext.getThemeColor(R.color.clear_white));
        progressText.setTypeface(tf);
        // COMPLEX_UNIT_PX, so the dimension is used as raw pixels.
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeContext.getThemeDimensionPixel(R.dimen.clear_progress_txt_size));
        progressText.setSingleLine();
        progressText.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayout.addView(progressText, progressParams);
        TextView percentText = new TextView(themeContext);
        percentText.setText("%");
        percentText.setTextColor(themeContext.getThemeColor(R.color.clear_white));
        percentText.setTypeface(tf);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeContext.getThemeDimensionPixel(R.dimen.clear_progress_txt_percent));
        RelativeLayout.LayoutParams percentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right of the number and bottom-aligned, the sign follows the number's right edge as the
        // digit count changes.
        percentParams.addRule(RelativeLayout.RIGHT_OF, progressText.getId());
        percentParams.addRule(RelativeLayout.ALIGN_BOTTOM, progressText.getId());
        percentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayout.addView(percentText, percentParams);
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressLayout, progressLayoutParams);
        optionText = new TextView(themeContext);
        optionText.setSingleLine();
        optionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeContext.getThemeDimensionPixel(R.dimen.clear_opt_txt_size));
        optionText.setTextColor(themeContext.getThemeColor(R.color.clear_white));
        RelativeLayout.LayoutParams optionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        optionParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(optionText, optionParams);
        tipImage = new ImageView(themeContext);
        // Bottom padding lifts the tip drawable off the lower edge while the image stays full
        // width.
        tipImage.setPadding(0, 0, 0, themeContext.getDimensionPixel(R.dimen.clear_tip_img_margin_bottom));
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(tipImage, tipParams);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding, since onClick checks for it.
     */
    public void setClickListener(ViewClickListener listener)
    {
        clickListener = listener;
    }

    public void setTipImage(Drawable drawable)
    {
        // These null checks guard against calls before initViews; the fields are assigned in the
        // constructor and nothing here clears them.
        if(tipImage != null)
        {
            tipImage.setImageDrawable(drawable);
        }
    }

    public void setInnerDecor(Drawable drawable)
    {
        if(innerDecor != null)
        {
            innerDecor.setImageDrawable(drawable);
        }
    }

    public void setOptionText(CharSequence text)
    {
        if(optionText != null)
        {
            optionText.setText(text);
        }
    }

    public void setOptionVisible(boolean visible)
    {
        if(optionText != null)
        {
            // INVISIBLE hides the view but it is still measured and laid out.
            optionText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setProgressVisible(boolean visible)
    {
        if(progressLayout != null)
        {
            progressLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setInnerArcEnabled(boolean enabled)
    {
        if(innerArcLayout != null)
        {
            innerArcLayout.setEnabled(enabled);
        }
    }

    public void setInnerArcVisible(boolean visible)
    {
        if(innerArcLayout != null)
        {
            innerArcLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Starting loads a new animation instance each time, so a restart begins from its first frame;
     * stopping clears the animation and hides the image.
     */
    public void setClearingAnimating(boolean animate)
    {
        if(clearingImage != null)
        {
            if(animate)
            {
                clearingImage.startAnimation(AnimationUtils.loadAnimation(themeContext, 
                                                     R.anim.clearing));
                clearingImage.setVisibility(View.VISIBLE);
            } else
            {
                clearingImage.clearAnimation();
                clearingImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fades the option text from full to 0.1 opacity over 500 ms at a constant rate; what happens
     * when the fade ends is left to OptionFadeListener.
     */
    public void setOptionAnimating(boolean animate)
    {
        if(animate)
        {
            AlphaAnimation alphaAnimation = 
                    new AlphaAnimation(1.0F, 0.1F);
            alphaAnimation.setDuration(500L);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            optionText.setAnimation(alphaAnimation);
            alphaAnimation.start();
            alphaAnimation.setAnimationListener(new OptionFadeListener(this));
        } else
        {
            optionText.clearAnimation();
        }
    }

    @TargetApi(8)
    public void setScanning(boolean start)
    {
        // With no scan animation loaded nothing is posted, so both runnables can rely on
        // scanAnimation being non-null.
        if(scanAnimation != null)
        {
            if(start)
            {
                // Posting defers the change to the view's message queue, so it runs on the UI
                // thread after the current pass, whichever thread calls this.
                post(new StartScanRunnable(this));
            } else
            {
                post(new StopScanRunnable(this));
            }
        }
    }

    public void setArcSize(int size)
    {
        applyArcParams(size, size, size, size, size);
    }

    private void applyArcParams(int normalColor, int deltaColor, int waitingColor, int installingColor, int validatingColor)
    {
        if(progressArc != null)
        {
            progressArc.setNormalColor(normalColor);
            progressArc.setDeltaColor(deltaColor);
            progressArc.setWaitingColor(waitingColor);
            progressArc.setInstallingColor(installingColor);
            progressArc.setValidatingColor(validatingColor);
        }
    }

    public void setArcAngles(float startAngle, float endAngle, boolean animate)
    {
        if(progressArc != null)
        {
            progressArc.animateProgress(startAngle, endAngle, animate);
        }
    }

    public void setArcProgress(float process)
    {
        if(progressArc != null)
        {
            // Only forwards the value to the arc; the text changes later, when the arc calls
            // onProgressChanged.
            progressArc.setProgress(process);
        }
    }

    // view was clicked
    @Override
    public void onClick(View clickedView)
    {
        // With no listener set, clicks are ignored.
        if(clickListener != null)
        {
            clickListener.onViewClicked(clickedView);
        }
    }

    // view progress changed
    @Override
    public void onProgressChanged(float progress)
    {
        // Captures the value now and posts the text change through the activity instead of setting
        // text inside the arc's callback.
        themeContext.post(new ProgressTextRunnable(this, progress));
    }
}
