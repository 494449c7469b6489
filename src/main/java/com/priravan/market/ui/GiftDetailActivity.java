/*
 * Shows one gift's details and runs its actions, such as obtaining, reserving, cancelling a
 * reservation or using a code, then reacts to the gift, progress and package callbacks those
 * actions lead to. initViews reads the intent extras and fetches the gift, storing the status in
 * resultCode; createContentView2 then builds the body and content views and binds the gift, so it
 * must run after initViews, which guarantees giftInfo is non-null. The action button's label and
 * enabled state follow giftInfo's size value, while the reserved state from GiftManager overrides
 * it. Most callbacks act only when GiftManager reports this as the current activity or
 * needsRefresh is set.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.GiftInfo;
import com.azyx.R;

import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.NavigationPath;
import unnamed.CachedRequest;
import unnamed.DialogBuilder;
import unnamed.PackageChangeListener;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.DrawableLoadCallback;
import unnamed.IconView;
import unnamed.StateFrameLayout;
import unnamed.DownloadManager2;
import unnamed.DownloadProgressBar;
import unnamed.GiftListener;
import unnamed.GiftContentLoader;
import unnamed.GiftDetailRequest;
import unnamed.GiftInfoRequest;
import unnamed.GiftManager;
import unnamed.ProgressListener2;
import unnamed.DrawableCache;
import unnamed.ImageLoadType;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.OnBackClickListener;
import unnamed.OnMenuItemSelectedListener;
import unnamed.PushManager;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.TitleActionBarItem;
import unnamed.TimeoutRunnable;
import unnamed.GiftUpdatedTask;
import unnamed.RefreshOpTask;
import unnamed.PackageAddedUiTask;
import unnamed.PackageAddedReserveTask;
import unnamed.ActivityResultTask;
import unnamed.LauncherDialogListener;
import unnamed.DownloadDialogListener;
import unnamed.GiftCancelReserveListener;
import unnamed.GiftReloadTask;
import unnamed.ObtainTask;
import unnamed.ReserveSuccessTask;

/**
 * Implements the listener interfaces so GiftManager, AppManager, ImageLoader and the action bar
 * all call back into this one object. GiftManager listeners are registered in initIntentExtras,
 * the package listener in onResume, and all three are removed in onDestroy.
 */
