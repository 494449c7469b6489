/*
 * Builds the startup splash screen for the market activity and drives what follows it. start()
 * either skips the splash when the feature is disabled or shows one, using a loaded SplashInfo ad
 * when it has a bitmap and the bundled image otherwise, and then queues background loading. The
 * splash is left through enterMarket, reached from the countdown, the skip button, an ad click, a
 * delayed post from launchFromAd or a click on this view. enterMarket then triggers an update
 * check or the one-time login flow. createDialog builds the numbered startup dialogs, whose
 * listener classes call back into start(), enterMarket or the activity's exit methods.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.ui.MainActivity;
import com.azyx.R;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashView extends FrameLayout implements View.OnClickListener {

	/**
	 * Runnable that showSplash posts after the splash duration; each post creates a new one.
	 */
	ToggleableRunnable skipTask;
	MainActivity activity;
	AppPrefs settings;
	AppManager appManager;
	AppSettings launchPrefs;

	/**
	 * Splash display time in milliseconds, derived from the ad timeout in seconds; a value of 0
	 * makes skipTask use a 2000 ms delay.
	 */
	int splashDuration = 0;
	/**
	 * This field is static, so the class rather than the instance holds the last inflated splash
	 * layout, and each showSplash call replaces it.
	 */
	private static View splashView = null;
	/**
	 * Set only after a 200 reply in uploadDeviceInfo, so later calls on this instance skip the
	 * upload.
	 */
	private boolean reported = false;
	/**
	 * Set when start() takes the feature-disabled branch, in which no splash is shown.
	 */
	boolean pendingStart;

	/**
	 * When true, enterMarket runs startLoginFlow instead of the plain update check.
	 */
	boolean loggedIn = false;
	/**
	 * Guards startLoginFlow so its tasks are queued at most once per instance, even when it is
	 * called from several threads.
	 */
	private AtomicBoolean loginStarted = new AtomicBoolean(false);
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	

	/**
	 * Seconds left on the visible countdown; CountdownTickRunnable lowers it by one per tick.
	 */
	int countdownSeconds = 0;
	/**
	 * Copied from SplashInfo.isCached(); when true, the countdown shows and a skippable ad gets no
	 * skipTask.
	 */
	boolean showTimer = false;
	/**
	 * Created by startCountdown and cancelled by enterMarket.
	 */
	private Timer countdownTimer;
	
	/**
	 * Caches the preference, app-manager and settings singletons and reads the display metrics. It
	 * also installs a new SplashManager as the application's account, and showSplash later asks
	 * that account for the splash ad.
	 */
	public SplashView(MainActivity activity) {
		super(activity);
		this.setBackgroundResource(R.color.bg_color);

		this.activity = activity;
		settings = AppPrefs.getInstance(this.activity);
		appManager = AppManager.getInstance(this.activity);
		launchPrefs = AppSettings.getInstance(this.activity);
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		final MarketApplication app = this.activity.getMarketApplication();
		app.setAccount(new SplashManager(app));

	}
	
	/**
	 * Entry point, which the retry and accept dialog listeners also call again. preloadData runs
	 * on both branches, so every call queues a login-result task.
	 */
	public void start() {
		if (settings.isFeatureDisabled()) {
			pendingStart = true;
			clearSplash();
			settings.saveGuideState();
		} else {
			showSplash();
		}
		preloadData();
	}

	/**
	 * Loads the splash for the current time and picks the bitmap. It wires the skip, ad-click,
	 * animation and countdown behaviour, scales the image to the screen's short side, swaps the
	 * layout in, and schedules skipTask unless the countdown ends the splash.
	 */
	private void showSplash() {
		SplashInfo splashInfo = activity.getMarketApplication().getAccount().loadSplash(System.currentTimeMillis());
		Bitmap bt = null;
		splashView = activity.inflate(R.layout.start_splash);
		ImageView iv = (ImageView) splashView.findViewById(R.id.splash_image);
		ImageView ivweb = (ImageView) splashView.findViewById(R.id.splash_web_add);
		RelativeLayout layout_skip = (RelativeLayout) splashView.findViewById(R.id.btn_skip_lay);
		TextView txtTimer = (TextView) splashView.findViewById(R.id.txt_timer);

		BitmapDrawable drawable = null;
		// With no ad or no ad bitmap, the bundled image and themed footer are used, and
		// splashDuration, countdownSeconds and showTimer keep their earlier values.
		if (splashInfo == null || splashInfo.getLogoBitmap() == null) {
			clearSplashImage(iv, drawable);
			// If decoding runs out of memory, bt and drawable stay null and the already cleared
			// image view stays empty.
			try {
				drawable = new BitmapDrawable(getResources(), bt = BitmapFactory.decodeResource(getResources(), R.drawable.bg_splash));
			} catch (OutOfMemoryError e) {
				Logger.e(e.toString());
			}
			ivweb.setImageDrawable(activity.getThemeDrawable(R.drawable.bg_web_start));
			ivweb.setPadding(0, 0, 0, activity.dip2px(45));
		} else {
			bt = splashInfo.getLogoBitmap();
			// The timeout is in seconds; for example, 3 gives a splashDuration of 3000 ms and a
			// countdownSeconds of 3.
			splashDuration = splashInfo.getTimeout() * 1000;
			countdownSeconds = splashDuration / 1000;
			int type = splashInfo.getType();
			showTimer = splashInfo.isCached();
			int maxHeight = splashInfo.getMaxHeight();
			clearSplashImage(iv, drawable);
			drawable = new BitmapDrawable(getResources(), bt);

			BehaviorAnalyzer.getInstance(activity).recordEvent("SPLASH_AD",
					1);

			Bitmap bmLogo = splashInfo.getThumbnailBitmap();
			// Only skippable ads get the skip button and the ad click. A maxHeight of 2 fades the
			// image in and hands the skip and timer views to SplashAnimationListener; otherwise
			// the skip button shows at once and the countdown starts if showTimer is set.
			if (splashInfo.isSkip()) {
				layout_skip.setOnClickListener(new SkipSplashClickListener(this));
				iv.setOnClickListener(new AdClickListener(this,splashInfo));
				if (maxHeight == 2) {
					// animation set
					animateSplash(iv, layout_skip, txtTimer);
				} else {
					layout_skip.setVisibility(View.VISIBLE);
					if (showTimer) {
						startCountdown(txtTimer);
					}
				}
			}
			
			// An ad with type 2 and maxHeight 2 shows its thumbnail in the footer on white, or
			// hides the footer when it has none; every other ad hides the footer.
			if (type == 2 && maxHeight == 2) {
				if (bmLogo != null) {
					ivweb.setImageDrawable(new BitmapDrawable(bmLogo));
					ivweb.setBackgroundColor(Color.WHITE);
					ivweb.setPadding(0, 0, 0, activity.dip2px(5));
				} else {
					ivweb.setVisibility(View.GONE);
				}
				splashInfo.setLogoBitmap(null);
			}else{
				ivweb.setVisibility(View.GONE);
			}
		}

		// The scale is the screen's shorter side divided by the bitmap width, applied to both
		// axes; for example, a 720x1280 screen and a 1080-wide bitmap give 720/1080 ≈ 0.667.
		if (bt != null) {
			int startBmpWidth = bt.getWidth();
			Display display = this.activity.getWindowManager().getDefaultDisplay();
			int phoneWidth = display.getWidth();
			int phoneHeight = display.getHeight();

			int minLength = phoneWidth > phoneHeight ? phoneHeight : phoneWidth;
			float widthscale = (float) minLength / startBmpWidth;
			Matrix matrix = new Matrix();
			matrix.setScale(widthscale, widthscale);
			iv.setImageMatrix(matrix);
			iv.setScaleType(ImageView.ScaleType.MATRIX);
		}
		if (drawable != null) {
			iv.setImageDrawable(drawable);
		}
		
		// Clearing first means repeated start() calls replace the splash instead of stacking
		// layouts.
		this.removeAllViews();
		this.addView(splashView, new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A skippable countdown ad ends through the countdown, so skipTask is posted in every
		// other case, after splashDuration or after 2000 ms when that is 0. When showTimer is
		// false the second test is not evaluated, so a null splashInfo is not read here.
		if (!showTimer || !splashInfo.isSkip()){
			skipTask = new ToggleableRunnable(this);
			activity.postDelayed(skipTask,splashDuration == 0?2000:splashDuration);
		}
	}

	/**
	 * Fades the ad image from transparent to opaque over 500 ms after a 500 ms delay;
	 * SplashAnimationListener receives the skip and timer views for the fade's events.
	 */
	private void animateSplash(ImageView iv, RelativeLayout layout_skip, TextView txtTimer) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		iv.setAnimation(anim);
		anim.setAnimationListener(new SplashAnimationListener(this, layout_skip, txtTimer));
		anim.setStartOffset(500);
		anim.setDuration(500);
		anim.start();
	}

	private void clearSplash() {
	}

	/**
	 * Unless the intent carries the ebook extra, this sets the application's active flag from
	 * network state, showing the offline toast and page 4 when offline. It then starts the login
	 * flow or a background update check, dismisses the overlay, and stops any countdown.
	 */
	final void enterMarket() {
		Logger.debug( ">>>> enterMarket isLogin: mActivity" + activity );
		if (activity != null) {
			boolean toEbook = false;
			try {
				// Any exception while reading the extra is swallowed and counts as false.
				toEbook = activity.getIntent().getBooleanExtra(
						"EXTRA_TO_EBOOK", false);
			} catch (Exception e) {
			}
			if (!toEbook) {
				if (MarketApplication.isNetworkUnavailable()) {
					activity.getMarketApplication().setActive(true);
					activity.showToastSafe(R.string.offline_splash, Toast.LENGTH_LONG);
					activity.showPage(4, 0);
				} else {
					activity.getMarketApplication().setActive(false);
				}
			}
			Logger.debug( ">>>> isLogin:" + loggedIn );
			if (loggedIn) {
				startLoginFlow();
			} else {
				HighPriorityTaskQueue.execute(new CheckAppUpdateRunnable(this));
			}

			activity.dismissOverlayOnUi();
			// Cancelling stops further ticks from being scheduled, and the null lets a later
			// startCountdown create a new Timer.
			if (countdownTimer != null){
				countdownTimer.cancel();
				countdownTimer = null;
			}
		}
	}

	/**
	 * Queues LoginResultRunnable on the high-priority queue; every start() reaches this.
	 */
	private void preloadData(){
		HighPriorityTaskQueue.execute(new LoginResultRunnable(this));
	}

	/**
	 * getAndSet returns the old value, so only the first caller sees false and queues the startup
	 * tasks, the app-manager sync and the launch-state check; later calls do nothing.
	 */
	final void startLoginFlow() {
		boolean wasStarted = loginStarted.getAndSet(true);
		if (!wasStarted) {
			SerialTaskExecutor.execute(new StartupTasksRunnable(this));
			HighPriorityTaskQueue.execute( new AppManagerSyncRunnable(this));
			checkLaunchState();
		}
	}

	/**
	 * Queues the record upload on SerialTaskExecutor, the same executor that takes the startup and
	 * channel-id tasks.
	 */
	final void reportStartup() {
		SerialTaskExecutor.execute(new BattleRecordUploadRunnable(this));
	}

	/**
	 * An account load is needed unless a channel was submitted and the saved ids still match: with
	 * no submitted channel it loads, with a submitted but mismatched channel it loads, and with a
	 * submitted, matching channel it skips.
	 */
	private void checkLaunchState() {
		boolean needAccount = true;
		if (AppPrefs.getInstance(activity).hasSubmitChannel()){
			if (!isSavedAccountValid(activity)) {
				needAccount = true;
			} else {
				needAccount = false;
			}	
		} 
		
		if (needAccount){
			 loadAccountAsync(activity);
		}
	}
	
	/**
	 * Returns true only when getRequiredPermissions gives exactly two entries and the stored
	 * system and third channel ids equal the first and second in that order; any null or any other
	 * length gives false.
	 */
	private boolean isSavedAccountValid(Context context) {
		String channelId = AppPrefs.getInstance(context).getSystemChannelId();
		String thridChannelId = AppPrefs.getInstance(context).getThirdChannelId();
		String[] reqPermission = MarketApplication.getInstance().getRequiredPermissions();
		return reqPermission != null && reqPermission.length == 2 && channelId != null
				&& thridChannelId != null && channelId.equals(reqPermission[0])
				&& thridChannelId.equals(reqPermission[1]);

	}

	private void loadAccountAsync(Context context) {
		SerialTaskExecutor.execute(new ChannelIdRunnable(this, context));
	}

	public void refreshAppManager() {
		AppManager.getInstance(activity.getApplicationContext()).reloadAllUpdates();
	}

	/**
	 * Sends the four keyword requests as one batch, with each request object serving as both
	 * argument and response target, in the same order in both lists.
	 */
	public final void runStartupTasks() {
		SearchSuggestKeywordsRequest ssr = new SearchSuggestKeywordsRequest(activity);
		TopKeywordsRequest tkr = new TopKeywordsRequest(activity);
		SearchHotKeywordsProtocol shk = new SearchHotKeywordsProtocol(activity);
		DefaultKeywordsRequest dkr = new DefaultKeywordsRequest(activity);
		BatchCallRequest batchCall = new BatchCallRequest(activity);
		batchCall.setRequestArgs(ssr, tkr, shk, dkr).setResponseArgs(ssr, tkr, shk, dkr).execute();
	}

	/**
	 * Posts device info with the resolved URL and the getFlngmKey value. Only a 200 code marks the
	 * upload reported, returns true and, when the URL is non-empty, saves pnsf; any other code
	 * returns false and leaves a later retry possible.
	 */
	public boolean uploadDeviceInfo() {
		boolean result = false;
		if (!reported) {
			String pnsf = DeviceInfo.getPnsf(activity);
			String url = NetworkClient.getInstance(activity).resolveUrl(
					pnsf, false);
			PostRomInfoRequest prir = new PostRomInfoRequest(activity);
			int code = prir.setRequestArgs(new Object[] { url, settings.getFlngmKey() }).execute();
			if (200 == code) {
				reported = true;
				if (!TextUtils.isEmpty(url))
					AppPrefs.getInstance(activity.getApplicationContext())
							.setPnsf(pnsf);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Falls back from the display id to ro.modversion and then to an empty string; if a read
	 * throws, it returns the modversion read so far, which may be empty.
	 */
	final String getRomVersion() {
		String romVersion = "";
		String displayId;
		try {
			String modVersion = DeviceInfo.getSystemProperty("ro.modversion");
			displayId = DeviceInfo.getSystemProperty("ro.build.display.id");
			if (modVersion != null && !modVersion.equals("")) {
				romVersion = modVersion;
			}
			// The display id takes priority over the mod version
			if (displayId != null && !displayId.equals("")) {
				return displayId;
			}
			displayId = romVersion;
		} catch (Exception e) {
			displayId = romVersion;
			Logger.logException(e);
		}
		return displayId;
	}
	
	/**
	 * Lets this view act as a click listener that leaves the splash.
	 */
	@Override
	public void onClick(View v) {
		enterMarket();
	}
	
	/**
	 * In debug builds with Tad enabled, this shows dialog 23 and returns false; otherwise it
	 * returns true.
	 */
	public boolean checkDebugDisclaimer() {
		if (Settings.IS_DEBUG && settings.isTadEnabled()) {
			activity.showDialog(23);
			return false;
		}
		return true;
	}

	/**
	 * Builds the startup dialog for an id from 16 to 23 and returns null for any other id. Every
	 * dialog gets the shared key and cancel listeners and ignores touches outside it; the checkbox
	 * dialogs reuse the dialog_no_sdcard layout.
	 */
	public Dialog createDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// The positive button records acceptance only when the box is ticked and then restarts;
		// the negative button kills the process.
		case 17: {
			View v = activity.inflate(R.layout.dialog_no_sdcard);
			TextView msg = ((TextView) v.findViewById(R.id.txt_msg));
			final CheckBox chkRemember = ((CheckBox) v.findViewById(R.id.chk_remember));
			chkRemember.setButtonDrawable(activity.getThemeDrawable(R.drawable.btn_checkbox));
			chkRemember.setText(R.string.never_show_tip);
			msg.setText(R.string.zte_disclaimer_msg);
			dialog = new DialogBuilder(activity).setTitle(R.string.zte_disclaimer_title).setContentView(v)
					.setPositiveText(R.string.ok).setPositiveListener(new CheckRememberDialogClickListener(this, chkRemember))
					.setNegativeText(R.string.exit).setNegativeListener(new ExitKillDialogClickListener(this)).create();
			dialog.setOnKeyListener(keyListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}

		// Texts are resolved to strings before being set. Accepting disables Tad if the box is
		// ticked, and exiting goes through exitMarket.
		case 21: {
			View v = activity.inflate(R.layout.dialog_no_sdcard);
			TextView msg = ((TextView) v.findViewById(R.id.txt_msg));
			final CheckBox chkRemember = ((CheckBox) v.findViewById(R.id.chk_remember));
			chkRemember.setButtonDrawable(activity.getThemeDrawable(R.drawable.btn_checkbox));
			String neverShowTip = activity.getString(R.string.flow_never_show_tip);
			String disclaimerMsg = activity.getString(R.string.flow_disclaimer_msg);
			String title = activity.getString(R.string.coolpad_disclaimer_title);
			String accepted = activity.getString(R.string.accepted);
			chkRemember.setText(neverShowTip);
			msg.setText(disclaimerMsg);
			dialog = new DialogBuilder(activity)
					.setTitle(title)
					.setContentView(v)
					.setPositiveText(accepted)
					.setPositiveListener(new CheckRememberSettingsListener(this, chkRemember))
					.setNegativeText(R.string.exit)
					.setNegativeListener(new ExitMarketDialogClickListener(this))
					.create();

			dialog.setOnKeyListener(keyListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}

		// The positive button records the disclaimer acceptance if the box is ticked; exiting
		// kills the process.
		case 22: {
			View v = activity.inflate(R.layout.dialog_no_sdcard);
			TextView msg = ((TextView) v.findViewById(R.id.txt_msg));
			final CheckBox chkRemember = ((CheckBox) v.findViewById(R.id.chk_remember));
			chkRemember.setButtonDrawable(activity.getThemeDrawable(R.drawable.btn_checkbox));
			chkRemember.setText(R.string.flow_never_show_tip);
			msg.setText(R.string.flow_disclaimer_msg);
			dialog = new DialogBuilder(activity)
			.setTitle(R.string.coolpad_disclaimer_title)
			.setContentView(v)
			.setPositiveText(R.string.ok)
			.setPositiveListener(new CheckRememberHelperListener(this, chkRemember))
			.setNegativeText(R.string.exit)
			.setNegativeListener(new ExitKillDialogClickListener2(this))
			.create();
			
			
			dialog.setOnKeyListener(keyListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}

		// Network message dialog: proceeding clears Tmnn if the box is ticked, and exiting only
		// finishes the activity.
		case 20: {
			View v = activity.inflate(R.layout.dialog_no_sdcard);
			TextView msg = ((TextView) v.findViewById(R.id.txt_msg));
			final CheckBox chkRemember = ((CheckBox) v.findViewById(R.id.chk_remember));
			chkRemember.setButtonDrawable(activity.getThemeDrawable(R.drawable.btn_checkbox));
			chkRemember.setText(R.string.never_show_tip);
			msg.setText(R.string.dialog_network_message);
			dialog = new DialogBuilder(activity)
			.setTitle(R.string.coolpad_disclaimer_title)
			.setContentView(v)
			.setPositiveText(R.string.dialog_proceed)
			.setPositiveListener(new CheckRememberAcceptListener(this, chkRemember))
			.setNegativeText(R.string.exit)
			.setNegativeListener(new FinishDialogClickListener4(this))
			.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnKeyListener(keyListener);
			break;
		}

		// Message-only dialog with no button texts set here: the positive button restarts and the
		// negative button finishes.
		case 19: {
			dialog = new DialogBuilder(activity).setTitle(R.string.moto_disclaimer_title)
					.setMessage(R.string.philips_disclaimer_msg)
					.setPositiveListener(new RetryDialogClickListener2(this))
					.setNegativeListener(new FinishDialogClickListener3(this)).create();
			dialog.setOnKeyListener(keyListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}

		case 16: {
			dialog = new DialogBuilder(activity).setTitle(R.string.moto_disclaimer_title)
					.setMessage(R.string.moto_disclaimer_msg)
					.setPositiveListener(new RetryDialogClickListener(this))
					.setNegativeListener(new FinishDialogClickListener(this)).create();
			dialog.setOnKeyListener(keyListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}

		// The positive button records acceptTmd without any checkbox and restarts.
		case 18: {
			dialog = new DialogBuilder(activity).setTitle(R.string.coolpad_disclaimer_title)
					.setMessage(R.string.coolpad_disclaimer_msg)
					.setPositiveListener(new AcceptDialogClickListener(this))
					.setNegativeListener(new FinishDialogClickListener2(this)).create();
			dialog.setOnKeyListener(keyListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}

		// The checkbox is hidden, so nothing is remembered; accepting reruns start(), and exiting
		// calls exitMarket(true).
		case 23: {
			View v = activity.inflate(R.layout.dialog_no_sdcard);
			TextView msg = ((TextView) v.findViewById(R.id.txt_msg));
			final CheckBox chkRemember = ((CheckBox) v.findViewById(R.id.chk_remember));
			chkRemember.setButtonDrawable(activity.getThemeDrawable(R.drawable.btn_checkbox));
			chkRemember.setText(R.string.flow_never_show_tip);
			chkRemember.setVisibility(View.GONE);
			msg.setText(R.string.debug_disclaimer_msg);

			
			dialog = new DialogBuilder(activity)
			.setTitle(R.string.debug_disclaimer_title)
			.setContentView(v)
			.setPositiveText(R.string.accepted)
			.setPositiveListener(new RetryDialogClickListener3(this))
			.setNegativeText(R.string.exit)
			.setNegativeListener(new ExitMarketForceDialogClickListener(this))
			.create();
			
			dialog.setOnKeyListener(keyListener);
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);
			break;
		}
		}

		return dialog;
	}
	
	/**
	 * Detaches the image view's drawable and, when a drawable is passed, recycles its bitmap,
	 * which must not be drawn afterwards.
	 */
	private void clearSplashImage(ImageView v, BitmapDrawable d) {
		if (v != null) {
			v.setImageDrawable(null);
		}
		if (d != null) {
			d.getBitmap().recycle();
		}
	}
	
	/**
	 * Created during field initialization, before the constructor body sets activity; the listener
	 * reads splash.activity only when a key arrives.
	 */
	protected DialogInterface.OnKeyListener keyListener = new DialogKeyListener(this);
	
	protected DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);
	
	/**
	 * For tab buttons 0 and 1, a state of 1 is replaced by calling setNewTabBtnState with that
	 * index, and other states are left alone.
	 */
	final void resetDisclaimerFlags() {
		if (settings.getNewTabBtnState(0) == 1){
			settings.setNewTabBtnState(0);
		}
		if (settings.getNewTabBtnState(1) == 1){
			settings.setNewTabBtnState(1);
		}
	}
	
	/**
	 * Shows the starting count, then schedules ticks with no delay and a 1000 ms period. The first
	 * tick therefore fires at once: starting from 3, the display goes 3, then almost immediately
	 * 2, then 1, and enterMarket runs at 0.
	 */
	void startCountdown(TextView txtTimer) {
		txtTimer.setVisibility(View.VISIBLE);
		txtTimer.setText("" + countdownSeconds);
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTimerTask(this,txtTimer), 0, 1000);
	}
	
	/**
	 * When launch JSON is present, this parses it, sets the navigation path and dispatches the
	 * launch with the ad's key; when it is absent, the market is entered at once.
	 */
	void launchFromAd(SplashInfo conf) {
		String launch = conf.getLaunch();
		Logger.e("launch " + launch);
		if (!TextUtils.isEmpty(launch)) {
			try {
				// Posting before parsing means a JSONException still leaves the splash after 500
				// ms.
				postDelayed(new EnterMarketRunnable(this), 500);
				JSONObject json = new JSONObject(launch);
				LaunchBaseInfo info = LaunchRouter.getInstance()
						.parseLaunchInfo(json);
				NavigationPath.alterPath(13631488,
						131072);
				NavigationPath.appendPath(131077);
				LaunchRouter.getInstance().dispatchLaunch(info, activity,
						4, conf.getKey());

			} catch (JSONException e) {
				Logger.logException(e);
			}
		} else {
			enterMarket();
		}
	}
}
