/*
 * Builds a phone-number registration form in code and drives it from phone entry, through the SMS
 * code step, to password entry and commit. onCreate runs four steps in an order that matters: it
 * reads session state (including the MarketApplication reference), builds the view tree, binds
 * listeners to the views just built, and then restores an unfinished code countdown onto those
 * views. The countdown state (held in regCache) and phoneList are written back to
 * MarketApplication by saveCountdown when the page is left, and read again by restoreCountdown on
 * the next creation. Sending the code and registering run as SendCodeTask and RegisterTask on
 * TaskQueue, each built with this activity. The static methods at the end expose private fields
 * and methods to other classes.
 */
package com.priravan.market.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.FocusRunnable;
import unnamed.PhoneTextWatcher;
import unnamed.CodeTextSetter;
import unnamed.CountDownListener;
import unnamed.ColoredTextBuilder;
import unnamed.SendCodeTask;
import unnamed.RegisterTask;
import unnamed.ShowInputRunnable;
import unnamed.WhiteSpanFormatter;
import unnamed.RegisterLayout;
import unnamed.FinishRunnable;
import unnamed.PhoneFocusListener;
import unnamed.NumericFocusListener;
import unnamed.PhoneTextWatcher2;
import unnamed.ButtonStateWatcher;
import unnamed.MarketActivity;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.BehaviorAnalyzer;
import unnamed.NavigationPath;
import unnamed.SmsCodeObserver;
import unnamed.TaskQueue;
import unnamed.BannerCountdownTimer;
import unnamed.CountdownListener2;
import unnamed.AccountValidator;
import unnamed.AccountService;
import unnamed.FileMeta;

/**
 * 手机号注册
 */
