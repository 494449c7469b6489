/*
 * Holds the task-and-points state in one shared instance: the user's wallet, the current page of
 * redeemable items, fallback items and the last redeem result. Item lists arrive through bindData
 * or loadItems. showRedeemDialog checks the point balance, asks for confirmation, runs the redeem
 * request, and then updates the wallet and the matching item. Every change is pushed to three
 * listener lists: score listeners get the count passed to bindData, state listeners get 1, 2 or 3,
 * and redeem listeners get the changed item. A static set of pending keys and cached screen
 * metrics are shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.ui.MarketPrizeGiftDialog;
import com.priravan.market.ui.MarketPrizePhoneDialog;
import com.priravan.market.ui.TaskCenterActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TaskPointManager {
    /**
     * Reset to false each time a manager is constructed.
     */
    public static boolean initialized;
    private static TaskPointManager sInstance;
    /**
     * Static, so every instance shares one set, and each construction replaces it with an empty
     * Vector.
     */
    private static Vector sPendingKeys;
    // 屏幕分辨率
    public static int screenHeight = 0;
    /**
     * Screen metrics are static and filled on the first construction; they are looked up again
     * only while one of them is still 0.
     */
    public static int screenWidth = 0;
    public static float density = 0;
    public static float scaledDensity = 0;
    private PrizeUserDataInfo currentPrize;
    /**
     * Alternative items handed in by bindData and returned by getFallbackItems.
     */
    private volatile List fallbackItems;
    private HashMap extraData;
    private BaseConfig selectedItem;
    /**
     * The current page of redeemable items; loadItems and buildPageItems may replace it, and
     * redeem results update its entries in place.
     */
    List pointItems;
    private List redeemListeners;
    private List scoreListeners;
    private List stateListeners;

    /**
     * Non-null only during loadItems, where it feeds buildPageItems.
     */
    private List sourceItems;
    
    private LotteryInfo taskType;
    /**
     * Created lazily by the point and gift accessors, so reads through them never hit null;
     * setWallet and bindData may set it back to null.
     */
    private UserWealthInfo wallet;
    
    /**
     * Every construction, including one outside getInstance, resets the shared pending keys and
     * the initialized flag.
     */
    public TaskPointManager() {
        this.init();
    }
    
    public static synchronized TaskPointManager getInstance() {
        if (TaskPointManager.sInstance == null) {
            TaskPointManager.sInstance = new TaskPointManager();
        }
        return TaskPointManager.sInstance;
    }
    
    private void init() {
        TaskPointManager.initialized = false;
        TaskPointManager.sPendingKeys = new Vector();
        // Metrics are looked up only while one is unset, so later managers reuse the first values.
        if (TaskPointManager.density == 0 || TaskPointManager.screenWidth == 0 || TaskPointManager.screenHeight == 0 || TaskPointManager.scaledDensity == 0) {
            // 获取分辨率
            WindowManager windowManager = (WindowManager) MarketApplication.getInstance().getSystemService(
                Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            TaskPointManager.density = metrics.density;
            TaskPointManager.screenHeight = metrics.heightPixels;
            TaskPointManager.screenWidth = metrics.widthPixels;
            TaskPointManager.scaledDensity = metrics.scaledDensity;
            Logger.debug("dm.density：" + metrics.density + " dm.widthPixels:"
                + metrics.widthPixels + " dm.heightPixels:" + metrics.heightPixels
                + " dm.scaledDensity:" + metrics.scaledDensity + "");
        }
        
        this.scoreListeners = new ArrayList();
        this.stateListeners = new ArrayList();
        this.redeemListeners = new ArrayList();
        this.extraData = new HashMap();
    }
    
    /**
     * Keys are kept unique: adding a key that is already present does nothing.
     */
    public void addKey(String key) {
        // Recreates the set if the reference is null; the second check inside the lock avoids
        // replacing a set that another thread has just made.
        if (TaskPointManager.sPendingKeys == null) {
            synchronized (this) {
                if (TaskPointManager.sPendingKeys == null) {
                    TaskPointManager.sPendingKeys = new Vector();
                }
            }
        }
        
        if (TaskPointManager.sPendingKeys.contains(key)) {
            return;
        }
        
        TaskPointManager.sPendingKeys.add(key);
    }
    
    public void removeKey(String key) {
        if (TaskPointManager.sPendingKeys == null) {
            synchronized (this) {
                if (TaskPointManager.sPendingKeys == null) {
                    TaskPointManager.sPendingKeys = new Vector();
                }
            }
        }
        
        TaskPointManager.sPendingKeys.remove(key);
    }
    
    /**
     * Returns false both when the set is missing and when it is empty.
     */
    public boolean hasKeys() {
        return TaskPointManager.sPendingKeys == null ? false : !TaskPointManager.sPendingKeys
            .isEmpty();
    }
    
    public boolean containsKey(String key) {
        return TaskPointManager.sPendingKeys == null ? false : TaskPointManager.sPendingKeys
            .contains(key);
    }
    
    public void clearKeys() {
        if (TaskPointManager.sPendingKeys != null) {
            TaskPointManager.sPendingKeys.clear();
        }
    }
    
    /**
     * Called when the market exits: the pending keys are dropped and the next getInstance builds
     * a fresh manager.
     */
    public void release() {
        clearKeys();
        synchronized (TaskPointManager.class) {
            // Clears the singleton only if it is this instance, so releasing an older manager
            // leaves the current one alone.
            if (TaskPointManager.sInstance == this) {
                TaskPointManager.sInstance = null;
            }
        }
    }

    public List getPointItems() {
        return this.pointItems;
    }
    
    /**
     * Builds a page of at most two items from the given list, carrying retry counts over from the
     * current page, then notifies state listeners with 1. The given list is not kept afterwards.
     */
    public void loadItems(List items) {
        this.sourceItems = items;
        this.pointItems = this.buildPageItems(2);
        this.notifyStateListeners(1);
        this.sourceItems = null;
    }
    
    public BaseConfig getSelectedItem() {
        return this.selectedItem;
    }
    
    public void setSelectedItem(BaseConfig selectedItem) {
        this.selectedItem = selectedItem;
    }
    
    /**
     * Does nothing for a null item. Otherwise a negative balance shows an error toast, enough
     * points opens the confirm dialog, and too few offers a jump to the task center.
     */
    public void showRedeemDialog(final MarketActivity context, final BaseConfig item) {
        Logger.debug("getUserWealthPoint:" + TaskPointManager.getInstance().getPoints());
        if (item != null) {
            // A balance equal to the cost is enough: a cost of 100 with 100 points opens the
            // confirmation.
            if (TaskPointManager.getInstance().getPoints() < 0) {
                MarketApplication.getInstance().showToast(
                    context.getThemeString(R.string.toast_get_point_error), 0);
            }
            else if (item.getCostPoints() <= TaskPointManager.getInstance()
                .getPoints()) {
                // 确认兑换对话框
                DialogBuilder builder = new DialogBuilder(context);
                DialogMessageView dialogContentView = new DialogMessageView(context,
                    context);
                String exchangePointsHint = context
                    .getThemeString(R.string.dlg_redeem_point_first_line,
                        new Object[]{ Integer.valueOf(item.getCostPoints()) });
                // Highlights the span from index 4 to two characters before the end of the
                // formatted line, so the result depends on how that resource text is laid out.
                dialogContentView.setPrimaryText(StringUtils.highlightText(
                    exchangePointsHint,
                    context
                        .getThemeColor(R.color.task_score_color_list), 4,
                    exchangePointsHint.length() - 2));
                dialogContentView.setSecondaryText(item.getDescription());
                dialogContentView.setSecondaryTextColor(context.getThemeColor(R.color.dlg_point_redeem_confirm_second_line));
                // primary 18pt, second 20pt
                dialogContentView.setPrimaryTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getDimensionPixel(R.dimen.text_size_18_pt));
                dialogContentView.setSecondaryTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getDimensionPixel(R.dimen.text_size_20_pt));
                // second Gravity
                dialogContentView.setSecondaryGravity(Gravity.CENTER);
                
                builder.setTitle(R.string.dlg_redeem_title);
                builder.setContentView(dialogContentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                builder.setPositiveText(context.getThemeString(R.string.sure));
                
                DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // When the network is unavailable, a retry toast is shown and no request
                        // is sent.
                        if (MarketApplication.isNetworkUnavailable()) {
                            context.showToastSafe(
                                context.getThemeString(R.string.network_retry),
                                Toast.LENGTH_SHORT);
                            return;
                        }
                        // Not cancelable, so it stays up until the redeem task dismisses it at the
                        // end of run.
                        final LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.setCancelable(false);
                        loadingDialog.setMessage(R.string.point_redeeming);
                        loadingDialog.show();
                        // The request and all handling of its result run inside one task handed to
                        // SerialTaskExecutor.
                        SerialTaskExecutor.execute(new Runnable() {
                            public void run()
                            {
                                PrizeUserDataInfo prize = new PrizeUserDataInfo();
                                UserExchangeGiftRequest request = new UserExchangeGiftRequest(
                                    context);
                                request.setPath(NavigationPath.getPath());
                                // Requests a redeem of the item's id with the value 1; prize is
                                // passed as the response argument, and the code below reads the
                                // result from it.
                                int state = request.setRequestArgs(
                                    new Object[]{ item.getId(), 1 }) // 兑换礼品
                                    .setResponseArgs(new Object[]{ prize })
                                    .execute();
                                if (200 == state) {
                                    // 请求数据成功
                                    Logger.debug("GetPrizeRedeemProtocol:"
                                        + prize);
                                    // Stores the result for getCurrentPrize and sets the balance
                                    // to the server's value, which notifies state listeners with
                                    // 2.
                                    getInstance().setCurrentPrize(prize);
                                    getInstance().setPoints(prize.getCurPoints());
                                    
                                    // Send status 2 opens the gift dialog and 3 opens the phone
                                    // dialog, each after adding 1 to the gift count; other
                                    // statuses open nothing.
                                    switch (prize.getSendStatus()) {
                                        case 2: {
                                            getInstance().refreshPoints();
                                            
                                            Intent intent = new Intent(context, MarketPrizeGiftDialog.class);
                                            intent.putExtra("EXTRA_FROM", 1);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            break;
                                        }
                                        case 3: {
                                            getInstance().refreshPoints();
                                            
                                            Intent intent = new Intent(context, MarketPrizePhoneDialog.class);
                                            intent.putExtra("EXTRA_FROM", 1);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            break;
                                        }
                                    }
                                    
                                    // Only when the returned code or enabled flag differs from the
                                    // item are the item, its entry in pointItems and the redeem
                                    // listeners updated.
                                    if (!prize.getCode().equals(item.getCode())
                                        || item.isEnabled() != prize.isEnabled()) {
                                        item.setCode(prize.getCode());
                                        item.setEnabled(prize.isEnabled());
                                        updateItemAndNotify(context, item);
                                    }
                                    Logger.debug("PointRedeemHolder.STATE_TO_BE_REDEEM:"
                                        + prize);
                                }
                                else {
                                    // Out of stock: the item gets code 0, is disabled, the change
                                    // is pushed and the server message is shown. Other gift errors
                                    // only show the message, and any remaining non-200 state stays
                                    // silent.
                                    if (GiftErrorCode.GIFT_EMPTY.getCode() == state) {
                                        // 没有库存
                                        item.setCode("0");
                                        item.setEnabled(false);
                                        updateItemAndNotify(context, item);
                                        context.showToastSafe(
                                            request.getMessage(),
                                            Toast.LENGTH_SHORT);
                                    }
                                    else if (request.isGiftError(state)) {
                                        // 提示错误
                                        context.showToastSafe(
                                            request.getMessage(),
                                            Toast.LENGTH_SHORT);
                                    }
                                }
                                // Dismissed on every path through run, success or failure.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                            
                            // Copies code and enabled onto the first pointItems entry with the
                            // same id, then notifies redeem listeners with item even when no entry
                            // matched.
                            private void updateItemAndNotify(BaseActivity context, BaseConfig item) {
                                if (pointItems != null) {
                                    int i;
                                    for (i = 0; i < pointItems.size(); ++i) {
                                        BaseConfig localItem = (BaseConfig) pointItems
                                            .get(i);
                                        if (item.getId() == localItem.getId()) {
                                            localItem.setCode(item.getCode());
                                            localItem.setEnabled(item
                                                .isEnabled());
                                            break;
                                        }
                                    }
                                }
                                notifyRedeemListeners(item);
                            }
                        });
                    }
                };
                builder.setContentClickListener(positiveOnClickListener);
                builder.setNegativeText(R.string.cancel);
                builder.getDialog().show();
            }
            else {
                // 积分不足, 跳转到积分墙
                DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(context, TaskCenterActivity.class);
                        context.startActivity(intent);
                    }
                };
                
                // With too few points, the confirm button opens TaskCenterActivity and cancel does
                // nothing.
                context.showCommonConfirmDialog(
                    null,
                    Integer.valueOf(R.string.dlg_redeem_point_less_content),
                    Integer.valueOf(R.string.dlg_redeem_point_less_positive),
                    positiveOnClickListener,
                    Integer.valueOf(R.string.cancel), null);
            }
        }
    }
    
    /**
     * Drops the wallet; the next point or gift access creates a new one.
     */
    public void resetWallet() {
        this.setWallet(null);
    }
    
    public PrizeUserDataInfo getCurrentPrize() {
        return this.currentPrize;
    }
    
    public void setCurrentPrize(PrizeUserDataInfo currentPrize) {
        this.currentPrize = currentPrize;
    }
    
    // wealth/ user point
    public long getPoints() {
        // Creates a wallet on first use, so callers always get a number rather than failing on a
        // null wallet.
        if (this.wallet == null) {
            this.wallet = new UserWealthInfo();
        }
        
        return this.wallet.getUserPoints();
    }
    
    /**
     * With no wallet, the new one starts from number itself, so addPoints(50) gives 50; otherwise
     * a balance of 120 plus 50 gives 170. State listeners then receive 2.
     */
    public void addPoints(long number) {
        long total = 0;
        if (this.wallet == null) {
            this.wallet = new UserWealthInfo();
            total = number;
        }
        else {
            total = this.wallet.getUserPoints() + number;
        }
        
        this.wallet.setUserPoints(total);
        this.notifyStateListeners(2);
    }
    
    /**
     * Overwrites the balance, for example with the server's value after a redeem, and notifies
     * state listeners with 2.
     */
    public void setPoints(long userPoints) {
        if (this.wallet == null) {
            this.wallet = new UserWealthInfo();
        }
        this.wallet.setUserPoints(userPoints);
        this.notifyStateListeners(2);
    }
    
    // wealth/ user gift
    public long getScore() {
        // Returns the wallet's gift count, not its points.
        if (this.wallet == null) {
            this.wallet = new UserWealthInfo();
        }
        
        return this.wallet.getUserGifts();
    }
    
    /**
     * Adds 1 to the gift count through addScore, which notifies state listeners with 3; points are
     * untouched.
     */
    public void refreshPoints() {
        this.addScore(1);
    }
    
    /**
     * Uses the same lazy start as addPoints, applied to the gift count, then notifies state
     * listeners with 3.
     */
    public void addScore(long score) {
        long number = 0;
        if (this.wallet == null) {
            this.wallet = new UserWealthInfo();
            number = score;
        }
        else {
            number = this.wallet.getUserGifts() + score;
        }
        
        this.wallet.setUserGifts(number);
        this.notifyStateListeners(3);
    }
    
    public void setWallet(UserWealthInfo wallet) {
        this.wallet = wallet;
    }
    
    /**
     * Replaces the whole snapshot, including the wallet, which may be null, then passes count to
     * score listeners; state listeners are not notified.
     */
    public void bindData(LotteryInfo taskType, UserWealthInfo wallet, List pointItems, List fallbackItems,
        int count) {
        this.pointItems = pointItems;
        this.taskType = taskType;
        this.wallet = wallet;
        this.fallbackItems = fallbackItems;
        this.notifyScoreListeners(count);
    }
    
    /**
     * Leaves the wallet null, so the next point or gift read creates a new one.
     */
    public void bindDataWithoutWallet(LotteryInfo taskType, List pointItems, List fallbackItems, int count) {
        this.bindData(taskType, null, pointItems, fallbackItems, count);
    }
    
    /**
     * With sourceItems present, returns copies of its first count items. Each copy takes the retry
     * count of the item with the same id among the first count current items. For example, source
     * ids 7, 8, 9, current ids 8, 5 and count 2 give copies of 7 and 8, with 8's retry count
     * carried over. Without sourceItems, pointItems is cut to its first count entries. Returns
     * null when neither list has items.
     */
    public List buildPageItems(int count) {
        List pageItems = null;
        if (this.sourceItems != null && this.sourceItems.size() > 0) {
            pageItems = new ArrayList();
            int i;
            for (i = 0; i < this.sourceItems.size(); ++i) {
                BaseConfig item = ((BaseConfig) this.sourceItems.get(i))
                    .copy();
                pageItems.add(item);
                if (this.pointItems != null && this.pointItems.size() > 0) {
                    int j = 0;
                    while (j < count) {
                        // Positions past the end of pointItems are skipped until j reaches count.
                        if (j >= this.pointItems.size()
                            || ((BaseConfig) this.pointItems.get(j)).getId() != ((BaseConfig) this.sourceItems
                            .get(i)).getId()) {
                            ++j;
                        }
                        else {
                            item.setRetryCount(((BaseConfig) this.pointItems
                                .get(j)).getRetryCount());
                            break;
                        }
                    }
                }
                
                if (pageItems.size() >= count) {
                    break;
                }
            }
        }
        else if (this.pointItems != null && this.pointItems.size() > 0) {
            pageItems = new ArrayList();
            int j;
            for (j = 0; j < count; ++j) {
                if (j < this.pointItems.size()) {
                    pageItems.add(this.pointItems.get(j));
                }
            }
            // The shortened list replaces pointItems, so entries beyond count are dropped for
            // good.
            this.pointItems = pageItems;
        }
        
        return pageItems;
    }
    
    /**
     * Sets every current item's retry count back to 0.
     */
    public void resetItemCounts() {
        if (this.pointItems != null && this.pointItems.size() > 0) {
            int i;
            for (i = 0; i < this.pointItems.size(); ++i) {
                ((BaseConfig) this.pointItems.get(i)).setRetryCount(0);
            }
        }
    }
    
    public LotteryInfo getTaskType() {
        return this.taskType;
    }
    
    public UserWealthInfo getWallet() {
        return this.wallet;
    }
    
    public List getFallbackItems() {
        return this.fallbackItems;
    }
    
    /**
     * Returns the live map, so callers share and change the same data.
     */
    public HashMap getExtraData() {
        return this.extraData;
    }
    
    /**
     * A listener that is already registered is not added again.
     */
    public void addScoreListener(TaskStatusCallback listener) {
        synchronized (this.scoreListeners) {
            if (this.scoreListeners != null && !this.scoreListeners
                .contains(listener)) {
                this.scoreListeners.add(listener);
            }
        }
    }
    
    public void removeScoreListener(TaskStatusCallback listener) {
        synchronized (this.scoreListeners) {
            this.scoreListeners.remove(listener);
        }
    }
    
    /**
     * Listeners are called while the list lock is held, so a callback must not add or remove score
     * listeners on the same thread, or the iteration fails.
     */
    public void notifyScoreListeners(int score) {
        synchronized (this.scoreListeners) {
            for (TaskStatusCallback listener : (List<TaskStatusCallback>) this.scoreListeners) {
                listener.onScoreChanged(score);
            }
        }
    }
    
    /**
     * Null listeners and duplicates are ignored.
     */
    public void addStateListener(StateListener2 listener) {
        synchronized (this.stateListeners) {
            if (listener != null && !this.stateListeners.contains(listener)) {
                this.stateListeners.add(listener);
            }
        }
    }
    
    public void removeStateListener(StateListener2 listener) {
        synchronized (this.stateListeners) {
            this.stateListeners.remove(listener);
        }
    }
    
    /**
     * Called with 1 after loadItems, 2 after a point change and 3 after a gift count change;
     * callbacks must not change this list while it is being iterated.
     */
    public void notifyStateListeners(int state) {
        synchronized (this.stateListeners) {
            for (StateListener2 listener : (List<StateListener2>) this.stateListeners) {
                listener.onStateChanged(state);
            }
        }
    }
    
    public void addRedeemListener(RedeemedListener listener) {
        synchronized (this.redeemListeners) {
            if (listener != null && !this.redeemListeners.contains(listener)) {
                this.redeemListeners.add(listener);
            }
        }
    }
    
    public void removeRedeemListener(RedeemedListener listener) {
        synchronized (this.redeemListeners) {
            this.redeemListeners.remove(listener);
        }
    }
    
    /**
     * Called with the item whose code or enabled flag a redeem changed.
     */
    public void notifyRedeemListeners(BaseConfig item) {
        synchronized (this.redeemListeners) {
            for (RedeemedListener listener : (List<RedeemedListener>) this.redeemListeners) {
                listener.onRedeemed(item);
            }
        }
    }
}