public class GiftDetailActivity extends ActionBarActivity implements
        OnMenuItemSelectedListener, OnBackClickListener, View.OnClickListener,
        DrawableLoadCallback, PackageChangeListener, GiftListener, ProgressListener2 {
    /**
     * Intent extra keys read by initIntentExtras. Which of them apply depends on the value stored
     * under EXTRA_GIFT_REQUEST_TYPE.
     */
    public static String EXTRA_GIFT_POSITION = "GIFT_POSITION";
    public static String EXTRA_GIFT_INFO = "GIFT_INFO";
    public static String EXTRA_GIFT_LIST_TYPE = "GIFT_LIST_TYPE";
    public static String EXTRA_GIFT_APP_TYPE = "GIFT_APP_TYPE";
    public static String EXTRA_GIFT_ID_PUSH = "GIFT_ID_PUSH";
    public static String EXTRA_GIFT_ID_DETAIL = "GIFT_ID_DETAIL";
    public static String EXTRA_GIFT_REQUEST_TYPE = "GIFT_REQUEST_TYPE";
    /**
     * The gift on screen. It is set from the intent, replaced only by a non-null argument to
     * bindGiftInfo, and is never null once initViews has run.
     */
    private GiftInfo giftInfo;
    /**
     * Holds -1 when the extra is absent. 0 reads the id from EXTRA_GIFT_ID_PUSH, 2 and 3 read it
     * from EXTRA_GIFT_ID_DETAIL, 4 takes a parcelled gift, and any other value looks the gift up
     * by list position.
     */
    private int requestType;
    private String giftId;
    private long pushId;
    /**
     * Status returned by the request in initViews. createContentView2 reacts to 404, and
     * bindGiftInfo shows the counts for id-based requests only when it is 200.
     */
    private int resultCode;
    private RelativeLayout iconContainer;
    private IconView iconView;
    private LinearLayout progressContainer;
    private DownloadProgressBar progressBar;
    private View firstDivider;
    private View secondDivider;
    private GiftManager giftManager;
    private View otherGiftLayout;
    private View moreLayout;
    private View moreFirst;
    private View moreSecond;
    private View moreThird;
    private View contentView;
    private View moreButton;
    private TextView titleText;
    private TextView endTimeText;
    private TextView totalText;
    private TextView useRangeText;
    private TextView detailText;
    private TextView exchangeText;
    private TextView usageText;
    private TextView rangeText;
    private TextView moreFirstText;
    private TextView moreSecondText;
    private TextView moreThirdText;
    private TextView opButton;
    private StateFrameLayout contentLoader;
    private RelativeLayout contentContainer;
    private View bodyView;
    private String sessionId;
    boolean initialized = false;
    /**
     * When true, the next gift or package callback handles dialogs even if GiftManager does not
     * see this as the current activity. Each of those callbacks resets it to false as soon as it
     * acts.
     */
    public boolean needsRefresh = false;

    /**
     * Posted with a 40000 ms delay each time runGiftAction starts an obtain or reserve request.
     * getTimeoutRunnable exposes it to code outside the class.
     */
    private Runnable timeoutRunnable = new TimeoutRunnable(this);

    /**
     * Each of these static methods forwards to a private field or method of the given activity, so
     * code outside the class can read its state or trigger a rebind, a label refresh or the gift
     * action.
     */
    public static GiftManager getGiftManager(GiftDetailActivity giftDetailActivity) {
        return giftDetailActivity.giftManager;
    }

    public static void setGiftInfo(GiftDetailActivity giftDetailActivity, GiftInfo giftInfo) {
        giftDetailActivity.bindGiftInfo(giftInfo);
    }

    public static void refreshOpText(GiftDetailActivity giftDetailActivity) {
        giftDetailActivity.updateOpText();
    }

    public static void triggerGiftAction(GiftDetailActivity giftDetailActivity) {
        giftDetailActivity.runGiftAction();
    }

    public static GiftInfo getGiftInfo(GiftDetailActivity giftDetailActivity) {
        return giftDetailActivity.giftInfo;
    }

    public static TextView getOpButton(GiftDetailActivity giftDetailActivity) {
        return giftDetailActivity.opButton;
    }

    public static Runnable getTimeoutRunnable(GiftDetailActivity giftDetailActivity) {
        return giftDetailActivity.timeoutRunnable;
    }

    public static String getSessionId(GiftDetailActivity giftDetailActivity) {
        return giftDetailActivity.sessionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fresh session id is made for each activity instance. It is used as the request path in
        // initViews and is passed to the push task in createContentView2.
        sessionId = NavigationPath.newSessionId();
        NavigationPath.trackEvent(4784128);
        super.onCreate(savedInstanceState);
    }

    @Override
    public ActionBarView createActionBar() {
        // The title item routes back presses to onBackClick. setItemClickListener sends item
        // clicks to onMenuItemSelected, which ignores them.
        TitleActionBarItem titleActionBarItem = new TitleActionBarItem(this);
        titleActionBarItem.setListener((OnBackClickListener) this);
        titleActionBarItem.setTitle(getThemeString(R.string.gift_details));
        setItemClickListener(this);
        return titleActionBarItem;
    }

    /**
     * Registration with GiftManager happens before the intent is read, so it takes place even when
     * there is no intent. The branches below set giftId, pushId or giftInfo, but never more than
     * one path's values.
     */
    private void initIntentExtras() {
        giftManager = GiftManager.getInstance(this);
        giftManager.addStatusListener(this);
        giftManager.addRefreshListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            requestType = intent.getIntExtra(EXTRA_GIFT_REQUEST_TYPE, -1);
            if (requestType == 0) {
                giftId = intent.getStringExtra(EXTRA_GIFT_ID_PUSH);
                // pushId stays 0 when the extra is missing. It is used only for request type 0.
                pushId = intent.getLongExtra("EXTRA_PUSH_ID", 0);
            } else if (requestType == 2 || requestType == 3) {
                giftId = intent.getStringExtra(EXTRA_GIFT_ID_DETAIL);
            } else if (requestType == 4) {
                giftInfo = intent.getParcelableExtra(EXTRA_GIFT_INFO);
            } else {
                // Example: position 2, app type 1 and list type 5 pick the third gift of
                // getFirstGroupGifts(5). The default position -1, or an app type other than 1 or
                // 2, leaves giftInfo unset.
                int intExtra = intent.getIntExtra(EXTRA_GIFT_POSITION, -1);
                int intExtra2 = intent.getIntExtra(EXTRA_GIFT_APP_TYPE, 0);
                int intExtra3 = intent.getIntExtra(EXTRA_GIFT_LIST_TYPE, -1);
                switch (intExtra2) {
                    case 1:
                        // The position indexes the manager's cached list for the given list type.
                        // Only when it lies within the list is the gift taken; otherwise nothing
                        // is set.
                        List<GiftInfo> firstGroupGifts = giftManager.getFirstGroupGifts(intExtra3);
                        if (firstGroupGifts != null && intExtra >= 0 && intExtra < firstGroupGifts.size()) {
                            giftInfo = firstGroupGifts.get(intExtra);
                            return;
                        }
                        return;
                    case 2:
                        List<GiftInfo> secondGroupGifts = giftManager.getSecondGroupGifts(intExtra3);
                        if (secondGroupGifts != null && intExtra >= 0 && intExtra < secondGroupGifts.size()) {
                            giftInfo = secondGroupGifts.get(intExtra);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Every reference is null-checked because this can run before initBodyViews has created
     * opButton. A reserved gift always shows the obtaining label. Otherwise the label follows
     * getCode(), where any code other than 0 to 4 leaves the text unchanged.
     */
    private void updateOpText() {
        if (giftInfo != null && opButton != null && giftManager != null) {
            if (giftManager.isGiftReserved(giftInfo)) {
                opButton.setText(getThemeString(R.string.game_gift_obtaining));
                return;
            }
            switch (giftInfo.getCode()) {
                case 0:
                case 1:
                case 3:
                case 4:
                    opButton.setText(giftInfo.getVersion());
                    return;
                case 2:
                    opButton.setText(getString(R.string.reserve_gift));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Inflates the header part of the page. The icon and the progress bar are created in code and
     * added to layout containers; the icon is a square with side list_icon_side and starts with
     * the default app icon. The method ends with updateOpText, so the button has a label before
     * bindGiftInfo runs.
     */
    private void initBodyViews() {
        bodyView = inflate(R.layout.gift_detail_body_layout);
        titleText = (TextView) bodyView.findViewById(R.id.gift_title);
        endTimeText = (TextView) bodyView.findViewById(R.id.gift_end_time);
        totalText = (TextView) bodyView.findViewById(R.id.gift_total);
        bodyView.findViewById(R.id.gift_top).setOnClickListener(this);
        useRangeText = (TextView) bodyView.findViewById(R.id.gift_use_range);
        iconContainer = (RelativeLayout) bodyView.findViewById(R.id.gift_icon);
        iconView = new IconView(this);
        iconView.setId(R.id.img_icon);
        iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
        int themeDimensionPixel = getThemeDimensionPixel(R.dimen.list_icon_side);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(themeDimensionPixel, themeDimensionPixel);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconContainer.addView(iconView, layoutParams);
        progressContainer = (LinearLayout) bodyView.findViewById(R.id.gift_progress_lay);
        progressBar = new DownloadProgressBar(this);
        progressBar.setTrackResource(R.drawable.bg_progress_small);
        progressBar.setProgress(0);
        progressBar.setProgressResource(R.drawable.progress_small);
        // The bar takes its drawable state, such as pressed, from its container instead of keeping
        // its own.
        progressBar.setDuplicateParentStateEnabled(true);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        progressContainer.addView(progressBar, layoutParams2);
        contentContainer = (RelativeLayout) bodyView.findViewById(R.id.gift_content_view);
        opButton = (TextView) bodyView.findViewById(R.id.txt_gift_detail_op);
        opButton.setTextColor(getThemeColor(R.color.gift_list_opt_txt));
        opButton.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_btn_download));
        opButton.setOnClickListener(this);
        updateOpText();
    }

    @Override
    protected void onResume() {
        // The package listener is added on every resume and removed only in onDestroy. This class
        // does not remove it on pause, so package callbacks can still arrive while the screen is
        // in the background.
        AppManager.getInstance(this).addPackageListener(this);
        super.onResume();
    }

    /**
     * Closes the tracking event opened in onCreate by passing true, then ends and flushes the
     * navigation session.
     */
    private void stopTracking() {
        NavigationPath.trackEvent(4784128, true);
        NavigationPath.endSession();
        NavigationPath.flushSession();
    }

    /**
     * Needs contentContainer from initBodyViews, so it must run after that method. The three
     * related-gift rows get click listeners here, while bindMoreGifts decides their text and
     * visibility.
     */
    private void initContentViews() {
        contentView = inflate(R.layout.gift_detail_content_layout);
        detailText = (TextView) contentView.findViewById(R.id.gift_detaile);
        exchangeText = (TextView) contentView.findViewById(R.id.gift_exchange);
        firstDivider = contentView.findViewById(R.id.gift_more_list_first_divider);
        secondDivider = contentView.findViewById(R.id.gift_more_list_second_divider);
        usageText = (TextView) contentView.findViewById(R.id.gift_usage);
        rangeText = (TextView) contentView.findViewById(R.id.gift_range);
        moreLayout = contentView.findViewById(R.id.gift_more_layout);
        otherGiftLayout = contentView.findViewById(R.id.lay_oterh_gift);
        moreButton = contentView.findViewById(R.id.gift_more);
        moreFirst = contentView.findViewById(R.id.gift_more_list_first);
        moreFirst.setOnClickListener(this);
        moreFirstText = (TextView) contentView.findViewById(R.id.gift_more_list_first_txt);
        moreSecond = contentView.findViewById(R.id.gift_more_list_second);
        moreSecond.setOnClickListener(this);
        moreSecondText = (TextView) contentView.findViewById(R.id.gift_more_list_second_txt);
        moreThird = contentView.findViewById(R.id.gift_more_list_third);
        moreThird.setOnClickListener(this);
        moreThirdText = (TextView) contentView.findViewById(R.id.gift_more_list_third_txt);
        contentContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns whether the load counts as a success. The same giftInfo object is passed as the
     * response target, so a successful request writes into the gift that later gets bound.
     */
    public boolean initViews() {
        initIntentExtras();
        if (giftInfo == null) {
            giftInfo = new GiftInfo();
        }
        // A request by id is used only for types 0, 2 and 3, and only when an id was supplied.
        // Every other case asks GiftInfoRequest for giftInfo.getId(), which for a freshly created
        // GiftInfo is whatever id it holds by default.
        if ((requestType == 0 || requestType == 2 || requestType == 3) && giftId != null) {
            GiftDetailRequest giftDetailRequest = new GiftDetailRequest(this);
            giftDetailRequest.setPath(sessionId);
            resultCode = giftDetailRequest.setRequestArgs(giftId).setResponseArgs(giftInfo).execute();
        } else {
            GiftInfoRequest giftInfoRequest = new GiftInfoRequest(this);
            giftInfoRequest.setPath(sessionId);
            resultCode = giftInfoRequest.setRequestArgs(giftInfo.getId()).setResponseArgs(giftInfo).execute();
        }
        // The result counts as loaded unless CachedRequest flags the code as a failure. 200 and 404
        // are accepted even so; 404 is handled in createContentView2.
        if (200 == resultCode || 404 == resultCode || !CachedRequest.isFailureCode(resultCode)) {
            return true;
        }
        return false;
    }

    @Override
    public View createContentView() {
        // The loader gets this activity twice, as its context and as its callback target. load()
        // starts before the view is handed back.
        contentLoader = new GiftContentLoader(this, this);
        contentLoader.load();
        return contentLoader;
    }

    public boolean hasGiftInfo() {
        return giftInfo != null;
    }

    /**
     * finish() only schedules closing and does not return early, so after a 404 toast the views
     * are still built and bound below.
     */
    public View createContentView2() {
        if (resultCode == 404) {
            showToastSafe(getString(R.string.toast_gift_deleted), 0);
            finish();
        }
        if (requestType == 0) {
            // Only pushes (request type 0) report back, using the push id and session id that were
            // stored earlier.
            PushManager.getInstance(this).submitPushTask(-9223372036854775807L, pushId, sessionId);
        }
        initBodyViews();
        initContentViews();
        // Passing null binds the gift already loaded by initViews. This must follow the two init
        // calls, because binding writes into their views.
        bindGiftInfo(null);
        bindMoreGifts();
        return bodyView;
    }

    /**
     * Binds the gift to the header views and the button. Code outside the class reaches it through
     * setGiftInfo, and a null argument rebinds the current gift.
     */
    private void bindGiftInfo(GiftInfo giftInfo2) {
        if (giftInfo2 != null) {
            giftInfo = giftInfo2;
        }
        titleText.setText(giftInfo.getTitle());
        endTimeText.setText(getThemeString(R.string.gift_list_deadline, giftInfo.getPackageName()));
        // The remaining/total line is shown only for id-based requests that returned 200, or for
        // types 1 and 4. Even then, both screenshot and thumb, used here as the remaining and
        // total counts, must be non-empty.
        if ((((requestType == 0 || requestType == 2 || requestType == 3) && resultCode == 200) || requestType == 1 || requestType == 4) && !StringUtils.isEmpty(giftInfo.getScreenshot()) && !StringUtils.isEmpty(giftInfo.getThumb())) {
            String themeString = getThemeString(R.string.gift_list_num, giftInfo.getScreenshot() + "/" + giftInfo.getThumb());
            // Colours the text from just after the first ':' up to the first '/'. If the formatted
            // string has no ':', the span starts at index 0.
            CharSequence applyColor = StringUtils.applyColor(themeString, getThemeColor(R.color.gift_list_surplus), themeString.indexOf(":") + 1, themeString.indexOf("/"));
            totalText.setText(applyColor);
            try {
                // Example: "30" of "200" gives 30/200*100 = 15. "1" of "500" gives 0.2, which
                // truncates to 0, so the next check raises it to 1 to show that some remain. A
                // non-integer such as "1.5" parses as a float but makes Integer.parseInt throw, so
                // the progress is left unset.
                int i = (int) ((Float.parseFloat(giftInfo.getScreenshot()) / Float.parseFloat(giftInfo.getThumb())) * 100.0f);
                if (Integer.parseInt(giftInfo.getScreenshot()) > 0 && i == 0) {
                    i = 1;
                }
                progressBar.setProgress(i, false);
            } catch (NumberFormatException e) {
                Logger.logException(e);
            }
        }
        // The icon is requested under the gift's name. The DrawableLoadCallback methods below
        // accept only this key.
        ImageLoader.getInstance(this).loadInto(giftInfo.getName(), this);
        // The reserved check comes first and disables the button. After that, sizes 1 and 4 enable
        // it with the version text, size 0 disables it, and sizes 2 and 3 switch the header to the
        // reservation layout. Any other size, or a null giftManager, leaves the button as
        // updateOpText left it.
        if (giftManager != null && giftManager.isGiftReserved(giftInfo)) {
            if (opButton != null) {
                opButton.setEnabled(false);
                opButton.setText(getThemeString(R.string.game_gift_obtaining));
            }
        } else if (giftManager != null && giftInfo.getSize() == 1) {
            if (opButton != null) {
                opButton.setEnabled(true);
                opButton.setText(giftInfo.getVersion());
            }
        } else if (giftManager != null && giftInfo.getSize() == 0) {
            if (opButton != null) {
                opButton.setEnabled(false);
                opButton.setText(giftInfo.getVersion());
            }
        } else if (giftManager != null && giftInfo.getSize() == 4) {
            if (opButton != null) {
                Logger.logDebug(giftInfo.getVersion() + "====");
                opButton.setEnabled(true);
                opButton.setText(giftInfo.getVersion());
            }
        } else if (giftManager != null && giftInfo.getSize() == 2) {
            if (opButton != null) {
                opButton.setEnabled(true);
                opButton.setText(getString(R.string.reserve_gift));
            }
            // INVISIBLE keeps the bar's space in the
            // layout.
            progressBar.setVisibility(View.INVISIBLE);
            useRangeText.setVisibility(View.VISIBLE);
            useRangeText.setText(giftManager.buildReserveCountText(giftInfo.getDiscount(), this));
            // In the reservation layout, the deadline line is replaced by the release time taken
            // from getSubtitle().
            endTimeText.setText(getThemeString(R.string.gift_list_release_time, giftInfo.getSubtitle()));
            totalText.setVisibility(View.INVISIBLE);
        } else if (giftManager != null && giftInfo.getSize() == 3) {
            if (opButton != null) {
                opButton.setEnabled(true);
                opButton.setText(getString(R.string.cancel_reserve_gift));
            }
            progressBar.setVisibility(View.INVISIBLE);
            useRangeText.setVisibility(View.VISIBLE);
            useRangeText.setText(giftManager.buildReserveCountText(giftInfo.getDiscount(), this));
            endTimeText.setText(getThemeString(R.string.gift_list_release_time, giftInfo.getSubtitle()));
            totalText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each text view is filled only when its value is non-empty, so an empty value keeps whatever
     * the layout had. Up to three related gifts come from getImages(). For example, two non-null
     * entries show the first two rows and the first divider, while the third row stays hidden.
     */
    private void bindMoreGifts() {
        if (giftInfo != null) {
            if (!StringUtils.isEmpty(giftInfo.getCategory())) {
                detailText.setText(giftInfo.getCategory());
            }
            if (!StringUtils.isEmpty(giftInfo.getAuthor())) {
                usageText.setText(giftInfo.getAuthor());
            }
            if (!StringUtils.isEmpty(giftInfo.getCategoryName())) {
                exchangeText.setText(giftInfo.getCategoryName());
            }
            if (!StringUtils.isEmpty(giftInfo.getTitle())) {
                rangeText.setText(giftInfo.getTitle());
            }
            List<GiftInfo> images = giftInfo.getImages();
            // More than three related gifts makes the whole more-layout clickable and shows the
            // more button. That layout becomes visible only when a first entry exists.
            if (giftInfo.getCount() > 3) {
                moreLayout.setOnClickListener(this);
                moreButton.setVisibility(View.VISIBLE);
            }
            if (images != null) {
                if (images.size() >= 1 && images.get(0) != null) {
                    otherGiftLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.VISIBLE);
                    moreFirst.setVisibility(View.VISIBLE);
                    moreFirstText.setText(images.get(0).getIconUrl());
                }
                if (images.size() >= 2 && images.get(1) != null) {
                    moreSecond.setVisibility(View.VISIBLE);
                    moreSecondText.setText(images.get(1).getIconUrl());
                    firstDivider.setVisibility(View.VISIBLE);
                }
                if (images.size() >= 3 && images.get(2) != null) {
                    moreThird.setVisibility(View.VISIBLE);
                    moreThirdText.setText(images.get(2).getIconUrl());
                    secondDivider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopTracking();
        NavigationPath.trackEvent(4784128, true);
        NavigationPath.endSession();
        NavigationPath.flushSession();
        // Unregisters from both GiftManager lists and from AppManager, undoing the registrations
        // made in initIntentExtras and onResume.
        GiftManager.getInstance(this).removeStatusListener(this);
        AppManager.getInstance(this).removePackageListener(this);
        GiftManager.getInstance(this).removeRefreshListener(this);
        super.onDestroy();
    }

    /**
     * Returns the current gift, including any state changes, to the caller under EXTRA_RESULT_INFO
     * with result code 2, then closes the screen.
     */
    @Override
    public void onBackClick() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_RESULT_INFO", giftInfo);
        setResult(2, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        String relatedGiftId;
        if (giftInfo != null) {
            switch (view.getId()) {
                // Sizes 1 to 3 pick an analytics event and a toast. Any other size leaves toastText as
                // "". With a land token the user goes to the account screen for a result;
                // otherwise the action runs right away.
                case R.id.txt_gift_detail_op:
                    if (giftManager != null) {
                        String toastText = "";
                        switch (giftInfo.getSize()) {
                            case 1:
                                NavigationPath.trackEvent(4784132);
                                toastText = getString(R.string.toast_gift_login_obtain);
                                break;
                            case 2:
                                NavigationPath.trackEvent(4784131);
                                toastText = getString(R.string.toast_gift_login_reserve);
                                break;
                            case 3:
                                NavigationPath.trackEvent(4784133);
                                toastText = getString(R.string.toast_gift_login_obtain);
                                break;
                        }
                        if (AppPrefs.getInstance(this).hasLandToken()) {
                            Intent intent = new Intent(this, AccountTransactionsActivity.class);
                            intent.putExtra("PAGE_TYPE", 2);
                            intent.putExtra("GIFT_ID", giftInfo.getId());
                            intent.putExtra("GIFT_PACKAGE_NAME", giftInfo.getTip());
                            startActivityForResult(intent, 0);
                            showToastSafe(toastText, 0);
                            return;
                        }
                        runGiftAction();
                        return;
                    }
                    return;
                case R.id.gift_top:
                    // Builds a minimal AppInfo from the gift's fields: the app id from
                    // getStartTime(), the name from getDescription() and the package from
                    // getTip(). The details screen is opened with this AppInfo.
                    Intent detailsIntent = new Intent(this, AppDetailsActivity.class);
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAid(giftInfo.getStartTime());
                    appInfo.setAppName(giftInfo.getDescription());
                    appInfo.setPackageName(giftInfo.getTip());
                    detailsIntent.putExtra("EXTRA_DATA", appInfo);
                    startActivity(detailsIntent);
                    return;
                case R.id.gift_more_layout:
                    NavigationPath.trackEvent(4784134);
                    Intent moreIntent = new Intent();
                    moreIntent.setClass(this, MoreGiftsActivity.class);
                    moreIntent.putExtra("EXTRA_DATA", giftInfo);
                    startActivity(moreIntent);
                    return;
                // Each related row opens a new instance of this activity with request type 2 and
                // the id of the matching getImages() entry, which initViews then fetches with
                // GiftDetailRequest. The first row maps to entry 0, the second to entry 1 and the
                // third to entry 2.
                case R.id.gift_more_list_first:
                    NavigationPath.trackEvent(4784135);
                    Intent firstGiftIntent = new Intent();
                    firstGiftIntent.setClass(this, GiftDetailActivity.class);
                    firstGiftIntent.putExtra(EXTRA_GIFT_REQUEST_TYPE, 2);
                    relatedGiftId = ((GiftInfo) giftInfo.getImages().get(0)).getId();
                    firstGiftIntent.putExtra(EXTRA_GIFT_ID_DETAIL, relatedGiftId);
                    startActivity(firstGiftIntent);
                    return;
                case R.id.gift_more_list_second:
                    NavigationPath.trackEvent(4784135);
                    Intent secondGiftIntent = new Intent();
                    secondGiftIntent.setClass(this, GiftDetailActivity.class);
                    secondGiftIntent.putExtra(EXTRA_GIFT_REQUEST_TYPE, 2);
                    relatedGiftId = ((GiftInfo) giftInfo.getImages().get(1)).getId();
                    secondGiftIntent.putExtra(EXTRA_GIFT_ID_DETAIL, relatedGiftId);
                    startActivity(secondGiftIntent);
                    return;
                case R.id.gift_more_list_third:
                    NavigationPath.trackEvent(4784135);
                    Intent thirdGiftIntent = new Intent();
                    thirdGiftIntent.setClass(this, GiftDetailActivity.class);
                    thirdGiftIntent.putExtra(EXTRA_GIFT_REQUEST_TYPE, 2);
                    relatedGiftId = ((GiftInfo) giftInfo.getImages().get(2)).getId();
                    thirdGiftIntent.putExtra(EXTRA_GIFT_ID_DETAIL, relatedGiftId);
                    startActivity(thirdGiftIntent);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode2, Intent intent) {
        super.onActivityResult(requestCode, resultCode2, intent);
        if (resultCode2 == -1) {
            reloadGiftList();
            post(new ActivityResultTask(this));
        }
    }

    /**
     * Acts on the gift's size. For sizes 1 and 2, nothing happens unless obtainGiftOrDownload
     * returns true; otherwise a progress dialog opens (0 for obtain, 1 for reserve) and the
     * 40-second timeout is armed before the request starts. ObtainTask gets a new session id of
     * its own.
     */
    private void runGiftAction() {
        switch (giftInfo.getSize()) {
            case 1:
                if (giftManager.obtainGiftOrDownload(giftInfo, this)) {
                    NavigationPath.trackEvent(4784132);
                    giftManager.showGiftProgressDialog(0, this);
                    postDelayed(timeoutRunnable, 40000);
                    String newSessionId = NavigationPath.newSessionId();
                    TaskExecutor.execute(new ObtainTask(this, newSessionId));
                    return;
                }
                return;
            case 2:
                if (giftManager.obtainGiftOrDownload(giftInfo, this)) {
                    NavigationPath.trackEvent(4784131);
                    giftManager.showGiftProgressDialog(1, this);
                    postDelayed(timeoutRunnable, 40000);
                    giftManager.requestReserveGift(giftInfo.getFlag(), giftInfo, 1, this);
                    return;
                }
                return;
            case 3:
                // Cancelling a reservation first asks for confirmation. GiftCancelReserveListener
                // handles the user's choice.
                new DialogBuilder(this).setTitle(R.string.dialog_exit_title).setMessage(R.string.dlg_cancel_reserve_gift).setContentClickListener(new GiftCancelReserveListener(this)).getDialog().show();
                return;
            case 4:
                if (giftManager != null) {
                    // The code is copied before the dialog is chosen, so it is on the clipboard
                    // whichever path follows.
                    giftManager.copyGiftCode(giftInfo, this);
                    DialogBuilder alertDialogBuilder = new DialogBuilder(this);
                    alertDialogBuilder.setNegativeVisible(true).setNegativeText(getString(R.string.cancel));
                    alertDialogBuilder.setTitle(getString(R.string.dialog_exit_title));
                    if (AppManager.getInstance(this).isInstalled(giftInfo.getTip())) {
                        alertDialogBuilder.setPositiveText(getString(R.string.gift_use_dlg_btn_launcher));
                        alertDialogBuilder.setMessage(getString(R.string.gift_use_dlg_installed));
                        alertDialogBuilder.setContentClickListener(new LauncherDialogListener(this));
                    } else {
                        Integer downloadState = DownloadManager2.getInstance(this).getDownloadState(giftInfo.getStartTime());
                        // Download state 1 or 2 only shows a toast. State 3 restarts the download
                        // and shows the same toast. A null or any other state opens the install
                        // dialog, whose listener receives that state.
                        if (downloadState == null || !(downloadState.intValue() == 1 || downloadState.intValue() == 2)) {
                            if (downloadState == null || downloadState.intValue() != 3) {
                                alertDialogBuilder.setPositiveText(getString(R.string.install));
                                alertDialogBuilder.setMessage(getString(R.string.gift_use_dlg_not_installed));
                                alertDialogBuilder.setContentClickListener(new DownloadDialogListener(this, downloadState));
                            } else {
                                DownloadManager2.getInstance(this).restartDownload(this, giftInfo.getStartTime());
                                showToastSafe(getString(R.string.gift_toast_download), 0);
                                return;
                            }
                        } else {
                            showToastSafe(getString(R.string.gift_toast_download), 0);
                            return;
                        }
                    }
                    alertDialogBuilder.getDialog().show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The reload runs off the UI thread on TaskExecutor.
     */
    private void reloadGiftList() {
        TaskExecutor.execute(new GiftReloadTask(this));
    }

    @Override
    public void onGiftAdded(GiftInfo giftInfo2) {
        if (giftManager.isCurrentActivity(this) || needsRefresh) {
            needsRefresh = false;
            if (giftInfo2 != null) {
                switch (giftInfo2.getCode()) {
                    case 0:
                        giftManager.dismissDialogs(this);
                        if (giftInfo2.getLevel() != 3) {
                            giftManager.showGiftFailToast(0, this);
                            break;
                        }
                        break;
                    case 1:
                        giftManager.dismissDialogs(this);
                        giftManager.showObtainSuccessDialog(giftInfo2, this);
                        post(new ReserveSuccessTask(this, giftInfo2));
                        break;
                }
            }
        }
        post(new GiftUpdatedTask(this, giftInfo2));
    }

    @Override
    public void onGiftRemoved(GiftInfo giftInfo2) {
        if (giftManager.isCurrentActivity(this) || needsRefresh) {
            needsRefresh = false;
            giftManager.dismissDialogs(this);
            if (giftInfo2 != null) {
                if (giftInfo2.isHasGift()) {
                    if (3 == giftInfo2.getSize()) {
                        giftManager.showReserveSuccessDialog(giftInfo2, this);
                    } else if (2 == giftInfo2.getSize()) {
                    }
                } else if (3 == giftInfo2.getSize()) {
                    giftManager.showGiftFailToast(2, this);
                } else if (2 == giftInfo2.getSize()) {
                    giftManager.showGiftFailToast(1, this);
                }
            }
        }
        post(new GiftUpdatedTask(this, giftInfo2));
    }

    @Override
    public void onMenuItemSelected(ActionItemData actionItemData) {
    }

    /**
     * When isLoggedIn() is false, the icon is cleared and nothing loads. Otherwise only the
     * current gift's key is served, from DrawableCache.
     */
    @Override
    public Drawable loadDrawable(Object cacheKey) {
        if (!isLoggedIn()) {
            iconView.setIconDrawable((Drawable) null);
            return null;
        } else if (cacheKey.equals(giftInfo.getName())) {
            return DrawableCache.getFromPrimary(cacheKey);
        } else {
            return null;
        }
    }

    @Override
    public Drawable getPlaceholder(Object cacheKey) {
        Drawable drawable;
        if (TextUtils.isEmpty((String) cacheKey) || !cacheKey.equals(giftInfo.getName())) {
            return null;
        }
        String hashKey = String.valueOf(cacheKey.hashCode());
        Drawable cachedIcon = ImageLoader.getCachedIconOfType(this, hashKey, false, ImageLoadType.ICON_ITEM_IMAGELOAD);
        if (cachedIcon == null) {
            drawable = ImageLoader.downloadIconOfType(this, hashKey, (String) cacheKey, false, ImageLoadType.ICON_ITEM_IMAGELOAD);
        } else {
            drawable = cachedIcon;
        }
        return drawable;
    }

    @Override
    public boolean shouldLoad(Object cacheKey) {
        if (cacheKey.equals(giftInfo.getName())) {
            return isLoggedIn();
        }
        return false;
    }

    @Override
    public void setDrawable(Object cacheKey, Drawable drawable) {
        if (cacheKey.equals(giftInfo.getName())) {
            iconView.setIconDrawable(drawable, true);
        }
    }

    /**
     * Returns AppSettings' load-pictures setting, which every image callback above uses as its
     * gate.
     */
    public boolean isLoggedIn() {
        return AppSettings.getInstance(this).isLoadPicAllowed();
    }

    @Override
    protected boolean onBackKeyPressed() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_RESULT_INFO", giftInfo);
        setResult(2, intent);
        return super.onBackKeyPressed();
    }

    @Override
    public void onProgress(int progress) {
        post(new RefreshOpTask(this));
    }

    @Override
    public void onPackageAdded(PackageInfo packageInfo, boolean replacing) {
        if (needsRefresh || giftManager.isCurrentActivity(this)) {
            needsRefresh = false;
            if (packageInfo != null && giftInfo != null && packageInfo.packageName.equals(giftInfo.getTip())) {
                String newSessionId = NavigationPath.newSessionId();
                if (1 == giftInfo.getSize()) {
                    post(new PackageAddedUiTask(this));
                    TaskExecutor.execute(new ObtainTask(this, newSessionId));
                } else if (2 == giftInfo.getSize()) {
                    post(new PackageAddedReserveTask(this));
                    giftManager.requestReserveGift(giftInfo.getFlag(), giftInfo, 1, this);
                }
            }
        }
    }

    @Override
    public void onPackageRemoved(String packageName, boolean replacing) {
    }
}
