/*
 * Shows the user account center: a fixed 50 dp header laid over a scroll view that stacks a user
 * panel and a loading content view, with the header's background fading in as the view scrolls. In
 * onCreate the activity registers as score, state and redeem listener with TaskPointManager and as
 * a listener with TaskManager; it registers with AppPrefs in onResume, and onDestroy removes all
 * five. Those callbacks run the actual UI updates by posting runnables from helper classes, which
 * read and write this activity's fields through the static accessors. Logging out goes from the
 * logout button through a confirmation dialog, and logout clears the user data held in prefs,
 * managers and DAOs.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountCenterPanel;
import unnamed.AccountPersonalBindRunnable;
import unnamed.AccountPersonalListRunnable;
import unnamed.AccountPersonalLoadRunnable;
import unnamed.AccountPersonalLoadView;
import unnamed.AccountPersonalPointRunnable;
import unnamed.AppInfoDao;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.BaseConfig;
import unnamed.BehaviorAnalyzer;
import unnamed.TaskRefreshListener;
import unnamed.ConfirmDialogListener;
import unnamed.DailyLotteryView;
import unnamed.DialogBuilder;
import unnamed.FavoritesDao;
import unnamed.FileCache;
import unnamed.FinishClickListener;
import unnamed.GiftDao;
import unnamed.HighPriorityTaskQueue;
import unnamed.ItemType;
import unnamed.LoadingDialog;
import unnamed.LoginStateUpdater;
import unnamed.LotteryInfo;
import unnamed.MarketActivity;
import unnamed.PersonalLayoutUpdater;
import unnamed.PersonalPrizeRefresher;
import unnamed.PersonalStateReset;
import unnamed.PushManager;
import unnamed.RecentGameManager;
import unnamed.RedeemedListener;
import unnamed.TaskStatusCallback;
import unnamed.ScrollNotifyView;
import unnamed.ShowDialogTask;
import unnamed.StateFrameLayout;
import unnamed.StateListener2;
import unnamed.TaskInfo;
import unnamed.TaskManager;
import unnamed.TaskPointManager;
import unnamed.UserCenterView;
import unnamed.UserWealthInfo;
import unnamed.ValueListener;
import unnamed.AppManagerCheckTask;
import unnamed.ViewUtils;
import unnamed.Logger;
import unnamed.NavigationPath;

public class AccountPersonalActivity extends MarketActivity implements
		ValueListener, View.OnClickListener, TaskStatusCallback, 
		RedeemedListener, StateListener2, TaskRefreshListener {

	/**
	 * Request code for the login prompt; a RESULT_OK result marks resultPending and shows the
	 * waiting dialog.
	 */
	protected static final int PROMPT_LOGIN_REQ_0 = 12;
	/**
	 * Request code for login; a RESULT_OK result shows the waiting dialog and sets needRefresh.
	 */
	protected static final int LOGIN_REQ_0 = 100;
	private AccountCenterPanel menuView;
	private ScrollView scrollView;
	private View headerView;
	private RelativeLayout scrollContent;
	private RelativeLayout rootLayout;
	private RelativeLayout.LayoutParams contentParams;
	private UserCenterView userPanel;

	private StateFrameLayout contentView;
	private DailyLotteryView userInfoView;
	
	/**
	 * Time in ms of the last accepted logout tap, or -1 before the first; taps within 1000 ms of
	 * it are ignored.
	 */
	private long time = -1l;
	private Button logout;
	private LoadingDialog waitingDialog;
	private boolean pending;
	/**
	 * Pixel height of userPanel: 190 dp when isLoggedIn is true and 130 dp otherwise; onResume
	 * raises it to 190 dp once a wallet exists.
	 */
	private int headerHeight = 0;
	/**
	 * Status bar height in pixels; it is subtracted when contentHeight is computed.
	 */
	private int height = 0;
	/**
	 * Height left below userPanel for the loading content view.
	 */
	private int contentHeight = 0;
	private List tasks = new ArrayList();
	private LotteryInfo statsHelper = new LotteryInfo();
	private UserWealthInfo userWealthInfo = new UserWealthInfo();
	private List pendingItems = new ArrayList();
	/**
	 * Kept as single instances so onScoreChanged posts the same runnable objects each time.
	 */
	private Runnable refreshRunnable = new PersonalStateReset(this);
	private Runnable loadCompleteRunnable = new PersonalLayoutUpdater(this);
	/**
	 * Holds the last score passed to onScoreChanged; helper classes read it through getPageIndex.
	 */
	private int pageIndex;
	private Thread loadThread;
	/**
	 * Declared volatile, so a value written through setResultPending is seen by reads on other
	 * threads.
	 */
	private volatile boolean resultPending;
	private boolean needRefresh;

	// Accessors used by the helper classes of this screen
	public static int setHeaderHeight(AccountPersonalActivity activity, int headerHeight) {
		activity.headerHeight = headerHeight;
		return headerHeight;
	}

	public static StateFrameLayout getContentView(AccountPersonalActivity activity) {
		return activity.contentView;
	}

	public static LoadingDialog setWaitingDialog(AccountPersonalActivity activity, LoadingDialog waitingDialog) {
		activity.waitingDialog = waitingDialog;
		return waitingDialog;
	}

	public static Thread setLoadThread(AccountPersonalActivity activity, Thread loadThread) {
		activity.loadThread = loadThread;
		return loadThread;
	}

	public static boolean setResultPending(AccountPersonalActivity activity, boolean resultPending) {
		activity.resultPending = resultPending;
		return resultPending;
	}

	public static int getContentHeight(AccountPersonalActivity activity) {
		return activity.contentHeight;
	}

	public static void refreshCollectCount(AccountPersonalActivity activity, int count) {
		activity.updateCollectCount(count);
	}

	public static boolean setNeedRefresh(AccountPersonalActivity activity, boolean needRefresh) {
		activity.needRefresh = needRefresh;
		return needRefresh;
	}

	public static boolean isUserLoggedIn(AccountPersonalActivity activity) {
		return activity.isLoggedIn();
	}

	public static int getPageIndex(AccountPersonalActivity activity) {
		return activity.pageIndex;
	}

	public static void triggerRefreshUserInfo(AccountPersonalActivity activity) {
		activity.refreshUserInfo();
	}

	public static View getHeaderContent(AccountPersonalActivity activity) {
		return activity.buildHeaderContent();
	}

	public static void triggerUpdateHeaderColor(AccountPersonalActivity activity) {
		activity.updateHeaderColor();
	}

	public static void triggerLogout(AccountPersonalActivity activity) {
		activity.logout();
	}

	public static UserCenterView getUserPanel(AccountPersonalActivity activity) {
		return activity.userPanel;
	}

	public static int getHeaderHeight(AccountPersonalActivity activity) {
		return activity.headerHeight;
	}

	public static boolean isResultPending(AccountPersonalActivity activity) {
		return activity.resultPending;
	}

	public static boolean isNeedRefresh(AccountPersonalActivity activity) {
		return activity.needRefresh;
	}

	public static LoadingDialog getWaitingDialog(AccountPersonalActivity activity) {
		return activity.waitingDialog;
	}

	public static AccountCenterPanel getMenuView(AccountPersonalActivity activity) {
		return activity.menuView;
	}

	public static DailyLotteryView getUserInfoView(AccountPersonalActivity activity) {
		return activity.userInfoView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The same id is passed to NavigationPath.removeBackwardTo in onDestroy.
		NavigationPath.appendPath(38797312);
		super.onCreate(savedInstanceState);
		TaskPointManager.getInstance().addScoreListener(this);
		// buildPage creates rootLayout and contentView, so it must run before setContentView and
		// before contentView.load.
		buildPage();
		setContentView(this.rootLayout);
		this.contentView.load();
		TaskPointManager.getInstance().addStateListener(this);
		TaskPointManager.getInstance().addRedeemListener(this);
		TaskManager.getInstance(this).removeTypedListeners(2);
		TaskManager.getInstance(this).addListener(this);
		BehaviorAnalyzer.getInstance(this).recordEvent("USER_CENTER_5500", 1);
	}

	private boolean isLoggedIn() {
		return !AppPrefs.getInstance(this).hasLandToken();
	}

	private View createContentView() {
		this.contentView = new AccountPersonalLoadView(this, this);
		return this.contentView;
	}

	private void refreshUserInfo() {
		// Does nothing until buildPage has created userPanel. Wallet counts update only when a
		// wallet exists; favorite, gift and recent-game counts are always read from prefs, but
		// updateCollectCount applies its count only for a logged-in user.
		if (this.userPanel != null) {
			UserWealthInfo wallet = TaskPointManager.getInstance().getWallet();
			if (wallet != null)
				this.userPanel.getMenuView().updateCounts(wallet
						.buildWealthItems());
			updateCollectCount(AppPrefs.getInstance(getApplicationContext())
					.getFavCount());
			this.userPanel.getMenuView().updateCount(ItemType.GIFT,
					AppPrefs.getInstance(this).getGiftCount());
			this.userPanel.getMenuView().updateCount(ItemType.RECENT_GAME,
					AppPrefs.getInstance(this).getRecentGameCount());
		}
	}

	private View buildHeaderContent() {
		RelativeLayout layout = new RelativeLayout(this);
		this.userInfoView = new DailyLotteryView(this);
		// Ids 2 and 3 give the BELOW rule a target, so menuView sits under userInfoView.
		this.userInfoView.setId(2);
		this.userInfoView.setVisible(false);
		this.contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(this.userInfoView, this.contentParams);
		this.menuView = new AccountCenterPanel(this, this.scrollView);
		this.menuView.setId(3);
		this.contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.contentParams.addRule(RelativeLayout.BELOW, this.userInfoView.getId());
		layout.addView(this.menuView, this.contentParams);
		this.menuView.updateData(TaskPointManager.getInstance()
				.buildPageItems(2),
				TaskManager.getInstance(this).getTasks(3));
		refreshUserInfo();
		this.logout = this.menuView.getLogoutButton();
		// Id 4 is the case onClick handles to open the logout confirmation.
		this.logout.setId(4);
		this.logout.setOnClickListener(this);
		if (this.userInfoView != null
				&& TaskPointManager.getInstance().getTaskType() != null) {
			this.userInfoView.setText(TaskPointManager.getInstance()
					.getTaskType().getGiftDesc());
			this.userInfoView.setText(TaskPointManager.getInstance()
					.getTaskType().getRemark());
		}
		return layout;
	}
	private void updateHeaderColor() {
		// Keeps the theme colour's RGB and changes only its alpha with the scroll position.
		int color = getThemeColor(R.color.personal_center_headersuspension);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int argb = 0x0;
		// At scrollY 0 or less, the header is fully transparent and userPanel is not read, so
		// buildPage can call this before userPanel exists, since a new scroll view sits at 0.
		if (this.scrollView.getScrollY() <= 0) {
			argb = Color.argb(0, r, g, b);
		} else if (this.scrollView.getScrollY() >(this.userPanel.getHeight() - this.headerView.getHeight())) {
			argb = Color.argb(255, r, g, b);
		} else {
			// This branch runs only for 0 < scrollY <= range, so the range is at least 1 and
			// computeHeaderAlpha never divides by zero.
			int alpha = computeHeaderAlpha(this.scrollView.getScrollY());
			argb = Color.argb(alpha, r, g, b);
		}
		this.headerView.setBackgroundColor(argb);
	}
	private int computeHeaderAlpha(int scrollY) {
		// Example: userPanel 570 px and headerView 150 px give a range of 420; scrollY 210 gives
		// progress 0.5 and alpha (int)(255 * 0.5) = 127.
		int factor = this.userPanel.getHeight() - this.headerView.getHeight();
		float progress = ((float) scrollY) / factor;
		// Clamped so that alpha never goes above 255.
		progress = (progress >= 1.0F ? 1 : progress);
		int alpha = (int) (0xFF * progress);
		return alpha;
	}

	@SuppressLint("NewApi")
	private View buildPage() {
		boolean isMenuDot = AppPrefs.getInstance(this).getMenuDotState();
		if (isMenuDot)
			AppPrefs.getInstance(this).isMenuDotShown();
		this.rootLayout = new RelativeLayout(this);
		this.contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		this.scrollView = new ScrollNotifyView(this, this);
		// Over-scroll effects are turned off only on versions above Gingerbread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
			this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.scrollView.setFadingEdgeLength(0);
		this.rootLayout.addView(this.scrollView, contentParams);
		this.scrollContent = new RelativeLayout(this);
		this.scrollView.addView(this.scrollContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.headerView = createHeaderLayout();
		updateHeaderColor();
		this.contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				dip2px(50.0F));
		this.contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Added after the scroll view, so the header draws over the scrolling content.
		this.rootLayout.addView(this.headerView, this.contentParams);
		this.userPanel = new UserCenterView(this);
		this.userPanel.setId(1);// 设置界面控件的标识ID，参数为必须一个整型值
		this.headerHeight = dip2px(190.0F);
		// The status bar height is subtracted from screenHeight below.
		this.height = ViewUtils.getStatusBarHeight(getApplicationContext());
		if (isLoggedIn()) {
			this.headerHeight = dip2px(190.0F);
		} else {
			this.headerHeight = dip2px(130.0F);
		}
		// Example: screenHeight 1920, a 190 dp header at 3 px per dp (570) and a 72 px status bar
		// give contentHeight 1278.
		this.contentHeight = TaskPointManager.screenHeight - headerHeight
				- this.height;
		this.contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
		this.scrollContent.addView(this.userPanel, this.contentParams);
		if (!isLoggedIn())
			this.userPanel.getMenuView().setVisibility(View.GONE);
		this.contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
		this.contentParams.addRule(RelativeLayout.BELOW, this.userPanel.getId());
		// createContentView also assigns contentView, which onCreate then loads.
		this.scrollContent.addView(createContentView(), this.contentParams);
		return this.rootLayout;
	}

	@Override
	public void onClick(View view) {
		// Only the logout button, id 4, acts here; the header layout uses this listener too, but
		// it has no id set, so it falls to default.
		switch (view.getId()) {
		case 4:
			// Example: a tap 500 ms after the last accepted one is ignored; at 1001 ms dialog 14
			// is shown and the new time is recorded.
			if ((this.time >= 0L)
					&& (System.currentTimeMillis() - this.time <= 1000L))
				return;
			showDialogSafe(14, (Bundle) null);
			this.time = System.currentTimeMillis();
			BehaviorAnalyzer.getInstance(this)
					.recordEvent("USER_CENTER_5500", 7);
			break;
		default:
			break;
		}
	}

	private View createHeaderLayout() {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setOnClickListener(this);
		getDimensionPixel(R.dimen.action_nave_icon_left_padding);
		TextView titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(getThemeColor(R.color.personal_center_header_title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixel(R.dimen.action_title_text_size));
		titleView.setSingleLine(true);
		titleView.setText(getThemeString(R.string.personalcenter));
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setClickable(true);
		Drawable backIcon = getThemeDrawable(R.drawable.navi_back);
		// setCompoundDrawables draws a drawable only with bounds set, so its intrinsic size is
		// applied first.
		backIcon.setBounds(0, 0,
				backIcon.getIntrinsicWidth(),
				backIcon.getIntrinsicHeight());
		titleView.setCompoundDrawables(backIcon, null, null, null);
		titleView.setBackgroundDrawable(getThemeDrawable(R.drawable.actionbar_navi));
		titleView.setPadding(dip2px(10.0F), 0,
				getDimensionPixel(R.dimen.action_title_right_padding), 0);
		// Tapping the title is the back action for this screen.
		titleView.setOnClickListener(new FinishClickListener(this));
		this.contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout.addView(titleView,
				contentParams);
		return layout;
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		// Id 14 is the logout confirmation opened from onClick; ConfirmDialogListener receives its
		// content clicks.
		case 14:
			dialog = new DialogBuilder(this)
					.setTitle(getThemeString(R.string.set_off_title))
					.setMessage(getThemeString(R.string.set_off_mssage))
					.setContentClickListener(new ConfirmDialogListener(this))
					.getDialog();
			break;
		default:
			// Any other id falls back to the superclass.
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	private void logout() {// 注销并修改数据库
		// This path id differs from the one that onCreate appends.
		NavigationPath.appendPath(38797323);
		TaskManager.getInstance(this).setCurrentTask((TaskInfo) null);
		AppPrefs prefs = AppPrefs.getInstance(this);
		// Clears login info and wallet first, then recent games, the stored counts, and the
		// favorite, gift and app-info tables.
		prefs.clearLoginInfo();
		TaskPointManager.getInstance().resetWallet();
		prefs.setInviteInstallInfoTimestamp(0L);
		RecentGameManager recentGameManager = RecentGameManager
				.getInstance(this);
		recentGameManager.removeStaleGames(false);
		recentGameManager.setUpdating(false);
		recentGameManager.removeRecentGames();
		new FileCache(this, "GET_DATA_CNT").close();
		prefs.setRecentGameCount(0);
		prefs.setGiftCount(0);
		PushManager.getInstance(this).startIfNeeded();
		FavoritesDao.getInstance(this).deleteAll();
		GiftDao.getInstance(this).deleteAll();
		AppInfoDao.getInstance(this).deleteAll();
		prefs.setWellChosenLastTime(0);
		TaskManager.getInstance(this).setCurrentTask((TaskInfo) null);
		AppManager.getInstance(this).clearFavorites();
		AppSettings.getInstance(this).setFavorite(false);
		AppSettings.getInstance(this).setPushCloud(false);
		// ShowDialogTask and AppManagerCheckTask both go to the high-priority queue, with the
		// toast shown between them.
		scheduleLogoutTask();
		showToastSafe(R.string.set_logout_successful, 0);
		HighPriorityTaskQueue.execute(new AppManagerCheckTask(this));
	}

	private void scheduleLogoutTask() {
		HighPriorityTaskQueue.execute(new ShowDialogTask(this));
	}

	@Override
	protected void onDestroy() {
		// Removes each listener registered in onCreate and onResume, so the singletons stop
		// calling into a destroyed activity.
		TaskPointManager.getInstance().removeStateListener(this);
		TaskPointManager.getInstance().removeScoreListener(this);
		TaskPointManager.getInstance().removeRedeemListener(this);
		TaskManager.getInstance(this).removeListener(this);
		AppPrefs.getInstance(this).removeListener(this);
		if (this.userPanel != null) {
			this.userPanel.release();
		}
		super.onDestroy();
		// Unwinds the navigation path back to the id appended in onCreate.
		NavigationPath.removeBackwardTo(38797312, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
		TaskPointManager.getInstance().resetItemCounts();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; any other result changes no state.
		if ((requestCode == PROMPT_LOGIN_REQ_0) && (resultCode == -1)) {
			this.resultPending = true;
			// Storing the dialog also makes onScoreChanged post its reset at once instead of after
			// 1200 ms.
			this.waitingDialog = new LoadingDialog(this);
			this.waitingDialog.setMessage(R.string.waiting);
			this.waitingDialog.display();
		} else if ((requestCode == LOGIN_REQ_0) && (resultCode == -1)) {
			this.waitingDialog = new LoadingDialog(this);
			this.waitingDialog.setMessage(R.string.waiting);
			this.waitingDialog.display();
			this.needRefresh = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onValueChanged(String key, Object oldValue, Object newValue) {
		// Change notifications are dropped once the activity is finishing; otherwise the UI update
		// is posted.
		if (!isFinishing()) {
			post(new LoginStateUpdater(this, key, newValue));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and removed only in onDestroy.
		AppPrefs.getInstance(this).addListener(this);
		Logger.verbose("onResume login=" + isLoggedIn() + ", userWealthInfo="
				+ this.userWealthInfo);
		// A page built while logged out has a 130 dp panel; once logged in with a wallet, the
		// panel goes back to 190 dp and its menu is shown.
		if ((isLoggedIn())
				&& (TaskPointManager.getInstance().getWallet() != null)) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.userPanel
					.getLayoutParams();
			headerHeight = dip2px(190.0F);
			this.userPanel.getMenuView().setVisibility(View.VISIBLE);
			layoutParams.height = this.headerHeight;
			refreshUserInfo();
		}
	}

	private void updateCollectCount(int count) {
		// Counts change only for a logged-in user with a built panel.
		if ((isLoggedIn()) && (this.userPanel != null)
				&& (this.userPanel.getMenuView() != null))
			this.userPanel.getMenuView().updateCount(ItemType.COLLECT, count);
	}

	@Override
	public void onScoreChanged(int score) {
		this.pageIndex = score;
		// Without a waiting dialog the reset runs 1200 ms later; with one it is posted at once.
		if (this.waitingDialog == null) {
			postDelayed(this.refreshRunnable, 1200L);
		} else {
			post(this.refreshRunnable);
		}
		// A load thread that is still running is interrupted before loadCompleteRunnable is
		// posted.
		if ((this.loadThread != null) && (this.loadThread.isAlive())) {
			Logger.verbose(getClass().getSimpleName() + ",loadPage interrupted ");
			this.loadThread.interrupt();
		}
		post(this.loadCompleteRunnable);
		Logger.verbose("uCenterInfoNotyfy");
	}

	@Override
	public void onComplete() {
		// The list refresh is posted rather than run directly.
		post(new AccountPersonalListRunnable(this));
	}

	@Override
	public void onRedeemed(BaseConfig config) {
		// Ignored until buildHeaderContent has created menuView.
		if (this.menuView != null) {
			post(new AccountPersonalBindRunnable(this, config));
		}
	}

	@Override
	public void onStateChanged(int state) {
		// States 1, 2 and 3 post the load, point and prize-refresh runnables; any other state is
		// ignored. States 2 and 3 also need a logged-in user with a built menu view.
		if (state == 1) {
			if (this.menuView != null) {
				post(new AccountPersonalLoadRunnable(this));
			}
		} else if (state == 2) {
			Logger.debug("==== " + this + " onUserPointDataChange "
					+ TaskPointManager.getInstance().getPoints());
			if (isLoggedIn() && this.userPanel != null
					&& this.userPanel.getMenuView() != null)
				post(new AccountPersonalPointRunnable(this));
		} else if (state == 3) {
			Logger.debug("==== " + this + " onUserGiftDataChange "
					+ TaskPointManager.getInstance().getScore());
			if (isLoggedIn() && this.userPanel != null
					&& this.userPanel.getMenuView() != null)
				post(new PersonalPrizeRefresher(this));
		}
	}
}
