/*
 * Header shown above the list for pull-to-refresh. It inflates a layout holding an arrow, a
 * spinner image, a title and a subtitle, and switches them between looks as PullToRefreshView
 * calls showPullState, showReleaseState, showRefreshing, resetViews and hideViews. The arrow flips
 * half a turn for release and back again for pull, and the spinner runs only in the refreshing
 * look. The label setters only store text, and it is applied the next time a look is shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.azyx.R;

public class RefreshHeaderView extends FrameLayout {
	private ImageView arrowImage;
	private TextView titleText;
	private ImageView progressImage;

	private Animation flipUp;
	private Animation flipDown;
	private Animation spinnerAnimation;

	private Interpolator interpolator;
	private TextView subtitleText;

	private String pullLabel;
	private String releaseLabel;
	private String loadingLabel;
	private FrameLayout contentContainer;
	final PullToRefreshView owner;

	public RefreshHeaderView(PullToRefreshView owner, Context context) {
		super(context);
		interpolator = new LinearInterpolator();
		this.owner = owner;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		contentContainer = (FrameLayout) findViewById(R.id.fl_inner);
		titleText = (TextView) contentContainer.findViewById(R.id.pull_to_refresh_text);
		progressImage = (ImageView) contentContainer.findViewById(R.id.pull_to_refresh_progress);
		subtitleText = (TextView) contentContainer.findViewById(R.id.pull_to_refresh_sub_text);
		arrowImage = (ImageView) contentContainer.findViewById(R.id.pull_to_refresh_image);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentContainer.getLayoutParams();
		params.gravity = 80;

		progressImage.setImageDrawable(getContext().getResources().getDrawable(
				R.drawable.ic_pull_update_progress));

		spinnerAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.spinner_ani);
		setArrowDrawable(context.getResources().getDrawable(R.drawable.ic_pulldown));
		resetViews();
		// Both flips last 150 ms and keep their end angle, so the arrow stays turned until the
		// next animation or clearAnimation.
		flipUp = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		flipUp.setInterpolator(interpolator);
		flipUp.setDuration(150L);
		flipUp.setFillAfter(true);
		flipDown = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);

		flipDown.setInterpolator(interpolator);
		flipDown.setDuration(150L);
		flipDown.setFillAfter(true);
	}
	
	/**
	 * Needs layout params, so the view must already be attached to a parent.
	 */
	public final void setHeight(int height) {
		getLayoutParams().height = height;
		requestLayout();
	}

	/**
	 * Returns the inner content's height, not the height of this view, which setHeight changes.
	 */
	public final int getHeaderHeight() {
		return contentContainer.getHeight();
	}

	/**
	 * Returns to the pull look: pull label, arrow shown with no rotation, and spinner stopped and
	 * hidden.
	 */
	public final void resetViews() {
		if(titleText != null)
			titleText.setText(pullLabel);
		arrowImage.setVisibility(VISIBLE);

		arrowImage.clearAnimation();
		progressImage.clearAnimation();
		progressImage.setVisibility(GONE);
		arrowImage.setVisibility(VISIBLE);
	}

	/**
	 * Hides only views that are VISIBLE, using INVISIBLE so the header keeps its size; views that
	 * are GONE stay GONE.
	 */
	public final void hideViews() {
		if(this.titleText.getVisibility() == VISIBLE) {
			this.titleText.setVisibility(INVISIBLE);
		}

		if(this.progressImage.getVisibility() == VISIBLE) {
			this.progressImage.setVisibility(INVISIBLE);
		}

		if(this.arrowImage.getVisibility() == VISIBLE) {
			this.arrowImage.setVisibility(INVISIBLE);
		}


		if(subtitleText.getVisibility() == VISIBLE){
			subtitleText.setVisibility(INVISIBLE);
		}

	}

	public final void showPullState() {
		if(titleText != null)
			titleText.setText(pullLabel);
		// Flips the arrow back only if its last animation was the release flip, so repeated pull
		// updates do not replay it.
		if(flipUp == this.arrowImage.getAnimation()) {
			this.arrowImage.startAnimation(flipDown);
		}

		if(subtitleText != null){
			// The subtitle shows only when it has text.
			if(TextUtils.isEmpty(subtitleText.getText())){
				subtitleText.setVisibility(GONE);
			}else{
				subtitleText.setVisibility(VISIBLE);
			}
		}
	}

	public final void showReleaseState() {
		// The release look shows the text set through setLoadingText.
		if(titleText != null)
			titleText.setText(loadingLabel);
		// Restarted on every call; handlePull calls this only on the change from pull to release.
		arrowImage.startAnimation(flipUp);
	}

	public final void showRefreshing() {
		if(titleText != null) {
			// The refreshing look shows the text set through setReleaseText.
			this.titleText.setText(releaseLabel);
			titleText.setVisibility(VISIBLE);
		}
		arrowImage.clearAnimation();
		arrowImage.setVisibility(INVISIBLE);
		progressImage.startAnimation(spinnerAnimation);
		progressImage.setVisibility(VISIBLE);
		if(subtitleText != null){
			subtitleText.setVisibility(GONE);
		}
	}

	public final void setArrowDrawable(Drawable drawable) {
		this.arrowImage.setImageDrawable(drawable);
		if (drawable != null) {
			int drawableH = drawable.getIntrinsicHeight();
			int drawableW = drawable.getIntrinsicWidth();
			ViewGroup.LayoutParams params = arrowImage.getLayoutParams();
			// Sizes the arrow to a square of the drawable's larger side and centres the drawable
			// in it with a translation matrix. Example: a drawable 24 wide by 40 high gives a 40
			// by 40 box, shifted 8 pixels right.
			params.width = params.height = Math.max(drawableH, drawableW);
			arrowImage.requestLayout();
			arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			matrix.postTranslate((params.width - drawableW) / 2.0F,
					(params.height - drawableH) / 2.0F);
			matrix.postRotate(0.0F, params.width / 2.0F, params.height / 2.0F);
			arrowImage.setImageMatrix(matrix);
		}
	}

	public void setSubText(String subText){
		if(subtitleText == null) return;
		// Empty or null text hides the subtitle without clearing it. Other text shows the subtitle
		// again only if it was GONE, so a subtitle left INVISIBLE by hideViews stays hidden.
		if(TextUtils.isEmpty(subText)){
			subtitleText.setVisibility(GONE);
		}else{
			subtitleText.setText(subText);
			if(GONE == subtitleText.getVisibility()){
				subtitleText.setVisibility(VISIBLE);
			}
		}
	}

	public void setPullText(String text){
		pullLabel = text;
	}

	public void setReleaseText(String text){
		releaseLabel = text;
	}

	public void setLoadingText(String text){
		loadingLabel = text;
	}
}
