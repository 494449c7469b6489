/*
 * A portrait-only slot-machine lottery screen in which three cyclic wheel views share one adapter,
 * start on random distinct items, and spin when the start button is tapped. loadData fills shared
 * fields with the prize list, per-draw info, the winner marquee, the draw state and the wallet,
 * using one combined request whose contents depend on hasLandToken(). A tap on start either sends
 * the user to log in or checks points; startSpin then scrolls the wheels, arms a timeout and
 * queues a draw runnable. The static accessors let those runnables and listeners read and change
 * the activity's private state, and onSpinFinished picks the dialog or screen to show for the
 * result. A TaskPointManager listener is registered in onCreate and removed in onDestroy.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.widget.wheelview.WheelView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.ActionBarView;
import unnamed.BaseConfig;
import unnamed.AppPrefs;
import unnamed.CachedRequest;
import unnamed.CurrentGiftsRequest;
import unnamed.DialogBuilder;
import unnamed.DialogHolder;
import unnamed.EveryDrawInfoRequest;
import unnamed.GetUnloginLotteryDrawInfoTask;
import unnamed.HighPriorityTaskQueue;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LotteryCancelClickListener;
import unnamed.LotteryDrawRunnable;
import unnamed.LotteryExitClickListener;
import unnamed.LotteryInfo;
import unnamed.LotteryLoadRunnable;
import unnamed.LotteryNetworkErrorRunnable;
import unnamed.LotteryPointRunnable;
import unnamed.LotteryPrizeListView;
import unnamed.LotteryRetryClickListener;
import unnamed.LotteryTaskCenterClickListener;
import unnamed.LotteryWheelAdapter;
import unnamed.LotteryWheelChangedListener;
import unnamed.LotteryWheelScrollListener;
import unnamed.MarqueeTextView;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollListener;
import unnamed.PrizeDialogContent;
import unnamed.PrizeUserDataInfo;
import unnamed.PrizeUserNameInfo;
import unnamed.ResultStateInfo;
import unnamed.StateFrameLayout;
import unnamed.StateListener2;
import unnamed.TaskPointManager;
import unnamed.TitleActionBarItem;
import unnamed.Throttle;
import unnamed.TopWinnersRequest;
import unnamed.UseGiftsCombRequest;
import unnamed.UserDrawGiftRequest;
import unnamed.UserDrawTimesRequest;
import unnamed.UserWealthInfo;
import unnamed.UserWealthRequest;

public class LotteryActivity extends ActionBarActivity implements
	OnBackClickListener, View.OnClickListener, StateListener2 {

	/**
	 * Root of the inflated slot-machine layout; findSlotView searches inside it, so no wheel
	 * lookup works until initViews has inflated it.
	 */
	private View slotMachineView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The path node is appended before super.onCreate, and onDestroy later trims the path back
		// to this same node.
		NavigationPath.appendPath(38862848);
		super.onCreate(savedInstanceState);
		
		// Pairs with removeStateListener in onDestroy; while registered, account changes arrive in
		// onStateChanged.
		TaskPointManager.getInstance().addStateListener(this);
	}

	/**
	 * 仅支持纵向。
	 */
	@Override
	public int getOrientation() {
		return 1;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is throttled; returning true consumes the down event, so the whole
		// gesture never reaches the start button or the other clickable layouts.
		if (MotionEvent.ACTION_DOWN == ev.getAction()) {
			// 点击频率过快
			if (Throttle.isThrottled(1000)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private StateFrameLayout prizeListView;

	@Override
	public View createContentView() {
		// The activity is passed both as context and as the second argument, and load() runs as
		// soon as the view exists.
		prizeListView = new LotteryPrizeListView(this, this);
		prizeListView.load();
		return prizeListView;
	}

	/**
	 * Draw state: 0 means the next draw is free (see updateStartButtonText and
	 * checkPointsAndDraw), and onSpinFinished sets it to 1 so later draws show and check the point
	 * cost.
	 */
	private ResultStateInfo resultStateInfo;

	/** 奖品中奖跑马灯信息列表 */
	private List prizeUserNameInfos;

	/** 当前抽奖奖品 */
	private PrizeUserDataInfo lotteryResult;
	/**
	 * Holds the per-draw point cost read by checkPointsAndDraw and the rules text shown by the
	 * instructions dialog; it is created in loadData, so it is null before the first load.
	 */
	private LotteryInfo lotteryInfo;
	/** 今日奖品列表 */
	private List todayPrizeInfos;

	/**
	 * Read and written only through the static accessors, by the helper classes.
	 */
	private UserDrawGiftRequest prizeInfo;
	/**
	 * Filled by UserWealthRequest and handed to TaskPointManager.setWallet when loadData succeeds
	 * with updatePoint set.
	 */
	private UserWealthInfo userWealthInfo;

	/** 三个转轮 */
	private WheelView slot1, slot2, slot3;
	private boolean drawing;

	private boolean dataLoaded;
	/** 今日大奖view */
	private LinearLayout todayPrizeLayout;
	/** 抽奖须知view */
	private LinearLayout needKnowLayout;
	/** 我的大奖view */
	private LinearLayout myPrizeLayout;
	/** 抽奖按钮 */
	private TextView startButton;
	/** 跑马灯view */
	private RelativeLayout prizeUsernameLayout;
	/** 声音 */
	private SoundPool soundPool;

	/** slot1的初始位置 */
	private int slot1Index = 0;
	/** slot2的初始位置 */
	private int slot2Index = 0;
	/** slot3的初始位置 */
	private int slot3Index = 0;

	public int selectedIndex;

	private TitleActionBarItem titleBar;
	/**
	 * A single runnable is kept so that removeCallback in cancelSpinTimeout can find the same
	 * instance that postDelayed queued.
	 */
	private Runnable spinTimeoutTask = new LotteryNetworkErrorRunnable(this);

	private boolean awaitingResult = false;
	/** 转轮停止监听 */
	OnWheelScrollListener slotStopListener = new LotteryWheelScrollListener(
			this);
	// 监听转轮变化
	private OnWheelChangedListener wealthChangeListener = new LotteryWheelChangedListener(
			this);

	/**
	 * The static accessors and forwarders below give the helper runnables and listeners built with
	 * this activity access to its private fields and methods; they do no checks of their own.
	 */
	public static List getTodayPrizeInfos(LotteryActivity activity) {
		return activity.todayPrizeInfos;
	}

	public static UserDrawGiftRequest getPrizeInfo(LotteryActivity activity) {
		return activity.prizeInfo;
	}

	public static void setPrizeInfo(LotteryActivity activity, UserDrawGiftRequest prizeInfo) {
		activity.prizeInfo = prizeInfo;
	}

	public static PrizeUserDataInfo getLotteryResult(LotteryActivity activity) {
		return activity.lotteryResult;
	}

	public static void setLotteryResult(LotteryActivity activity, PrizeUserDataInfo lotteryResult) {
		activity.lotteryResult = lotteryResult;
	}

	public static LotteryWheelAdapter getSpinAnimator(LotteryActivity activity) {
		return activity.spinAnimator;
	}

	public static WheelView getSlot1View(LotteryActivity activity) {
		return activity.slot1;
	}

	public static WheelView getSlot2View(LotteryActivity activity) {
		return activity.slot2;
	}

	public static WheelView getSlot3View(LotteryActivity activity) {
		return activity.slot3;
	}

	public static int getSlot1Index(LotteryActivity activity) {
		return activity.slot1Index;
	}

	public static int getSlot2Index(LotteryActivity activity) {
		return activity.slot2Index;
	}

	public static int getSlot3Index(LotteryActivity activity) {
		return activity.slot3Index;
	}

	public static void setSlot1Index(LotteryActivity activity, int index) {
		activity.slot1Index = index;
	}

	public static void setSlot2Index(LotteryActivity activity, int index) {
		activity.slot2Index = index;
	}

	public static void setSlot3Index(LotteryActivity activity, int index) {
		activity.slot3Index = index;
	}

	public static boolean isDrawing(LotteryActivity activity) {
		return activity.drawing;
	}

	public static void setDrawing(LotteryActivity activity, boolean drawing) {
		activity.drawing = drawing;
	}

	public static boolean isDataLoaded(LotteryActivity activity) {
		return activity.dataLoaded;
	}

	public static void setAwaitingResult(LotteryActivity activity, boolean awaitingResult) {
		activity.awaitingResult = awaitingResult;
	}

	public static TextView getStartButton(LotteryActivity activity) {
		return activity.startButton;
	}

	public static WheelView findSlotView(LotteryActivity activity, int slotId) {
		return activity.findSlotView(slotId);
	}

	public static void scrollSlot(LotteryActivity activity, int slotId, int item, int time) {
		activity.scrollSlot(slotId, item, time);
	}

	public static int randomInRange(LotteryActivity activity, int start, int end) {
		return activity.randomInRange(start, end);
	}

	public static int indexOfPrize(LotteryActivity activity, long prizeId) {
		return activity.indexOfPrize(prizeId);
	}

	public static void cancelSpinTimeout(LotteryActivity activity) {
		activity.cancelSpinTimeout();
	}

	public static void onSpinFinished(LotteryActivity activity) {
		activity.onSpinFinished();
	}

	public static void onDrawClicked(LotteryActivity activity) {
		activity.onDrawClicked();
	}

	public static void checkPointsAndDraw(LotteryActivity activity) {
		activity.checkPointsAndDraw();
	}

	public static void refreshUi(LotteryActivity activity) {
		activity.refreshUi();
	}

	public static void updateMenuTitle(LotteryActivity activity, long points) {
		activity.updateMenuTitle(points);
	}

	public View initViews() {
		// Must come first: every findSlotView call below reads slotMachineView.
		slotMachineView = inflate(R.layout.act_slot_machine_layout);


		slot1 = findSlotView(R.id.slot_1);
		slot2 = findSlotView(R.id.slot_2);
		slot3 = findSlotView(R.id.slot_3);

		// Only the third wheel gets the scroll listener, and in startSpin it also has the longest
		// spin, 12000 ms against 10000 and 11000.
		slot3.addScrollingListener(slotStopListener);

		todayPrizeLayout = (LinearLayout) slotMachineView
				.findViewById(R.id.ll_today_prize);
		ImageView discountImg = (ImageView) todayPrizeLayout
				.findViewById(R.id.img_today_prize);
		discountImg.setImageDrawable(getThemeDrawable(R.drawable.ic_lottery_date));
		TextView todayPrizeTxt = (TextView) todayPrizeLayout
				.findViewById(R.id.txt_today_prize);
		todayPrizeTxt.setTextColor(getThemeColor(R.color.dlg_point_redeem_confirm_second_line));
		todayPrizeLayout.setOnClickListener(this);

		needKnowLayout = (LinearLayout) slotMachineView
				.findViewById(R.id.ll_need_know);
		ImageView needKnowImg = (ImageView) needKnowLayout
				.findViewById(R.id.img_need_know);
		needKnowImg.setImageDrawable(getThemeDrawable(R.drawable.ic_lottery_instructions));
		TextView needKnowTxt = (TextView) needKnowLayout
				.findViewById(R.id.txt_need_know);
		needKnowTxt.setTextColor(getThemeColor(R.color.dlg_point_redeem_confirm_second_line));
		needKnowLayout.setOnClickListener(this);

		myPrizeLayout = (LinearLayout) slotMachineView
				.findViewById(R.id.ll_my_prize);
		ImageView myPrizeImg = (ImageView) myPrizeLayout
				.findViewById(R.id.img_my_prize);
		myPrizeImg.setImageDrawable(getThemeDrawable(R.drawable.ic_lottery_prize));
		TextView myPrizeTxt = (TextView) myPrizeLayout
				.findViewById(R.id.txt_my_prize);
		myPrizeTxt.setTextColor(getThemeColor(R.color.dlg_point_redeem_confirm_second_line));
		myPrizeLayout.setOnClickListener(this);

		startButton = (TextView) slotMachineView.findViewById(R.id.tvStart);
		startButton.setOnClickListener(this);
		startButton
				.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_btn_download));

		prizeUsernameLayout = (RelativeLayout) slotMachineView
				.findViewById(R.id.prize_username_lay);

		slotMachineView.setBackgroundColor(getThemeColor(R.color.bg_page));
		// 随机取三个初始位置
		Logger.debug("random begin:" + System.currentTimeMillis());
		
		// A separate adapter instance is built just to count items. For example, 8 items gives
		// three different starting items in 0..7; fewer than 3 items makes pickDistinctRandoms
		// fall back to picks that may repeat.
		int[] rands = pickDistinctRandoms(0, new LotteryWheelAdapter(this, this).getItemsCount(), 3);
		Logger.debug("random after:" + System.currentTimeMillis());
		slot1Index = rands[0];
		slot2Index = rands[1];
		slot3Index = rands[2];

		// 显示转轮
		startSlotAnimation(R.id.slot_1, slot1Index);
		startSlotAnimation(R.id.slot_2, slot2Index);
		startSlotAnimation(R.id.slot_3, slot3Index);
		refreshUi();

		return slotMachineView;
	}

	/**
	 * 从n-m间随机取k个数（k不大于m-n时不重复）
	 */
	private int[] pickDistinctRandoms(int n, int m, int k) {
		// When more numbers are asked for than the range holds, distinct values are impossible, so
		// each value is drawn independently with randomInRange.
		if (k > (m - n)) {
			int[] rets = new int[k];
			for (int i = 0; i < rets.length; i++) {
				rets[i] = randomInRange(n, m);
			}
			return rets;
		}
		
		int[] counts = new int[m - n];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = i + n;
		}
		int[] rets = new int[k];
		Random r = new Random();
		for (int i = 0; i < rets.length; i++) {
			// Partial shuffle: the chosen slot is overwritten by the last still-unused value, so
			// no value can repeat. For n=0, m=5, k=3: p is drawn from 0..4 and counts[p] takes
			// counts[4]; then p is drawn from 0..3 and counts[p] takes counts[3]; then p is drawn
			// from 0..2.
			int p = r.nextInt(counts.length - i);
			rets[i] = counts[p];
			counts[p] = counts[counts.length - 1 - i];
		}
		return rets;
	}

	/**
	 * 界面刷新
	 */
	private void refreshUi() {

		// updateStartButtonText dereferences resultStateInfo and, for a nonzero state,
		// lotteryInfo, so both must already exist when this runs.
		refreshPrizeBulletin();
		updateStartButtonText();
		updateMenuTitle(TaskPointManager.getInstance().getPoints());
	}

	/**
	 * 加载抽奖页面要用到的数据
	 */
	public boolean loadData(boolean updatePoint) {
		// Each target object is created only once and then reused, so the responses are written
		// into the same list and info objects that the UI methods read.
		if (null == todayPrizeInfos) {
			todayPrizeInfos = new ArrayList();
		}

		CurrentGiftsRequest currentGiftsRequest = new CurrentGiftsRequest(this);
		currentGiftsRequest.setRequestArgs(1, 1, 20)
				.setResponseArgs(todayPrizeInfos, true);

		if (null == lotteryInfo) {
			lotteryInfo = new LotteryInfo();
		}

		EveryDrawInfoRequest everyDrawInfoRequest = new EveryDrawInfoRequest(
				this);
		everyDrawInfoRequest.setResponseArgs(new Object[] { lotteryInfo });

		if (null == prizeUserNameInfos) {
			prizeUserNameInfos = new ArrayList();
		}

		TopWinnersRequest topWinnersRequest = new TopWinnersRequest(this);
		topWinnersRequest.setResponseArgs(prizeUserNameInfos, true);

		if (null == resultStateInfo) {
			resultStateInfo = new ResultStateInfo();
		}

		UserDrawTimesRequest userDrawTimesRequest = new UserDrawTimesRequest(
				this);
		userDrawTimesRequest.setResponseArgs(new Object[] { resultStateInfo });

		if (null == userWealthInfo) {
			userWealthInfo = new UserWealthInfo();
		}
		UserWealthRequest userWealthRequest = new UserWealthRequest(this);
		userWealthRequest.setResponseArgs(new Object[] { userWealthInfo });

		int code;
		// With hasLandToken() set, only the gifts, draw-info and winner requests are sent;
		// otherwise the draw-times and wealth requests are added, and the same five are registered
		// as fallbacks.
		if (AppPrefs.getInstance(this).hasLandToken()) {
			GetUnloginLotteryDrawInfoTask getUnloginLotteryDrawInfoTask = new GetUnloginLotteryDrawInfoTask(this);
			getUnloginLotteryDrawInfoTask.setPath(NavigationPath.getPath());
			code = getUnloginLotteryDrawInfoTask.setRequests(
					currentGiftsRequest, everyDrawInfoRequest,
					topWinnersRequest).execute();
		} else {
			UseGiftsCombRequest request = new UseGiftsCombRequest(this);
			request.setPath(NavigationPath.getPath());
			code = request.setRequests(
					currentGiftsRequest, everyDrawInfoRequest,
					topWinnersRequest, userDrawTimesRequest, userWealthRequest)
					.setFallbackRequests(
							currentGiftsRequest, everyDrawInfoRequest,
							topWinnersRequest, userDrawTimesRequest,
							userWealthRequest).execute();
		}

		Logger.debug("code:" + code + " todayPrizeInfos:" + todayPrizeInfos
				+ " lotteryInfo:" + lotteryInfo + " prizeUserNameInfos:"
				+ prizeUserNameInfos + " resultStateInfo:" + resultStateInfo
				+ " userWealthInfo:" + userWealthInfo);
		// The wallet reaches TaskPointManager only on code 200 and only when updatePoint is true.
		if (200 == code) {
			if (updatePoint) {
				TaskPointManager.getInstance().setWallet(userWealthInfo);
			}
			return true;
		} else {
			// Any other code still counts as a successful load unless CachedRequest.isFailureCode
			// flags it.
			return !CachedRequest.isFailureCode(code);
		}
	}
	

	/**
	 * 显示当前的跑马灯。
	 */
	private void refreshPrizeBulletin() {
		// The row is rebuilt on every call, and clearing it first keeps repeated refreshes from
		// stacking marquee rows.
		prizeUsernameLayout.removeAllViews();

		if (null == prizeUserNameInfos || prizeUserNameInfos.size() <= 0) {
			prizeUsernameLayout.setVisibility(View.GONE);
			return;
		}
		
		prizeUsernameLayout.setVisibility(View.VISIBLE);

		prizeUsernameLayout.setBackgroundDrawable(getThemeDrawable(R.drawable.bg_sectionbar_select));
		MarqueeTextView marqueeView = new MarqueeTextView(this);
		marqueeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getDimensionPixel(R.dimen.text_link_content_size));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		marqueeView.setGravity(Gravity.CENTER_VERTICAL);
		StringBuilder sb = new StringBuilder();
		
		// 前置空白约为半个屏幕宽
		int spaceWidth = (TaskPointManager.screenWidth / 2 / getDimensionPixel(R.dimen.text_link_content_size));

		for (int i = 0; i < spaceWidth; i++) {
			sb.append("    ");
		}
		
		int size = prizeUserNameInfos.size();
		// Each entry is name, prize and draw time separated by four spaces, and a twelve-space gap
		// separates entries, with no gap after the last one.
		for (int i = 0; i < size; i++) {
			PrizeUserNameInfo entry = (PrizeUserNameInfo) prizeUserNameInfos.get(i);
			sb.append(entry.getUserName()).append("    ").append(entry.getPrName())
					.append("    ").append(entry.getDrawTime());

			if (i != size - 1) {
				sb.append("            ");
			}
		}

		marqueeView.setText(sb);
		// The label is added after the marquee in the same RelativeLayout, so it draws over the
		// scrolling text; the row is fixed at 30 dp.
		RelativeLayout announcementLayout = new RelativeLayout(this);
		announcementLayout.addView(marqueeView, params);

		TextView label = new TextView(this);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixel(R.dimen.detail_history_tip_title_size));
		label.setTextColor(getThemeColor(R.color.txt_link_subject_txt_color));
		label.setBackgroundDrawable(getThemeDrawable(R.drawable.bg_starters));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setText(getThemeString(R.string.prize_gift_announcement));
		announcementLayout.addView(label, layoutParams);

		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dip2px(30));
		prizeUsernameLayout.addView(announcementLayout, rowParams);
	}

	/**
	 * 点击抽奖
	 */
	private void onDrawClicked() {
		//未登录取apitoken状态
		if (AppPrefs.getInstance(this).hasLandToken()){
			// Request code 99 lets onActivityResult start the point request once login has cleared
			// the token.
			Intent i = new Intent();
			i.setClass(this, AccountTransactionsActivity.class);
			startActivityForResult(i, 99);
			showToastSafe(R.string.lottery_only_login, 0);
			
		} else {
			// A negative balance is treated as unknown (updateMenuTitle also shows it blank), so
			// the points are fetched with a loading dialog instead of starting a draw.
			if (TaskPointManager.getInstance().getPoints() < 0L) {
				requestDraw(true);
			} else {
				checkPointsAndDraw();
			}
		}
	}

	/**
	 * 检查积分并抽奖。
	 */
	private void checkPointsAndDraw() {
		// A free draw skips the points check. Otherwise, for example, 40 points against a cost of
		// 50 opens the task-center dialog, while 50 against 50 spins.
		if (resultStateInfo.getState() == 0) {
			startSpin();
		} else if (TaskPointManager.getInstance().getPoints() < lotteryInfo.getPoints()) {
			showCommonConfirmDialog(null,
					R.string.dlg_redeem_point_less_content,
					R.string.dlg_redeem_point_less_positive,
					new LotteryTaskCenterClickListener(this),
					R.string.cancel, null);
		} else {
			startSpin();
		}
	}

	/**
	 * 开始抽奖超时检测。
	 */
	private void startSpinTimeout() {
		// Cancelling first ensures only one timeout is pending; if it is not cancelled within
		// 10000 ms, LotteryNetworkErrorRunnable runs.
		cancelSpinTimeout();
		postDelayed(spinTimeoutTask, 10000);
	}

	private void cancelSpinTimeout() {
		removeCallback(spinTimeoutTask);
	}
	
	/**
	 * 开始抽奖动画。
	 */
	private void startSpin() {
		if (MarketApplication.isNetworkUnavailable()) {
			showToastInForeground(getThemeString(R.string.lottery_network_error), 0);
			return;
		}
		// A disabled start button is also how onBackClick tells that a draw is in progress;
		// onSpinFinished enables it again.
		startButton.setEnabled(false);

		// spinAnimator must already exist (initViews creates it). With 10 items the wheels scroll
		// -400, -550 and -720 items over 10000, 11000 and 12000 ms.
		spinSlotTo(R.id.slot_1, -spinAnimator.getItemsCount() * 4 * 10000 / 1000,
				10000);
		spinSlotTo(R.id.slot_2,
				-spinAnimator.getItemsCount() * 5 * 11, 11000);
		spinSlotTo(R.id.slot_3,
				-spinAnimator.getItemsCount() * 6 * 12, 12000);
		
		// The timeout is armed before the draw request is queued, so a request that never returns
		// still ends in the network-error runnable.
		startSpinTimeout();
		// 发起抽奖请求
		HighPriorityTaskQueue.execute(new LotteryDrawRunnable(this));
	}

	/**
	 * 返回一个start-end中的随机数
	 */
	private int randomInRange(int start, int end) {
		int rnd = start;
		// Gives a value in [start, end) when end > start, for example (2, 6) gives 2..5. If end <=
		// start and end > 0 it gives start + 0..end-1, for example (5, 3) gives 5..7; otherwise it
		// returns start.
		return ((end - start) <= 0) ? ((end > 0) ? (rnd + new Random()
				.nextInt(end)) : rnd) : rnd
				+ new Random().nextInt(end - start);
	}

	/**
	 * 根据数据，检测相应的物品在list的什么位置
	 */
	private int indexOfPrize(long prizeId) {
		// Linear search by id through todayPrizeInfos; a negative id, a null list or no match all
		// give -1.
		if (prizeId >= 0) {
			int total = todayPrizeInfos==null? 0 : todayPrizeInfos.size();
			for (int i = 0; i < total; i++) {
				if (((BaseConfig) todayPrizeInfos.get(i)).getId() == prizeId) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * 标题栏
	 */
	@Override
	public ActionBarView createActionBar() {
		titleBar = new TitleActionBarItem(this);
		titleBar.setClickable(false);

		titleBar.setTitle(getThemeString(R.string.lottery_title));
		titleBar.setItemVisibility(-4, View.GONE);
		titleBar.setItemVisibility(-1, View.GONE);
		// Item 5 starts with an empty label, and updateMenuTitle later finds it through
		// getItemView(5).
		titleBar.addItem(5, null, "");
		
		titleBar.setListener((OnBackClickListener) this);
		return titleBar;
	}

	/**
	 * 更新菜单上的文字。要求显示剩余金币数。
	 */
	private void updateMenuTitle(long points) {
		// The null check covers the case where item 5 has no view; for points, 0 is still
		// formatted, while for example -1 shows an empty label.
		DialogHolder drawableView = titleBar.getItemView(5);
		if (null != drawableView) {
			if (points >= 0) {
				drawableView.setLabel(getThemeString(R.string.lottery_title_menu,
						points));
			} else {
				// 显示个空
				drawableView.setLabel("");
			}
		}
	}

	/**
	 * 更新抽奖按钮的显示状态。例如显示所需的金币数
	 */
	private void updateStartButtonText() {
		// State 0 shows the free-draw text; any other state formats the text with lotteryInfo's
		// point cost.
		int textNo = (resultStateInfo.getState() == 0) ? R.string.lottery_start_first_free: R.string.lottery_start_after_first;
		String text = (resultStateInfo.getState() == 0) ? getThemeString(textNo) : getThemeString(textNo, lotteryInfo.getPoints());
		startButton.setText(text);
	}

	/**
	 * 动画停止后的处理方法，主要处理中奖后的各种交互
	 */
	private void onSpinFinished() {
		startButton.setEnabled(true);

		// Setting state 1 before refreshing the button means every draw after this one shows and
		// checks the point cost.
		resultStateInfo.setState(1);
		updateStartButtonText();

		if (lotteryResult == null) {
			lotteryResult = new PrizeUserDataInfo();
		}

		// With a prize id of -9527, TaskPointManager's current prize and points stay as they were.
		if (lotteryResult.getPrId() != -9527) {
			TaskPointManager.getInstance().setCurrentPrize(lotteryResult);
			TaskPointManager.getInstance().setPoints(lotteryResult.getCurPoints());
		}

		// A prize id of -1 shows the retry dialog and stops here, so the send-status switch never
		// runs for it.
		if (lotteryResult.getPrId() == -1) {
			showCommonConfirmDialog(6,
					R.string.dlg_title_common,
					R.string.dlg_what_a_pity,
					R.string.dlg_draw_once_more,
					new LotteryRetryClickListener(this),
					R.string.close, null);
			
			return;
		}
		
		// 跳到获奖界面
		switch (lotteryResult.getSendStatus()) {
		case 1:
			PrizeDialogContent content = new PrizeDialogContent(this,
					lotteryResult);
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(R.string.dlg_congratulate_title).applyLotteryStyle();
			builder.setContentView(content.getView(), new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			builder.setPositiveText(getThemeString(R.string.dlg_draw_once_more))
					.setContentClickListener(new LotteryCancelClickListener(this));
			builder.setNegativeText(R.string.close);
			builder.getDialog().showSafely();
			break;
		case 2:
			TaskPointManager.getInstance().refreshPoints();
			Intent dlg = new Intent(this, MarketPrizeGiftDialog.class);
			dlg.putExtra("EXTRA_FROM", 2);
			dlg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dlg);
			break;
		case 3:
			TaskPointManager.getInstance().refreshPoints();
			Intent pdlg = new Intent(this, MarketPrizePhoneDialog.class);
			pdlg.putExtra("EXTRA_FROM", 2);
			pdlg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(pdlg);
			break;

		}
	}

	/**
	 * 奖品list展示区域的适配器---展示转动的滚轮
	 */
	private LotteryWheelAdapter spinAnimator;

	/**
	 * 初始化转轮并停在指定位置
	 */
	private void startSlotAnimation(int slotId, int start) {
		WheelView slot = findSlotView(slotId);

		if (spinAnimator == null) {
			spinAnimator = new LotteryWheelAdapter(this, this);
		}
		spinAnimator.setWheelView(slot);

		// The wheel is disabled so the user cannot drag it, and setCurrentItemNoAnimation places
		// the starting item without scrolling to it.
		slot.setEnabled(false);
		slot.setInterpolator(new AccelerateDecelerateInterpolator());
		slot.setViewAdapter(spinAnimator);

		// 转轮循环
		slot.setCyclic(true);

		slot.setCurrentItemNoAnimation(start);
	}

	/**
	 * 获取转轮界面。
	 */
	private WheelView findSlotView(int slotId) {
		return (WheelView) slotMachineView.findViewById(slotId);
	}

	/**
	 * 展示某个转轮，进行滚动。
	 */
	private void spinSlotTo(int slotId, int countSpin, int timer) {
		WheelView slot = findSlotView(slotId);
		// Scrolls by a relative item count over timer milliseconds, unlike scrollSlot, which moves
		// to an absolute item.
		slot.scrollItems(countSpin, timer);
	}

	/**
	 * 滚到某个item
	 */
	private void scrollSlot(int slotId, int item, int time) {
		WheelView slot = findSlotView(slotId);
		slot.scrollToItem(item, time);
	}

	/**
	 * 容器view的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStart:
			NavigationPath.appendPath(38862851);
			onDrawClicked();
			break;
		case R.id.ll_today_prize:
			NavigationPath.appendPath(38862849);
			Intent prizeIntent = new Intent();
			prizeIntent.setClass(this, TodayPrizeActivity.class);
			startActivity(prizeIntent);
			break;
		case R.id.ll_need_know:
			// lotteryInfo exists only after loadData has run, so before that this tap does
			// nothing.
			if (lotteryInfo != null) {
				DialogBuilder builder = new DialogBuilder(this);
				builder.setTitle(R.string.lottery_need_know);
				builder.setMessage(lotteryInfo.getRemark(), true);
				builder.setPositiveText(R.string.i_know_it);
				builder.setNegativeVisible(false);
				builder.setNeutralVisible(false);
				builder.getDialog().showSafely();
			}
			break;
		case R.id.ll_my_prize:
			NavigationPath.appendPath(38862850);
			
			// Request code 100 lets onActivityResult open the prize list once login succeeds.
			if (AppPrefs.getInstance(this).hasLandToken()){
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, AccountTransactionsActivity.class);
				startActivityForResult(loginIntent, 100);
			} else {
				startActivity(new Intent(this, MyPrizeActivity.class));
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.debug("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		// For code 100 the prize list opens and points are fetched without a dialog. For code 99
		// the draw check needs RESULT_OK and also a cleared token, which confirms that the login
		// took effect.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(this, MyPrizeActivity.class));
				requestDraw(false);
			}
		} else if (requestCode == 99) {
			if (resultCode == RESULT_OK && !AppPrefs.getInstance(getApplicationContext()).hasLandToken()) {
				requestDraw(true);
			}	
		}
	}

	private void requestDraw(boolean showDialog) {
		// The dialog is always built and handed to LotteryPointRunnable together with showDialog,
		// even when it is not shown.
		LoadingDialog loadingPointDialog = new LoadingDialog(this);
		if (showDialog) {
			loadingPointDialog.setCancelable(false);
			loadingPointDialog.setMessage(R.string.loading);
			loadingPointDialog.show();
		}
		HighPriorityTaskQueue.execute(new LotteryPointRunnable(this,
				showDialog, loadingPointDialog));
	}

	/**
	 * 监听物理按键
	 */
	@Override
	protected boolean onBackKeyPressed() {
		onBackClick();
		// Returning true consumes the key, so every back press goes through the drawing check in
		// onBackClick.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Removing the listener first keeps state changes from reaching an activity that is being
		// destroyed.
		TaskPointManager.getInstance().removeStateListener(this);
		
		super.onDestroy();

		if (null != soundPool) {
			soundPool.release();
		}

		// Undoes the appendPath from onCreate by trimming the navigation path back to this
		// screen's node.
		NavigationPath.removeBackwardTo(38862848, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
	}

	/** 抽奖进行中退出需要确认 */
	@Override
	public void onBackClick() {
		// A disabled start button means a spin is running, so exiting needs confirmation. If the
		// button was never built, the activity finishes directly.
		if (startButton!=null && !startButton.isEnabled()) {
			showCommonConfirmDialog(null,
					R.string.lottery_drawing_now_need_exit,
					R.string.ok,
					new LotteryExitClickListener(this),
					R.string.cancel, null);
		} else {
			finish();
		}
	}
	
	/**
	 * 积分帐户信息发生变化。
	 * {@see TaskPointManager}
	 */
	@Override
	public void onStateChanged(int what) {
		// Only event 2 is handled, and the reload is posted only when hasLandToken() is false.
		if (what == 2) {
			Logger.debug("==== "+ this + " onUserDataChange " + TaskPointManager.getInstance().getPoints());
			if (!AppPrefs.getInstance(this).hasLandToken()) {
				post(new LotteryLoadRunnable(this));
			}
		}
	}
}