public class CellPhoneNumRegisterActivity extends MarketActivity implements OnCancelListener, OnClickListener, OnKeyListener {
    /**
     * Dialog ids that onCreateDialog maps to LoadingDialog instances; any other id is passed to
     * the superclass.
     */
    private static final int DIALOG_ERROR_DIALOG = 14;
    private static final int DIALOG_PROGRESS_DIALOG_REGIST = 15;
    private static final int DIALOG_PROGRESS_DIALOG_USER = 16;
    /**
     * Length in milliseconds of the countdown that requestCheckCode builds; it ticks every 1000
     * ms.
     */
    private static final int REGISTER_DELAY_TIME = 59500;
    /**
     * VIEW_BACK_BUTTON, VIEW_CLEAR_BUTTON and VIEW_HEAD_CLOSE_BUTTON are set as view tags and
     * matched by the second switch in onClick. The other VIEW_ constants are set as view ids and
     * matched by the first switch.
     */
    private static final int VIEW_BACK_BUTTON = 17;
    private static final int VIEW_CLEAR_BUTTON = 1;
    private static final int VIEW_CODE_BUTTON = 97;
    private static final int VIEW_CODE_INPUT_CONTAINER = 81;
    private static final int VIEW_CONFIRM_CODE_BUTTON = 49;
    private static final int VIEW_HEAD_CLOSE_BUTTON = 33;
    private static final int VIEW_INPUT_ACCOUNT = 65;
    private static final int VIEW_INPUT_CODE_BUTTON_CONTAINER = 113;
    /**
     * Static, so once it is true, later instances of this activity skip the line-number lookup in
     * loadSessionState for as long as the class stays loaded.
     */
    private static boolean lineNumberSent = false;
    private View pwdDivider;
    private LinearLayout accountRow; // 手机号入口
    private LinearLayout codeRow; // 验证码入口
    private LinearLayout pwdRow; // 密码设置
    private RelativeLayout accountInputContainer; // 手机号容器
    private RelativeLayout codeInputContainer; // 验证码容器
    private RelativeLayout clearContainer; // 清除按钮的容器
    private RelativeLayout rootLayout; // 根容器
    private RelativeLayout.LayoutParams relativeParams; // 相对布局
    private LinearLayout.LayoutParams linearParams; // 线性布局
    private View clearDivider; // 清除按钮和手机号之间的分割线
    private CheckBox pwdVisibleCheck; // 是否可见密码复选框
    private ImageButton closeButton; // 关闭按钮
    private ImageButton backButton; // 后退按钮
    private ImageButton clearButton; // 清除手机号的按钮
    private Button commitButton; // 立即注册
    private Button codeRegisterButton; // 验证码注册
    private Button requestCodeButton; // 请求验证码
    private BannerCountdownTimer countDownTimer; // 验证码有效计时
    private LinearLayout contentLayout; // 内容容器
    /**
     * checkCode, password and phoneNumber hold the trimmed field text captured in
     * commitRegistration; the static getters at the end return them.
     */
    private String checkCode;
    private String password;
    private EditText pwdEdit;
    private EditText phoneEdit; // 手机号
    private EditText codeEdit; // 验证码
    private String phoneNumber;
    /**
     * A two-slot array when restoreCountdown creates it, with slot 1 filled from regCache's url.
     * It can also be replaced through setCachedValues.
     */
    private String[] cachedValues;
    private String[] tempValues;
    /**
     * Numbers the entered phone text is checked against before the code step and before commit. It
     * is created empty in requestCheckCode, or restored from key 1 of the application's sparse
     * list.
     */
    private List phoneList;
    /**
     * Built and registered in bindListeners with the default handler, and unregistered in
     * onDestroy; its callback is a CodeTextSetter bound to this activity.
     */
    private SmsCodeObserver networkHelper;
    /**
     * Persisted countdown record. Here name holds the phone text, size holds the wall-clock time
     * of the save, modifiedTime holds the remaining countdown value, and url feeds
     * cachedValues[1].
     */
    private FileMeta regCache;
    private MarketApplication marketApp;
    /**
     * Copied from the PAGE_TYPE_CATEGORY intent extra and passed on to AccountTransactionsActivity
     * when the back button is used.
     */
    private boolean fromCategory = false;
    /**
     * Shared by every countdown this activity builds, whether restored or new.
     */
    private CountdownListener2 timerListener = new CountDownListener(this);
    /**
     * Set to true when Enter is handled on the phone field. Other classes read and reset it
     * through isEnterPressed and setEnterPressed.
     */
    private boolean enterPressed = false; // 点击Enter键标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadSessionState must run first because restoreCountdown reads marketApp. setupWindow
        // must come before bindListeners and restoreCountdown, since both dereference views that
        // buildContentView creates.
        loadSessionState();
        setupWindow();
        bindListeners();
        restoreCountdown();
        BehaviorAnalyzer.getInstance(this).recordEvent("LOGIN_WINDOW", 8);
    }

    /**
     * 首先加载创建本页面需要加载的数据
     */
    private void loadSessionState() {
        // 加载数据
        marketApp = getMarketApplication();
        // An intent without the extra leaves fromCategory at its default of false.
        Intent intent = getIntent();
        if (intent != null) {
            fromCategory = intent.getBooleanExtra("PAGE_TYPE_CATEGORY", false);
        }
        // 保存手机电话号码
        if (!lineNumberSent) {
            // getLine1Number can throw, for example SecurityException when the phone-state
            // permission is missing. Any exception is swallowed, and the finally block still marks
            // the lookup as done.
            TelephonyManager tp = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tp != null) {
                try {
                    // 保存在本地
                    AppPrefs.getInstance(this).setLine1Number(tp.getLine1Number());
                } catch (Exception e) {
                } finally {
                    lineNumberSent = true;
                }
            }
            // Also set when no TelephonyManager is available, so a device without telephony is not
            // queried again.
            lineNumberSent = true;
        }
    }

    /**
     * 设置窗口风格
     */
    private void setupWindow() {
        // The window gets the dialog body background, and the form is centred vertically inside a
        // full-width RelativeLayout.
        this.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_body);
        rootLayout = new RelativeLayout(this);
        // The content is built only once per instance; a non-null contentLayout is reused as it
        // is.
        if (contentLayout == null) {
            buildContentView();
        }
        // The relativeParams field is reused as scratch space throughout view building, so the
        // value assigned here replaces whatever buildContentView left in it.
        relativeParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rootLayout.addView(contentLayout, relativeParams);
        setContentView(rootLayout);
        // Hands initial focus to a FocusRunnable after 400 ms, once the layout has been attached.
        postDelayed(new FocusRunnable(this), 400);
    }

    /**
     * 恢复之前未完成的验证码倒计时
     */
    private void restoreCountdown() {
        // A null page from the application means nothing was saved, and only phoneList is restored
        // below.
        regCache = marketApp.getCurrentPage();
        if (regCache != null) {
            long currentTime = System.currentTimeMillis();
            // This is the time elapsed since saveCountdown stored the record. For example, a
            // record saved with 30000 left and reopened 12000 ms later gives 12000, which is not
            // above 30000, so the timer resumes with 30000 − 12000 = 18000. Reopening 40000 ms
            // later gives 40000, which exceeds 30000, so the record is cleared.
            long currentTimePauseFull = currentTime - regCache.getSize();
            // A record reset by saveRegCache has size 0 and modifiedTime 0. The elapsed value then
            // equals the current time, so this branch clears the record.
            if (currentTimePauseFull > regCache.getModifiedTime()) {
                regCache.setName(null);
                regCache.setModifiedTime(0);
                regCache.setSize(0);
                regCache.setUrl(null);
            } else {
                // The resumed timer covers only the time that is left and ticks every 1000 ms,
                // with R.string.remain as its text resource.
                countDownTimer = new WhiteSpanFormatter(this, this, timerListener, 1, (regCache.getModifiedTime() - currentTimePauseFull),
                        1000, R.string.remain);
                // The request button stays disabled while a restored countdown is running, so a
                // new code cannot be requested before it ends.
                requestCodeButton.setEnabled(false);
                phoneEdit.setText(regCache.getName());
                // Places the cursor after the restored number. This relies on the name being
                // non-null, which saveCountdown checks before it stores a record.
                phoneEdit.setSelection(regCache.getName().length());
                // A missing or empty array is replaced with a fresh two-slot one, because slot 1
                // is written next.
                if (cachedValues == null || cachedValues.length == 0) {
                    cachedValues = new String[2];
                }
                cachedValues[1] = regCache.getUrl();
                countDownTimer.start();
            }
        }
        // phoneList comes from key 1 of the application's sparse list, the same key saveCountdown
        // writes, so the numbers survive leaving and reopening the page.
        if (this.marketApp != null) {
            SparseArray list = marketApp.getSparseList();
            if (list != null) {
                phoneList = (List) list.get(1);
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Saves the countdown and phoneList before the superclass handles the back key, so a
        // reopened page can resume them.
        saveCountdown();
        Parcelable pageData = getIntent().getParcelableExtra("PAGE_DATA");
        int pageType = getIntent().getIntExtra("PAGE_TYPE", -1);
        Intent intent = new Intent();
        if (pageData != null) {
            intent.putExtra("PAGE_DATA", pageData);
            intent.putExtra("PAGE_TYPE", pageType);
        }
        intent.setClass(this, AccountTransactionsActivity.class);
        if (fromCategory) {
            intent.putExtra("PAGE_TYPE_CATEGORY", fromCategory);
        }
        return super.onBackKeyPressed();
    }

    /**
     * 保存验证码倒计时的状态
     */
    private void saveCountdown() {
        // The timer state is saved only when getLastTick() is at least 2000. With 1500 left, 1500
        // − 1000 = 500 is below 1000, so nothing is stored, and the timer is not cancelled here
        // either.
        if (countDownTimer != null && (countDownTimer.getLastTick() - 1000 >= 1000)) {
            // The record is stored only if it carries a phone number. size receives the current
            // wall-clock time and modifiedTime the timer value, which is the pair restoreCountdown
            // subtracts.
            if (regCache != null && !StringUtils.isEmpty(regCache.getName())) {
                regCache.setSize(System.currentTimeMillis());
                regCache.setModifiedTime(countDownTimer.getLastTick());
                if (marketApp != null) {
                    marketApp.setCurrentPage(regCache);
                }
            }
            // Stops the live timer once its state is saved; on resume, the remaining time is
            // recomputed from the wall clock instead.
            cancelCountdown();
        }
        // phoneList is written back even when no timer was saved, so restoreCountdown can read it
        // again.
        if (marketApp != null) {
            SparseArray list = marketApp.getSparseList();
            if (list != null) {
                list.put(1, phoneList);
            }
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // A RuntimeException from the input method service is ignored, so the keyboard simply
            // does not appear.
            try {
                imm.showSoftInput(view, 0);
            } catch (RuntimeException e) {
            }
        }
    }

    public void setRequestButtonState(CharSequence text, boolean enabled) {
        // Null-guarded because the button exists only after buildContentView has run.
        if (requestCodeButton != null) {
            requestCodeButton.setText(text);
            requestCodeButton.setEnabled(enabled);
        }
    }

    /**
     * 构建内容视图
     */
    @SuppressLint("NewApi")
    private View buildContentView() {
        // Vertical stack with the header, the phone row, the code row, the password row and the
        // action area, each separated by a divider view.
        contentLayout = new RegisterLayout(this, this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // /////////////////////////////////////////////////////////
        // 头部容器
        RelativeLayout headContainior = new RelativeLayout(this);
        // 后退按钮
        backButton = new ImageButton(this);
        backButton.setId(R.id.account_center_cellphone_regiter_back);
        backButton.setBackgroundDrawable(getResDrawable(R.drawable.ic_pop_back_selector));
        backButton.setOnClickListener(this);
        // Back button on the left, title centred, and a 60 dp close area on the right. Their
        // clicks are routed by the tags set in bindListeners.
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.leftMargin = getThemeDimensionPixel(R.dimen.register_head_backbtn_left_margin);
        headContainior.addView(backButton, relativeParams);
        // 标题
        TextView headTitle = new TextView(this);
        headTitle.setText(getString(R.string.immediately_register_head));
        headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_head_title_size));
        headTitle.setTextColor(getColor(R.color.login_head_title_text));
        headTitle.setGravity(Gravity.CENTER_VERTICAL);
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headContainior.addView(headTitle, relativeParams);
        // 关闭按钮
        closeButton = new ImageButton(this);
        closeButton.setBackgroundDrawable(getResDrawable(R.drawable.ic_pop_shutdown_selector));
        RelativeLayout closeLayout = new RelativeLayout(this);
        relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeLayout.addView(closeButton, relativeParams);
        relativeParams = new RelativeLayout.LayoutParams(dip2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headContainior.addView(closeLayout, relativeParams);
        // 头部容器布局属性
        linearParams = new LinearLayout.LayoutParams(MATCH_PARENT, getThemeDimensionPixel(R.dimen.register_head_container_height));
        contentLayout.addView(headContainior, linearParams);

        // ///////////////////////////////////////////////////////////////
        // 手机号入口
        accountRow = new LinearLayout(this);
        accountRow.setBackgroundColor(Color.WHITE);
        accountRow.setOrientation(LinearLayout.HORIZONTAL);
        accountRow.setGravity(Gravity.CENTER_VERTICAL);
        // 手机号lable
        TextView phoneLable = new TextView(this);
        phoneLable.setText(getString(R.string.cellphone_num));
        phoneLable.setPadding(getThemeDimensionPixel(R.dimen.login_edit_left_padding), 0, 0, 0);
        phoneLable.setTextColor(getColor(R.color.login_account_input_lable));
        phoneLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_input_text_size));
        phoneLable.setGravity(Gravity.CENTER_VERTICAL);
        // 手机号输入框
        phoneEdit = new EditText(this);
        phoneEdit.setId(VIEW_INPUT_ACCOUNT);
        phoneEdit.setHint(getString(R.string.immediately_register_cellphone_input_hint));
        // The 75 dp left padding leaves room for the label, which is added to the same
        // RelativeLayout after the edit text and so is drawn on top of that padding.
        phoneEdit.setPadding(dip2px(75), 0, 0, 0);
        phoneEdit.setHintTextColor(getColor(R.color.login_account_input_hint));
        phoneEdit.setBackgroundDrawable(getResDrawable(R.drawable.account_edit_selector));
        phoneEdit.setGravity(Gravity.CENTER_VERTICAL);
        // IME_ACTION_NONE leaves Enter handling to onKey, which moves focus or submits depending
        // on the field.
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        phoneEdit.setSingleLine();
        phoneEdit.setTextColor(getColor(R.color.login_account_input_lable));
        phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_input_text_size));
        phoneEdit.setOnClickListener(this);
        phoneEdit.setOnKeyListener(this);
        // 手机号输入框区域
        accountInputContainer = new RelativeLayout(this);
        relativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accountInputContainer.addView(phoneEdit, relativeParams);
        // 手机号lable布局属性
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        accountInputContainer.addView(phoneLable, relativeParams);
        // Weight 1 with zero width lets the input area take all the row width left over after the
        // fixed 60 dp clear container.
        linearParams = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f);
        accountRow.addView(accountInputContainer, linearParams);

        // 清除按钮前的分割线
        clearDivider = new View(this);
        clearDivider.setBackgroundDrawable(getResDrawable(R.drawable.divider_list));
        clearDivider.setVisibility(View.GONE);
        // 清除按钮
        clearButton = new ImageButton(this);
        clearButton.setBackgroundDrawable(getResDrawable(R.drawable.ic_box_clear_selector));
        clearButton.setVisibility(View.GONE);
        // 清除按钮容器
        clearContainer = new RelativeLayout(this);
        clearContainer.setBackgroundDrawable(getResDrawable(R.drawable.account_clear_selector));
        clearContainer.setClickable(true);
        // setAddStatesFromChildren lets the container's selector background show the pressed state
        // of the clear button inside it.
        clearContainer.setAddStatesFromChildren(true);
        clearContainer.setVisibility(View.GONE);

        // 分割线布局属性
        relativeParams = new RelativeLayout.LayoutParams(getThemeDimensionPixel(R.dimen.list_divider_height), dip2px(30));
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clearContainer.addView(clearDivider, relativeParams);
        // 清除按钮布局属性
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        clearContainer.addView(clearButton, relativeParams);
        // 清除按钮容器布局属性
        linearParams = new LinearLayout.LayoutParams(dip2px(60), MATCH_PARENT);
        accountRow.addView(clearContainer, linearParams);
        // 手机号入口布局属性
        linearParams = new LinearLayout.LayoutParams(MATCH_PARENT, getThemeDimensionPixel(R.dimen.login_input_container_height));
        contentLayout.addView(accountRow, linearParams);

        // 电话号分割线
        View divider = new View(this);
        divider.setBackgroundDrawable(getResDrawable(R.drawable.divider_list));
        linearParams = new LinearLayout.LayoutParams(MATCH_PARENT, getThemeDimensionPixel(R.dimen.list_divider_height));
        contentLayout.addView(divider, linearParams);
        // ///////////////////////////////////////////////////////////

        // ////////////////////////////////////////////////////////////
        // 验证码入口
        codeRow = new LinearLayout(this);
        codeRow.setBackgroundColor(Color.WHITE);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        // 验证码Lable
        TextView checkCodeLable = new TextView(this);
        checkCodeLable.setPadding(getThemeDimensionPixel(R.dimen.login_edit_left_padding), 0, 0, 0);
        checkCodeLable.setText(getString(R.string.checkcode));
        checkCodeLable.setTextColor(getColor(R.color.login_account_input_lable));
        checkCodeLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_input_text_size));
        checkCodeLable.setGravity(Gravity.CENTER_VERTICAL);
        // 验证码输入框
        codeEdit = new EditText(this);
        // The code field's id is VIEW_CODE_INPUT_CONTAINER. No case in onClick matches it, so
        // clicks on the field fall through both switches.
        codeEdit.setId(VIEW_CODE_INPUT_CONTAINER);
        codeEdit.setHint(getString(R.string.immediately_register_code_input_hint));
        codeEdit.setPadding(dip2px(75), 0, 0, 0);
        codeEdit.setHintTextColor(getColor(R.color.login_account_input_hint));
        codeEdit.setBackgroundDrawable(getResDrawable(R.drawable.account_edit_selector));
        codeEdit.setGravity(Gravity.CENTER_VERTICAL);
        codeEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        codeEdit.setSingleLine();
        codeEdit.setTextColor(getColor(R.color.login_account_input_lable));
        codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixel(R.dimen.login_input_text_size));
        codeEdit.setOnClickListener(this);
        codeEdit.setOnKeyListener(this);
        // 验证码输入框区域
        codeInputContainer = new RelativeLayout(this);
        relativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        codeInputContainer.addView(codeEdit, relativeParams);
        // 验证码lable
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        codeInputContainer.addView(checkCodeLable, relativeParams);
        linearParams = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f);
        codeRow.addView(codeInputContainer, linearParams);
        // 拉取验证码
        requestCodeButton = new Button(this);
        requestCodeButton.setId(R.id.account_center_immediately_pullcode);
        requestCodeButton.setGravity(Gravity.CENTER);
        requestCodeButton.setTextColor(getColor(R.color.white));
        requestCodeButton.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_btn_download));
        requestCodeButton.setPadding(dip2px(8), dip2px(8), dip2px(8), dip2px(8));
        requestCodeButton.setText(getString(R.string.request_checkcode));
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.rightMargin = getThemeDimensionPixel(R.dimen.register_pullcodebtn_right_margin);
        codeRow.addView(requestCodeButton, linearParams);
        linearParams = new LinearLayout.LayoutParams(MATCH_PARENT, getThemeDimensionPixel(R.dimen.login_input_container_height));
        contentLayout.addView(codeRow, linearParams);

        // Divider between the code row and the password row.
        View itemDivider = new View(this);
        itemDivider.setBackgroundDrawable(getResDrawable(R.drawable.divider_list));
        linearParams = new LinearLayout.LayoutParams(MATCH_PARENT, getThemeDimensionPixel(R.dimen.list_divider_height));
        contentLayout.addView(itemDivider, linearParams);
        // ////////////////////////////////////////////////////////////

        // ///////////////////////////////////////////////////
        // 密码设置
        pwdRow = new LinearLayout(this);
        pwdRow.setBackgroundColor(Color.WHITE);
        pwdRow.setOrientation(LinearLayout.HORIZONTAL);
        pwdRow.setGravity(Gravity.CENTER_VERTICAL);
        // 密码Lable
        TextView pwdLable = new TextView(this);
        pwdLable.setPadding(getThemeDimensionPixel(R.dimen.login_edit_left_padding), 0, 0, 0);
        pwdLable.setText(getString(R.string.immediately_register_pwd_lable));
        pwdLable.setTextColor(getColor(R.color.login_account_input_lable));
        pwdLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_input_text_size));
        pwdLable.setGravity(Gravity.CENTER_VERTICAL);
        // 密码输入框
        pwdEdit = new EditText(this);
        pwdEdit.setHint(getString(R.string.pwd_hint));
        pwdEdit.setHintTextColor(getColor(R.color.login_account_input_hint));
        pwdEdit.setTextColor(getColor(R.color.login_account_input_lable));
        pwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_input_text_size));
        pwdEdit.setSingleLine();
        pwdEdit.setBackgroundDrawable(getResDrawable(R.drawable.account_edit_selector));
        pwdEdit.setGravity(Gravity.CENTER_VERTICAL);
        pwdEdit.setPadding(dip2px(75), 0, 0, 0);
        pwdEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        // Starts masked; onClick switches the input type when the visibility checkbox changes.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置为密文
        pwdEdit.setOnClickListener(this);
        pwdEdit.setOnKeyListener(this);
        // A ButtonStateWatcher is attached here, and bindListeners later adds a PhoneTextWatcher
        // to the same field, so both receive each edit.
        pwdEdit.addTextChangedListener(new ButtonStateWatcher(this));// 密码监听
        // 密码输入区域
        RelativeLayout pwdInputContainer = new RelativeLayout(this);
        relativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pwdInputContainer.addView(pwdEdit, relativeParams);
        // 密码Lable布局属性
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        pwdInputContainer.addView(pwdLable, relativeParams);
        linearParams = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1f);
        pwdRow.addView(pwdInputContainer, linearParams);
        // 分割线
        pwdDivider = new View(this);
        pwdDivider.setBackgroundDrawable(getResDrawable(R.drawable.divider_list));
        linearParams = new LinearLayout.LayoutParams(getThemeDimensionPixel(R.dimen.list_divider_height), dip2px(40));
        pwdRow.addView(pwdDivider, linearParams);
        // INVISIBLE rather than GONE, so the divider keeps its width in the row while hidden.
        pwdDivider.setVisibility(View.INVISIBLE);// 初始为不可见
        // 是否可见密码复选框
        pwdVisibleCheck = new CheckBox(this);
        // The checkbox id is VIEW_CODE_BUTTON, which onClick treats as the password visibility
        // toggle.
        pwdVisibleCheck.setId(VIEW_CODE_BUTTON);
        pwdVisibleCheck.setButtonDrawable(getResDrawable(R.drawable.visibleorinvisible));
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(30));
        linearParams.rightMargin = getThemeDimensionPixel(R.dimen.register_pullcodebtn_right_margin);
        pwdVisibleCheck.setVisibility(View.VISIBLE);
        pwdVisibleCheck.setOnClickListener(this);
        pwdVisibleCheck.setChecked(false);
        // 勾选按钮容器
        RelativeLayout checkCodeButtonContainer = new RelativeLayout(this);
        checkCodeButtonContainer.setId(VIEW_INPUT_CODE_BUTTON_CONTAINER);
        checkCodeButtonContainer.setBackgroundDrawable(getResDrawable(R.drawable.account_clear_selector));
        checkCodeButtonContainer.setClickable(true);
        checkCodeButtonContainer.setAddStatesFromChildren(true);
        checkCodeButtonContainer.setOnClickListener(this);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        checkCodeButtonContainer.addView(pwdVisibleCheck, relativeParams);
        linearParams = new LinearLayout.LayoutParams(dip2px(60), MATCH_PARENT);
        pwdRow.addView(checkCodeButtonContainer, linearParams);
        linearParams = new LinearLayout.LayoutParams(MATCH_PARENT, getThemeDimensionPixel(R.dimen.login_input_container_height));
        contentLayout.addView(pwdRow, linearParams);
        // ///////////////////////////////////////////////////////////

        // 立即注册或验证码注册区
        RelativeLayout handContainior = new RelativeLayout(this);
        handContainior.setGravity(Gravity.CENTER);
        handContainior.setPadding(getThemeDimensionPixel(R.dimen.register_handbtn_margin), 0, getThemeDimensionPixel(R.dimen.register_handbtn_margin),
                0);
        // Both buttons fill the same centred RelativeLayout. The code-register button starts
        // hidden and disabled, and showCommitStep keeps it GONE.
        codeRegisterButton = new Button(this);
        codeRegisterButton.setId(R.id.account_center_immediately_code_register);
        codeRegisterButton.setGravity(Gravity.CENTER);
        codeRegisterButton.setTextColor(getColor(R.color.white));
        codeRegisterButton.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_btn_download));
        codeRegisterButton.setText(getString(R.string.register));
        codeRegisterButton.setEnabled(false);
        codeRegisterButton.setVisibility(View.GONE);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getThemeDimensionPixel(R.dimen.dlg_button_height));
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        handContainior.addView(codeRegisterButton, relativeParams);
        commitButton = new Button(this);
        commitButton.setId(VIEW_CONFIRM_CODE_BUTTON);
        commitButton.setGravity(Gravity.CENTER);
        commitButton.setTextColor(getColor(R.color.white));
        commitButton.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_btn_download));
        commitButton.setText(getString(R.string.commit));
        // Disabled until isInputValid finds the phone, the code and the password all valid.
        commitButton.setEnabled(false); // 初始状态为false
        commitButton.setOnClickListener(this);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getThemeDimensionPixel(R.dimen.dlg_button_height));
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        handContainior.addView(commitButton, relativeParams);
        linearParams = new LinearLayout.LayoutParams(MATCH_PARENT, getThemeDimensionPixel(R.dimen.login_input_container_height));
        contentLayout.addView(handContainior, linearParams);
        return contentLayout;
    }

    @Override
    public void onClick(View v) {
        // Both switches run on every click: the first dispatches on view id, then the second
        // dispatches on tag. A return inside the first switch skips the tag handling.
        switch (v.getId()) {
            case VIEW_CONFIRM_CODE_BUTTON:
                commitRegistration();
                break;
            case VIEW_CODE_BUTTON: // 是否显示密码
                // With an empty or blank password the input type is not changed, although the
                // checkbox itself has already toggled.
                if (StringUtils.isEmpty(pwdEdit.getText().toString().trim())) {
                    return;
                }
                // The CheckBox has already flipped its own state before onClick runs, so isChecked
                // gives the new state.
                if (pwdVisibleCheck.isChecked()) {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the text.
                CharSequence text = pwdEdit.getText().toString();
                pwdEdit.setSelection(text.length());
                break;
            case VIEW_INPUT_CODE_BUTTON_CONTAINER: // 复选框容器点击响应
                // Clicks on the container do not reach the checkbox, so its state is flipped here
                // before the same visibility logic runs.
                pwdVisibleCheck.setChecked(!pwdVisibleCheck.isChecked());
                if (StringUtils.isEmpty(pwdEdit.getText().toString().trim())) {
                    return;
                }
                if (pwdVisibleCheck.isChecked()) {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                CharSequence pwdText = pwdEdit.getText().toString();
                pwdEdit.setSelection(pwdText.length());
                break;
            case R.id.account_center_immediately_pullcode: // 拉取验证码
                requestCheckCode();
                break;
            // Reached only from the code-register button, which showCommitStep keeps hidden.
            case R.id.account_center_immediately_code_register:
                // 判断是否是已经存在的电话号码
                validateAndShowCodeStep();
                break;
        }
        // Only views given a tag in bindListeners reach this switch; untagged views leave tag null
        // and skip it.
        Object tag = v.getTag();
        if (tag != null) {
            switch (((Integer) tag)) {
                // Clearing the phone text fires the phone field's text watcher like any other
                // edit.
                case VIEW_CLEAR_BUTTON:
                    if (phoneEdit != null) {
                        phoneEdit.setText(null);
                    }
                    break;
                case VIEW_HEAD_CLOSE_BUTTON:
                    saveCountdown();
                    // Saves the countdown first, then finishes after 150 ms through
                    // FinishRunnable.
                    postDelayed(new FinishRunnable(this), 150);
                    break;
                // Saves the countdown, opens AccountTransactionsActivity (passing fromCategory on
                // when set), and finishes this page.
                case VIEW_BACK_BUTTON:
                    saveCountdown();
                    Intent intent = new Intent();
                    intent.setClass(this, AccountTransactionsActivity.class);
                    if (fromCategory) {
                        intent.putExtra("PAGE_TYPE_CATEGORY", fromCategory);
                    }
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * 判断是已经在平台注册的手机号
     */
    private void validateAndShowCodeStep() {
        // phoneList is still null when no code has been requested and none was restored, so the
        // user is told to request a code first.
        if (phoneList == null) {
            showToastSafe(getString(R.string.pull_valicode_please), Toast.LENGTH_SHORT);
            return;
        }
        // An empty list skips the membership test; a non-empty list requires the trimmed phone
        // text to be one of its entries.
        if (phoneList.size() > 0) {
            phoneNumber = phoneEdit.getText().toString().trim();
            if (!phoneList.contains(phoneNumber)) {
                showToastSafe(getString(R.string.pull_valicode_about_cellphone), Toast.LENGTH_SHORT);
                return;
            }
        }
        // Passing true lets the validator show its own hint when the code is rejected.
        if (!isCodeValid(true)) { // 判断验证码是否合法
            return;
        }
        showCommitStep();
    }

    /**
     * 判断验证码合法后，切换显示
     */
    private void showCommitStep() {
        // Switches the form to the password step by hiding the back button and the phone and code
        // rows, and showing the password row with focus.
        codeRegisterButton.setVisibility(View.GONE);
        commitButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        if (accountRow != null && accountRow.getVisibility() == View.VISIBLE) {
            accountRow.setVisibility(View.GONE);
        }
        if (codeRow != null && codeRow.getVisibility() == View.VISIBLE) {
            codeRow.setVisibility(View.GONE);
        }
        // pwdRow is built visible in buildContentView, so this branch, and with it the focus
        // request, runs only if something else hid the row earlier.
        if (pwdRow != null && pwdRow.getVisibility() != View.VISIBLE) {
            pwdRow.setVisibility(View.VISIBLE);
            pwdEdit.requestFocus();
        }
    }

    // 绑定监听器
    private void bindListeners() {
        // The back, close and clear buttons get both this listener and a tag; the tag is what
        // onClick dispatches on for them.
        requestCodeButton.setOnClickListener(this);
        codeRegisterButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearButton.setTag(VIEW_CLEAR_BUTTON);
        closeButton.setOnClickListener(this);
        closeButton.setTag(VIEW_HEAD_CLOSE_BUTTON);
        backButton.setOnClickListener(this);
        backButton.setTag(VIEW_BACK_BUTTON);
        // The phone and code fields get focus listeners and text watchers bound to this activity.
        // The code field's ButtonStateWatcher matches the one on the password field.
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
        codeEdit.setOnFocusChangeListener(new NumericFocusListener(this));
        phoneEdit.addTextChangedListener(new PhoneTextWatcher2(this));
        codeEdit.addTextChangedListener(new ButtonStateWatcher(this));
        pwdEdit.addTextChangedListener(new PhoneTextWatcher(this));
        // The observer posts to the default handler and passes what it finds to CodeTextSetter. It
        // stays registered until onDestroy.
        networkHelper = new SmsCodeObserver(getDefaultHandler(), this);
        networkHelper.setCallback(new CodeTextSetter(this));
        networkHelper.register();
    }

    /**
     * 验证手机号是否合法
     */
    private boolean isPhoneValid(boolean showHint) {
        // All three validators trim the field text first and show hints only when showHint is
        // true.
        return AccountValidator.validatePhone(this, phoneEdit.getText().toString().trim(), showHint);
    }

    /**
     * 验证验证码是否合法
     */
    private boolean isCodeValid(boolean showHint) {
        return AccountValidator.validateAuthCode(this, codeEdit.getText().toString().trim(), showHint);
    }

    /**
     * 验证密码是否合法
     */
    private boolean isPwdValid(boolean showHint) {
        return AccountValidator.validatePassword(this, pwdEdit.getText().toString().trim(), showHint);
    }

    /**
     * 手机号、验证码、密码是否合法，用于控制注册按钮是否可点击
     */
    private boolean isInputValid() {
        // Runs all three checks silently and enables commitButton only when every one passes. The
        // same boolean is returned to isInputValidFor.
        boolean result = true;
        boolean phoneValid = isPhoneValid(false);
        boolean codeValid = isCodeValid(false);
        boolean pwdValid = isPwdValid(false);
        if (phoneValid && codeValid && pwdValid) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false); // 注册按钮不可点击
            result = false;
        }
        return result;
    }

    /**
     * 请求验证码
     */
    private void requestCheckCode() {
        // An invalid phone shows the validator's hint and aborts before any network check.
        if (!isPhoneValid(true)) {
            return;
        }
        // When offline, the method marks the application active, shows the offline toast and
        // returns without building a timer.
        if (MarketApplication.isNetworkUnavailable()) {
            getMarketApplication().setActive(true);
            showToastSafe(R.string.offline, Toast.LENGTH_SHORT);
            return;
        }
        // Builds a fresh countdown of REGISTER_DELAY_TIME ms with a 1000 ms interval and the
        // shared timerListener, replacing the countDownTimer reference.
        countDownTimer = new ColoredTextBuilder(this, this, timerListener, 1, REGISTER_DELAY_TIME, 1000, R.string.remain);
        // A non-null list is what later lets validateAndShowCodeStep and commitRegistration get
        // past their "request a code first" check.
        if (phoneList == null) {
            phoneList = new ArrayList();
        }
        // Disabled before the task is queued, so repeated taps cannot queue a second SendCodeTask.
        requestCodeButton.setEnabled(false);
        TaskQueue.getInstance().submit(new SendCodeTask(this));
    }

    /**
     * 注册
     */
    private void commitRegistration() {
        // The same "request a code first" guard as in validateAndShowCodeStep.
        if (phoneList == null) {
            showToastSafe(getString(R.string.pull_valicode_please), Toast.LENGTH_SHORT);
            return;
        }
        // list.size() is never negative, so the trimmed phone text must be in phoneList here, and
        // an empty list rejects every number.
        if (phoneList.size() >= 0) {
            phoneNumber = phoneEdit.getText().toString().trim();
            if (!phoneList.contains(phoneNumber)) {
                showToastSafe(getString(R.string.pull_valicode_about_cellphone), Toast.LENGTH_SHORT);
                return;
            }
        }
        // The offline check comes after the local checks, so no network state is touched for input
        // that has already failed.
        if (MarketApplication.isNetworkUnavailable()) {
            getMarketApplication().setActive(true);
            showToastSafe(R.string.offline, Toast.LENGTH_SHORT);
            return;
        }
        // The trimmed values are captured into fields before the task is queued; RegisterTask
        // receives this activity, and the getters expose these fields. The password loses any
        // leading and trailing spaces.
        phoneNumber = phoneEdit.getText().toString().trim();
        checkCode = codeEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        // The progress dialog is cancelable; cancelling it reaches onCancel, which calls
        // AccountService.cancelPending.
        showDialogSafe(DIALOG_PROGRESS_DIALOG_REGIST);
        String navigationPath = NavigationPath.getPath();
        TaskQueue.getInstance().submit(new RegisterTask(this, navigationPath));
    }

    /**
     * 取消验证码倒计时
     */
    private void cancelCountdown() {
        // Nulls the reference after cancelling, so checks such as the one in saveCountdown treat
        // the countdown as gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 清除验证码计时记录并保存
     */
    private void saveRegCache() {
        // Keeps the name but zeroes the time fields and the url, then stores the record. With size
        // and modifiedTime at 0, the next restoreCountdown clears the record.
        if (regCache != null) {
            regCache.setName(regCache.getName());
            regCache.setModifiedTime(0);
            regCache.setSize(0);
            regCache.setUrl(null);
            if (marketApp != null) {
                marketApp.setCurrentPage(regCache);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and unregisters the observer registered in bindListeners, so neither
        // keeps working for a destroyed activity.
        super.onDestroy();
        cancelCountdown();
        if (networkHelper != null) {
            networkHelper.unregister();
        }
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean hideInputMethodManagerKeyStore() {
        // Returns what hideSoftInputFromWindow reports. It returns false when there is no input
        // method manager, no focused view, no window token, or when the call throws.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focus = getCurrentFocus();
            if (focus != null) {
                IBinder token = focus.getWindowToken();
                if (token != null) {
                    try {
                        // HIDE_NOT_ALWAYS does not hide a keyboard that the user opened
                        // explicitly.
                        return imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (RuntimeException e) {
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Each of the three LoadingDialogs is cancelable and uses this activity as its cancel
        // listener; only the error dialog gets no message.
        Dialog d = null;
        switch (id) {
            case DIALOG_ERROR_DIALOG: // 错误对话框
                LoadingDialog errorDialog = new LoadingDialog(this);
                d = errorDialog;
                d.setCancelable(true);
                d.setOnCancelListener(this);
                break;
            case DIALOG_PROGRESS_DIALOG_REGIST: // 注册进度
                LoadingDialog dialog = new LoadingDialog(this);
                d = dialog;
                d.setCancelable(true);
                d.setOnCancelListener(this);
                dialog.setMessage(getString(R.string.register_progress));
                break;
            case DIALOG_PROGRESS_DIALOG_USER: // 用户信息加载中
                LoadingDialog userDialog = new LoadingDialog(this);
                d = userDialog;
                d.setCancelable(true);
                d.setOnCancelListener(this);
                userDialog.setMessage(getString(R.string.user_handle_loading));
                break;
            default:
                // Ids other than these three are handled by the superclass.
                d = super.onCreateDialog(id, args);
                break;
        }
        return d;
    }

    /**
     * 设置输入框焦点，获得焦点时延迟弹出键盘
     */
    private void focusField(EditText view, boolean focus) {
        if (view != null) {
            if (focus) {
                // Making the view focusable in touch mode lets requestFocus succeed on touch
                // devices. The keyboard is then shown after 400 ms by ShowInputRunnable.
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                postDelayed(new ShowInputRunnable(this, view), 400);
            } else {
                view.clearFocus();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling any of the dialogs from onCreateDialog ends up here.
        AccountService.cancelPending();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter or D-pad centre on key release is handled; every other key event returns
        // false and keeps its default handling.
        boolean confirmKey = (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER);
        if (confirmKey && event.getAction() == KeyEvent.ACTION_UP) {
            if (v == phoneEdit) { // 焦点在电话号码上按下确认
                if (countDownTimer != null) {
                    Logger.e("countDownRemainTime.getRemainMillisUntilFinished()=" + countDownTimer.getLastTick());
                }
                // With a running timer whose getLastTick() is at least 2000, Enter only moves
                // focus to the code field, so no new code is requested.
                if (countDownTimer != null && (countDownTimer.getLastTick() - 1000 >= 1000)) {
                    codeEdit.requestFocus();
                    enterPressed = true;
                    return true;
                }
                // Otherwise a valid number moves focus to the code field and requests a code; an
                // invalid one keeps focus on the phone field.
                if (isPhoneValid(true)) {
                    phoneEdit.clearFocus();
                    codeEdit.requestFocus();
                    requestCheckCode();
                } else {
                    phoneEdit.requestFocus();
                }
                enterPressed = true;
            } else if (v == codeEdit) { // 焦点在验证码上按下确认
                // A valid code moves focus to the password field; an invalid one leaves focus
                // where it is, after the validator shows its hint.
                if (isCodeValid(true)) {
                    codeEdit.clearFocus();
                    pwdEdit.requestFocus();
                }
            } else if (v == pwdEdit) { // 焦点在密码上按下确认
                // Checks the password, then the phone, then the code. The first field that fails
                // gets focus and the keyboard, and only when all pass is the registration
                // committed.
                if (!isPwdValid(true)) {
                    return false;
                }
                if (!isPhoneValid(true)) {
                    focusField(phoneEdit, true);
                    return true;
                }
                if (!isCodeValid(true)) {
                    focusField(codeEdit, true);
                    return true;
                }
                commitRegistration();
            }
            // Handled paths that do not return earlier still return false, so the key also reaches
            // default handling.
            return false;
        } else {
            return false;
        }
    }

    // ////////////////////////////////////////////////////////////
    public static EditText getPhoneEdit(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        // These static methods give other classes access to the activity's private fields and
        // methods.
        return cellPhoneNumRegisterActivity.phoneEdit;
    }

    /**
     * Each setter stores the value in the given activity and returns that same value.
     */
    public static String setPhoneNumber(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity, String number) {
        cellPhoneNumRegisterActivity.phoneNumber = number;
        return number;
    }

    public static FileMeta setRegCache(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity, FileMeta value) {
        cellPhoneNumRegisterActivity.regCache = value;
        return value;
    }

    public static boolean setEnterPressed(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity, boolean enterPressed) {
        cellPhoneNumRegisterActivity.enterPressed = enterPressed;
        return enterPressed;
    }

    public static String[] setCachedValues(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity, String[] values) {
        cellPhoneNumRegisterActivity.cachedValues = values;
        return values;
    }

    public static boolean isEnterPressed(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.enterPressed;
    }

    public static String[] setTempValues(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity, String[] values) {
        cellPhoneNumRegisterActivity.tempValues = values;
        return values;
    }

    public static EditText getCodeEdit(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.codeEdit;
    }

    public static String getPhoneNumber(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.phoneNumber;
    }

    public static View getClearDivider(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.clearDivider;
    }

    public static ImageButton getClearButton(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.clearButton;
    }

    public static RelativeLayout getClearContainer(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.clearContainer;
    }

    /**
     * Runs the silent three-way check, which also sets commitButton's enabled state.
     */
    public static boolean isInputValidFor(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.isInputValid();
    }

    public static CheckBox getPwdVisibleCheck(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.pwdVisibleCheck;
    }

    public static EditText getPwdEdit(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.pwdEdit;
    }

    public static BannerCountdownTimer getCountDownTimer(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.countDownTimer;
    }

    public static FileMeta getRegCache(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.regCache;
    }

    public static Button getRequestCodeButton(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.requestCodeButton;
    }

    public static List getPhoneList(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.phoneList;
    }

    public static String[] getCachedValues(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.cachedValues;
    }

    /**
     * Resets the countdown record's time fields and stores it in the application, as described for
     * saveRegCache.
     */
    public static void saveRegCacheFor(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        cellPhoneNumRegisterActivity.saveRegCache();
    }

    public static String getCheckCode(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.checkCode;
    }

    public static String getPassword(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        return cellPhoneNumRegisterActivity.password;
    }

    /**
     * Shows the soft keyboard for the given view, with input method failures ignored.
     */
    public static void showKeyboardFor(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity2, View view) {
        cellPhoneNumRegisterActivity2.showKeyboard(view);
    }
}
