/*
 * Builds the login window entirely in code: a title bar with a close button, a username row with a
 * clear button and a saved-account dropdown, a password row with a clear button, register and
 * login buttons, a forgot-password link, and QQ/Weibo entries. onCreate runs init, setupLayout,
 * bindListeners and loadAccounts in that order, because the later steps touch views that
 * setupLayout creates. Saved accounts arrive in mAccounts as AppSimpleInfo items, with the unique
 * key used as the name and the category as the stored password. Login, registration and token work
 * go to TaskQueue helpers, which reach this activity's private state through the static accessors.
 * Every exit path sets a result from pageType and closeState before finishing.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccountItemClickListener;
import unnamed.AccountListAdapter;
import unnamed.AccountListInitTask;
import unnamed.AccountListLoadTask;
import unnamed.NavigationPath;
import unnamed.AppPrefs;
import unnamed.AppSimpleInfo;
import unnamed.BehaviorAnalyzer;
import unnamed.IconView;
import unnamed.BackgroundPopupWindow;
import unnamed.MarketActivity;
import unnamed.CloseLoginResult;
import unnamed.DismissPopupTouchListener;
import unnamed.EditTextUpdater;
import unnamed.ExitTaskRunnable;
import unnamed.FocusInputRunnable;
import unnamed.InputFocusListener;
import unnamed.LoadingDialog;
import unnamed.LoginCloseAction;
import unnamed.LoginTask;
import unnamed.Logger;
import unnamed.PasswordActionModeCallback;
import unnamed.PhoneNumberTextWatcher;
import unnamed.RegisterSmsTask;
import unnamed.RegisterTimeoutTask;
import unnamed.SearchTextWatcher;
import unnamed.SerialTaskExecutor;
import unnamed.AccountService;
import unnamed.ValueListener;
import unnamed.AppSettings;
import unnamed.StringUtils;
import unnamed.TaskInfo;
import unnamed.TaskManager;
import unnamed.TaskQueue;
import unnamed.TokenClearTask;
import unnamed.ToggleClickListener;
import unnamed.ViewFocusListener;

/**
 * 登录/注册/第三方登录的底层容器Activity<br>
 */
@SuppressLint("NewApi")
public class AccountTransactionsActivity extends MarketActivity implements ValueListener
        , DialogInterface.OnCancelListener, View.OnClickListener, View.OnKeyListener {

	/** 本机号码是否已读取 */
	private static boolean phoneNumberReported = false;
	/** 是否来自第三方sdk的登陆请求 */
	private boolean sdkLoginInProgress = false;

	/** 注册方式：0 普通注册，1 一键注册，2 wap注册 */
	private int registerType;
	/**
	 * When true, registerType is forced to 0 and the flag is forwarded to
	 * CellPhoneNumRegisterActivity.
	 */
	private boolean fromCategory = false;

	// 登录窗口类型，6 为token失效后的登录窗口，8 为需要返回关闭状态的登录窗口
	private int pageType = -1;

	// 登录账号
	private String loginAccount = null;
	// 登录密码
	private String loginPassword = null;

	// 标题右侧关闭按钮
	private ImageButton logoImage;

	/**
	 * When non-null, it receives every activity result after the forgot-password handling.
	 */
	private SsoHandler ssoHandler;

	/**
	 * The smaller of the screen's width and height in pixels, so the dialog body is equally wide
	 * in portrait and landscape.
	 */
	private int screenMinSize;
	/**
	 * Written and read only through the static accessors used by the helper classes.
	 */
	private Intent savedIntent;
	
	private DisplayMetrics displayMetrics;
	
	/**
	 * Shared with the helper tasks through getInProgress, so they can test-and-set one flag across
	 * threads.
	 */
	private AtomicBoolean inProgress = new AtomicBoolean(false);
	/**
	 * Registered in init for SMS_RECEIVED and unregistered in onDestroy.
	 */
	private AccountTransactionsActivity$SmsBroadcastReceiver smsReceiver;
	private IntentFilter smsFilter = new IntentFilter();

	private AppManager appManager;
	
	private MarketApplication marketApp;

	private AppSettings settingsManager;

	/**
	 * The id last passed to showDialogSafe; helper classes read it through getDialogId to know
	 * which progress dialog is up.
	 */
	private int dialogId;

	// 布局控件
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * One LinearLayout.LayoutParams field that buildLoginView reassigns before each addView; each
	 * child keeps the instance it was added with.
	 */
	private LinearLayout.LayoutParams mTwoLayoutParams;
	
	private RelativeLayout rootLayout;
	
	private LinearLayout clientLayout;
	private LinearLayout clientChildLayout;
	// 用户名输入行
	private LinearLayout containerTwo;
	
	private TextView userName;
	private EditText loginUsername;
	private ImageButton userNameDeleteBtn;
	private ImageButton userNameListBtn;
	private EditText loginCodeText;
	private ImageButton loginCodeDeleteBtn;
	private RelativeLayout userNameDeleteBtnL;
	private RelativeLayout userNameListBtnL;
	private RelativeLayout loginCodeDeleteBtnL;
	/** 用户下拉列表弹框 */
	private PopupWindow mAccountsPopupWindow;
	/**
	 * Raw list whose elements are cast to AppSimpleInfo wherever they are read; it is filled from
	 * the application's package list or by the account-loading tasks.
	 */
	private List mAccounts; 
	private String[] accountNames;
	/**
	 * When true, tapping the password clear button also runs queryLoginName for the current
	 * username.
	 */
	private boolean accountFilled;
	
	/**
	 * 用户下拉分割线 / 密码删除分割线
	 */
	private View loginUserNameListDivideV;
	private View loginCodeDeleteDivideV;
    
	private MarketListView mAccountsListView;
	/**
	 * 返回给调用方的窗口关闭状态
	 */
	private int closeState;

	private AppPrefs mAccountManager;

	/**
	 * Chooses where the 8-character password window starts in trimPassword.
	 */
	private Random random = new Random();

	/**
	 * Created once with this activity and handed out by getPendingTask, so helpers post and remove
	 * the same instance.
	 */
	private Runnable registerTimeoutTask = new RegisterTimeoutTask(this);

	/**
	 * Shared click listener that the dropdown adapter attaches to each account row.
	 */
	private View.OnClickListener itemClickListener = new AccountItemClickListener(this);

	// 供 unnamed 包中的辅助类访问本类成员
	public static int getDialogId(AccountTransactionsActivity activity) {
		return activity.dialogId;
	}

	/**
	 * Like the other setters here, it returns the value it stored, so a helper can assign and use
	 * the value in one expression.
	 */
	public static int setRegisterType(AccountTransactionsActivity activity, int registerType) {
		activity.registerType = registerType;
		return registerType;
	}

	public static Intent setSavedIntent(AccountTransactionsActivity activity, Intent intent) {
		activity.savedIntent = intent;
		return intent;
	}

	public static String trimPasswordFor(AccountTransactionsActivity activity, String origin) {
		return activity.trimPassword(origin);
	}

	public static List setAccounts(AccountTransactionsActivity activity, List accounts) {
		activity.mAccounts = accounts;
		return accounts;
	}

	public static void finishWithState(AccountTransactionsActivity activity, LoginCloseAction loginCloseType) {
		activity.closeWithState(loginCloseType);
	}

	public static void showSoftKeyboardFor(AccountTransactionsActivity activity, View view) {
		activity.showSoftKeyboard(view);
	}

	public static boolean setFromCategory(AccountTransactionsActivity activity, boolean fromCategory) {
		activity.fromCategory = fromCategory;
		return fromCategory;
	}

	public static String[] setAccountNames(AccountTransactionsActivity activity, String[] accountNames) {
		activity.accountNames = accountNames;
		return accountNames;
	}

	public static int setCloseState(AccountTransactionsActivity activity, int closeState) {
		activity.closeState = closeState;
		return closeState;
	}

	public static List getAccounts(AccountTransactionsActivity activity) {
		return activity.mAccounts;
	}

	public static boolean setAccountFilled(AccountTransactionsActivity activity, boolean accountFilled) {
		activity.accountFilled = accountFilled;
		return accountFilled;
	}

	public static MarketApplication getMarketApp(AccountTransactionsActivity activity) {
		return activity.marketApp;
	}

	public static void applyAccountFocus(AccountTransactionsActivity activity, boolean hasFocus) {
		activity.onAccountFocusChanged(hasFocus);
	}

	public static void refreshAccounts(AccountTransactionsActivity activity) {
		activity.refreshAccountView();
	}

	public static void applyPwdClearVisible(AccountTransactionsActivity activity, boolean isVisible) {
		activity.setPwdClearVisible(isVisible);
	}

	public static PopupWindow getAccountPopup(AccountTransactionsActivity activity) {
		return activity.mAccountsPopupWindow;
	}

	public static boolean isAccountFilled(AccountTransactionsActivity activity) {
		return activity.accountFilled;
	}

	public static void refreshPwdClear(AccountTransactionsActivity activity) {
		activity.updatePwdClearVisibility();
	}

	public static void notifyAccountTextChanged(AccountTransactionsActivity activity) {
		activity.onAccountTextChanged();
	}

	public static String getLoginAccount(AccountTransactionsActivity activity) {
		return activity.loginAccount;
	}

	public static EditText getPwdInput(AccountTransactionsActivity activity) {
		return activity.loginCodeText;
	}

	public static ImageButton getAccountDropdown(AccountTransactionsActivity activity) {
		return activity.userNameListBtn;
	}

	public static AtomicBoolean getInProgress(AccountTransactionsActivity activity) {
		return activity.inProgress;
	}

	public static Intent getSavedIntent(AccountTransactionsActivity activity) {
		return activity.savedIntent;
	}

	public static Runnable getPendingTask(AccountTransactionsActivity activity) {
		return activity.registerTimeoutTask;
	}

	public static String[] getAccountNames(AccountTransactionsActivity activity) {
		return activity.accountNames;
	}

	public static String getLoginPassword(AccountTransactionsActivity activity) {
		return activity.loginPassword;
	}

	public static AppPrefs getAccountManager(AccountTransactionsActivity activity) {
		return activity.mAccountManager;
	}

	public static AppSettings getLocalStore(AccountTransactionsActivity activity) {
		return activity.settingsManager;
	}

	public static AppManager getAppManager(AccountTransactionsActivity activity) {
		return activity.appManager;
	}

	public static EditText getAccountInput(AccountTransactionsActivity activity) {
		return activity.loginUsername;
	}

	public static MarketListView getAccountListView(AccountTransactionsActivity activity) {
		return activity.mAccountsListView;
	}

	public static void hideAccountViewsFor(AccountTransactionsActivity activity) {
		activity.hideAccountViews();
	}

	public static LinearLayout getInputContainer(AccountTransactionsActivity activity) {
		return activity.containerTwo;
	}

	/**
	 * 创建activity,并初始化参数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The path node is appended before the super call, so anything the base class records
		// during creation already sees it; onDestroy trims the path back to this node.
		NavigationPath.appendPath(13631488);
		super.onCreate(savedInstanceState);
		// The listener is removed again in onDestroy; until then onValueChanged receives
		// preference changes.
		AppPrefs.getInstance(this).addListener(this);
		init();
		setupLayout();
		bindListeners();
		loadAccounts();
	    //发送埋点  打开登录框
		BehaviorAnalyzer.getInstance(this).recordEvent("LOGIN_WINDOW", 1);
	}
	
	/**
	 * 初始化参数
	 */
	private void init() {
		// The singletons are cached in fields here because the helper classes read them through
		// the static getters.
		marketApp = getMarketApplication();
		mAccountManager = AppPrefs.getInstance(this);
		settingsManager = AppSettings.getInstance(this);
		appManager = AppManager.getInstance(this);
		
		displayMetrics = getResources().getDisplayMetrics();
		
		// Example: on a 1080×1920 screen this gives 1080, and setupLayout makes the dialog body
		// 1080 px wide.
		screenMinSize = Math.min(displayMetrics.widthPixels
					, displayMetrics.heightPixels);
		
		// This is the stored default. An intent from a category page overrides it to normal
		// registration, and buildLoginView can lower one-click (1) to 0 when the SIM is not ready.
		registerType = mAccountManager.getRegisterType();
		
		//获得intent数据
		Intent intent = getIntent();
		if (intent != null) {
			loginAccount = intent.getStringExtra("login_account");
			Logger.e("accountInputName =" + loginAccount + ",from other activity");
			// A value of 6 means the token has expired and the login must be redone; 8 means the
			// caller expects a close state in the result. Any other value, including the default
			// -1, follows the normal path.
			pageType = intent.getIntExtra("PAGE_TYPE", -1);
			fromCategory = intent.getBooleanExtra("PAGE_TYPE_CATEGORY", false);
			
			if(fromCategory) {
				registerType = 0;
			}
			
		}

		// The receiver is created before registration, so onDestroy only unregisters it when this
		// step was reached.
		smsReceiver = new AccountTransactionsActivity$SmsBroadcastReceiver(this);
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, smsFilter);
		
		if (!phoneNumberReported) {
			// 保存本机号码
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				try {
					// Any exception from reading the line number is swallowed, and the finally
					// block still marks the number as handled, so the read is never retried in
					// this process.
					AppPrefs.getInstance(this).setPhoneNumber(
							telephonyManager.getLine1Number());
				} catch (Exception e) {
				} finally {
					phoneNumberReported = true;
				}
			}
			// Also set when no TelephonyManager is available, so that case is not retried either.
			phoneNumberReported = true;
		}
	}
	
	/**
	 * 构建界面
	 */
	private void setupLayout() {
		// The window is full screen and the content is a RelativeLayout holding the login body at
		// fixed width, centred vertically.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootLayout = new RelativeLayout(this);
		//内容布局
		if (clientLayout == null) {
			// buildLoginView sets clientLayout itself; the null check keeps a second call from
			// building the view tree twice.
			buildLoginView();
		}
		layoutParams = new LayoutParams(screenMinSize, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rootLayout.addView(clientLayout, layoutParams);
		setContentView(rootLayout);
	}

	/**
	 * A new intent can carry a different account or page type; loadAccounts then re-applies the
	 * token-expired prefill and reloads the account list.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			loginAccount = intent.getStringExtra("login_account");
			pageType = intent.getIntExtra("PAGE_TYPE", -1);
		}
		loadAccounts();
	}
	
	/**
     * 进入登陆后根据类型进入不同的界面 
     */
    private void loadAccounts() {
    	//账户信息失效 重新登陆
    	if (pageType == 6) {
			// For an expired token, the name from the intent is filled in and the password is
			// cleared. Focus goes to the password field, so only the password needs typing.
			loginUsername.setText(loginAccount);
			loginCodeText.setText("");
			focusEditText(loginCodeText, true);
		}
		
    	//已有账号列表时先刷新界面再更新列表，否则加载列表
		if (marketApp.getPackageList() != null && marketApp.getPackageList()
				.size() > 0) {
			// The cached list is shown at once, and AccountListLoadTask then refreshes it in the
			// background. With an empty or null cache, AccountListInitTask does the first load
			// instead.
			mAccounts = marketApp.getPackageList();
			refreshAccountView();
			TaskQueue.getInstance().submit(new AccountListLoadTask(this));
		} else {
			TaskQueue.getInstance().submit(new AccountListInitTask(this));
		}
	}
	
	/** 为当前对象设置监听器 */
    private void bindListeners() {
    	//外部touch监听
    	rootLayout.setOnTouchListener(new DismissPopupTouchListener(this));
    	//密码输入监听
    	loginCodeText.addTextChangedListener(new PhoneNumberTextWatcher(this));
    	//用户名输入监听
    	loginUsername.addTextChangedListener(new SearchTextWatcher(this));
    	//用户名焦点监听
    	loginUsername.setOnFocusChangeListener(new InputFocusListener(this));
    	//密码焦点监听
    	loginCodeText.setOnFocusChangeListener(new ViewFocusListener(this));
    	// setCustomSelectionActionModeCallback exists only from Honeycomb on, so older devices
    	// only get the long-click block below.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	loginCodeText.setCustomSelectionActionModeCallback(new PasswordActionModeCallback(this));
        }
    	// With long-click off, the text-selection menu on the password field does not open.
    	loginCodeText.setLongClickable(false);
    }
	
	/** 发起查询用户名事件 */
    private void queryLoginName() {
    	// The trimmed username is stored in loginAccount before the selection is built, so helpers
    	// that read getLoginAccount see the same value.
    	loginAccount = loginUsername.getText().toString().trim();
    	//单引号转义
		String selection = "login_name ='" + loginAccount.replace("'", "''") + "'";
		// TokenClearTask receives the selection string together with this activity.
		TaskQueue.getInstance().submit(new TokenClearTask(this, selection));
	    Logger.e("name=" + loginUsername.getText().toString().trim());
    }
    
    /**
     * 密码编辑框清除控件可见性
     * @param isVisible
     */
    private void setPwdClearVisible(boolean isVisible) {
    	// A request to show the clear controls is ignored while the password is empty, and the
    	// controls keep their current state. A request to hide them always hides all three views.
    	if(isVisible) {
    		if(!StringUtils.isEmpty(loginCodeText.getText().toString())) {
    			loginCodeDeleteDivideV.setVisibility(View.VISIBLE);
    			loginCodeDeleteBtn.setVisibility(View.VISIBLE);
    			loginCodeDeleteBtnL.setVisibility(View.VISIBLE);
    		}
    	} else {
    		loginCodeDeleteDivideV.setVisibility(View.GONE);
			loginCodeDeleteBtn.setVisibility(View.GONE);
			loginCodeDeleteBtnL.setVisibility(View.GONE);
    	}
    }
    
    /**
     * 用户名焦点变化时处理删除按钮可见性
     * @param hasFocus
     */
    private void onAccountFocusChanged(boolean hasFocus) {
    	Logger.e("focus changed name=" + loginUsername.getText().toString().trim() + 
    			",focus = " + hasFocus);
    	if(hasFocus) {
    		//有焦点  非空用户名可见
        	if(!StringUtils.isEmpty(loginUsername.getText().toString().trim())) {
        		userNameDeleteBtn.setVisibility(View.VISIBLE);
        		userNameDeleteBtnL.setVisibility(View.VISIBLE);
        	} else {
        		userNameDeleteBtn.setVisibility(View.GONE);
        		userNameDeleteBtnL.setVisibility(View.GONE);
        	}
    	} else {
			userNameDeleteBtn.setVisibility(View.GONE);
			userNameDeleteBtnL.setVisibility(View.GONE);
    	}
    }
    
    /**
     * 编辑密码时可见性 受编辑密码focus可见
     */
    private void updatePwdClearVisibility() {
    	// Shown only when the trimmed password is non-empty and the field has focus; every other
    	// case hides the divider, the button and its container.
    	if(StringUtils.isEmpty(loginCodeText.getText().toString().trim())) {
			loginCodeDeleteDivideV.setVisibility(View.GONE);
			loginCodeDeleteBtn.setVisibility(View.GONE);
			loginCodeDeleteBtnL.setVisibility(View.GONE);
		} else {
			if(loginCodeText.isFocused()) {
				loginCodeDeleteDivideV.setVisibility(View.VISIBLE);
				loginCodeDeleteBtn.setVisibility(View.VISIBLE);
				loginCodeDeleteBtnL.setVisibility(View.VISIBLE);
			} else {
				loginCodeDeleteDivideV.setVisibility(View.GONE);
				loginCodeDeleteBtn.setVisibility(View.GONE);
				loginCodeDeleteBtnL.setVisibility(View.GONE);
			}
		}
    }
    
    /**
     * 用户名文本变化时调用
     */
    private void onAccountTextChanged() {
    	Logger.e("TextWatcher name modified --name=" + loginUsername.
    			getText().toString().trim() 
    			+ ",isFocused=" + loginUsername.isFocused());
    	// Only the focused field shows the clear button, so text set by code while another field
    	// has focus leaves it hidden.
    	if(loginUsername.isFocused()) {
    		if (StringUtils.isEmpty(loginUsername.getText().toString().trim())) {
				userNameDeleteBtn.setVisibility(View.GONE);
				userNameDeleteBtnL.setVisibility(View.GONE);
			} else {
				userNameDeleteBtn.setVisibility(View.VISIBLE);
				userNameDeleteBtnL.setVisibility(View.VISIBLE);
			} 
    	} else {
    		userNameDeleteBtn.setVisibility(View.GONE);
			userNameDeleteBtnL.setVisibility(View.GONE);
		}
    	
    	/**
		 * 用户名改变密码跟着相应改变
		 */
		if (mAccounts != null && mAccounts.size() > 0) {
			for (Object account : mAccounts) {
				AppSimpleInfo accountInfo = (AppSimpleInfo) account;
				// 若用户名匹配 则读取其密码
				if (loginUsername.getText().toString().trim()
						.equals(accountInfo.getUniqueKey())) {
					// The field shows at most an 8-character piece of the saved password, while
					// loginPassword keeps the whole value for doLogin.
					loginCodeText.setText(trimPassword(accountInfo.getCategory()));
					loginPassword = accountInfo.getCategory();
					// The first match wins, so with duplicate keys the earlier entry's password is
					// used.
					return;
				}
			}
			// With no matching account, only the field is cleared and loginPassword keeps its old
			// value. doLogin then reads the empty field and asks for a password.
			loginCodeText.setText("");
		}
    }
    
    /**
     * 隐藏下拉按钮和密码删除按钮
     */
    private void hideAccountViews() {
    	// Only the username clear button and its container are left as they were;
    	// onAccountFocusChanged and onAccountTextChanged manage those.
    	userNameListBtn.setVisibility(View.GONE);
		loginCodeDeleteBtn.setVisibility(View.GONE);
		loginUserNameListDivideV.setVisibility(View.GONE);
		loginCodeDeleteDivideV.setVisibility(View.GONE);
		userNameListBtnL.setVisibility(View.GONE);
		loginCodeDeleteBtnL.setVisibility(View.GONE);
    }
    
    /**
	 * 设置或清除输入框焦点
	 */
	private void focusEditText(EditText editText, boolean isFocused) {
		// A null field is ignored.
		if (editText != null) {
			if (isFocused) {
				//获取焦点
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				// EditTextUpdater runs 400 ms after the focus request.
				postDelayed(new EditTextUpdater(this, editText), 400);
			} else {
				editText.clearFocus();
			}
		}
	}
	
	/**
	 * 构建登陆界面  全部使用代码实现
	 * @return
	 */
	private View buildLoginView() {
		// The layout is built in this order: title bar, scroll area with the username row,
		// divider, password row, buttons, forgot link and third-party row. The numeric ids set
		// here are the cases handled in onClick.
		clientLayout = new LinearLayout(this);
		clientLayout.setOrientation(LinearLayout.VERTICAL);
		
		clientChildLayout = new LinearLayout(this);
		clientChildLayout.setOrientation(LinearLayout.VERTICAL);
		
		/**
		 * 标题
		 */
		RelativeLayout titleLayout = new RelativeLayout(this);
		TextView titleView = new TextView(this);
		titleView.setText(getString(R.string.login_actionbar));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_head_title_size));
		titleView.setTextColor(getColor(R.color.login_head_title_text));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(40));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(titleView, layoutParams);
		
		//title右侧关闭按钮
		logoImage = new ImageButton(this);
		// Id 1 makes a tap on this button the close case in onClick.
		logoImage.setId(1);
		logoImage.setBackgroundDrawable(getResDrawable(R.drawable.ic_pop_shutdown_selector));
		logoImage.setOnClickListener(this);
		RelativeLayout logoImageExten = new RelativeLayout(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logoImageExten.addView(logoImage, layoutParams);
        
		layoutParams = new LayoutParams(dip2px(60)
				, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLayout.addView(logoImageExten, layoutParams);
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getThemeDimensionPixel(R.dimen.login_head_container_height));
		clientLayout.addView(titleLayout, mTwoLayoutParams);
		
		// 用户名输入行
		containerTwo = new LinearLayout(this);
		containerTwo.setFocusable(true);
		containerTwo.setFocusableInTouchMode(true);
		// The container asks for focus first, so neither input field takes focus or opens the
		// keyboard when the window appears.
		containerTwo.requestFocus();
		containerTwo.setBackgroundColor(Color.WHITE);
		containerTwo.setOrientation(LinearLayout.HORIZONTAL);
		containerTwo.setGravity(Gravity.CENTER_VERTICAL);
		
		// 用户名
		userName = new TextView(this);
		userName.setPadding(getThemeDimensionPixel(R.dimen.login_edit_left_padding), 0, 0, 0);
		userName.setText(getString(R.string.user_name));
		userName.setTextColor(getColor(R.color.login_account_input_lable));
		userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_input_text_size));
		userName.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		
		RelativeLayout editLayout = new RelativeLayout(this);
		editLayout.setFocusable(true);
		editLayout.setFocusableInTouchMode(true);
		editLayout.requestFocus();
		// 右侧删除
		userNameDeleteBtn = new ImageButton(this);
		// Id 97 makes a tap the username clear case in onClick.
		userNameDeleteBtn.setId(97);
		userNameDeleteBtn.setBackgroundDrawable(getResDrawable(R.drawable.ic_box_clear_selector));
		userNameDeleteBtn.setVisibility(View.GONE);
		userNameDeleteBtn.setOnClickListener(this);
		
		userNameDeleteBtnL = new RelativeLayout(this);
		// The container needs an id because the username field is placed LEFT_OF it.
		userNameDeleteBtnL.setId(161);
		userNameDeleteBtnL.setBackgroundDrawable(getResDrawable(R.drawable.account_clear_selector));
		userNameDeleteBtnL.setClickable(true);
		// The container takes pressed state from the button inside it, so both draw as pressed
		// together.
		userNameDeleteBtnL.setAddStatesFromChildren(true);
		userNameDeleteBtnL.setVisibility(View.GONE);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		userNameDeleteBtnL.addView(userNameDeleteBtn, layoutParams);
		layoutParams = new LayoutParams(dip2px(60), LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editLayout.addView(userNameDeleteBtnL, layoutParams);

		//用户名可编辑控件
		loginUsername = new EditText(this);
		loginUsername.setId(129); 
		loginUsername.setBackgroundDrawable(getResDrawable(R.drawable.account_edit_selector));
		loginUsername.setImeOptions(EditorInfo.IME_ACTION_NONE);
		loginUsername.setGravity(Gravity.CENTER_VERTICAL);
		// The 60 dp left padding keeps typed text clear of the label, which is added to the same
		// RelativeLayout afterwards and drawn on top of the field.
		loginUsername.setPadding(dip2px(60), 0, 0, 0);
		loginUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_input_text_size));
		loginUsername.setHint(getString(R.string.user_name_hint));
		loginUsername.setHintTextColor(getColor(R.color.login_account_input_hint));
		loginUsername.setSingleLine();
		loginUsername.setOnClickListener(this);
		loginUsername.setOnKeyListener(this);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.LEFT_OF, userNameDeleteBtnL.getId());
		editLayout.addView(loginUsername, layoutParams);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editLayout.addView(userName, layoutParams);
		
		mTwoLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		containerTwo.addView(editLayout, mTwoLayoutParams);
		
		userNameListBtnL = new RelativeLayout(this);
		loginUserNameListDivideV = new View(this);
		//分割线
		loginUserNameListDivideV.setBackgroundDrawable(getResDrawable(R.drawable.divider_list));
		loginUserNameListDivideV.setVisibility(View.GONE);
		layoutParams = new LayoutParams(getThemeDimensionPixel(R.dimen.list_divider_height), dip2px(30));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		userNameListBtnL.addView(loginUserNameListDivideV, layoutParams);
		
		//下拉弹框
		userNameListBtn = new ImageButton(this);
		userNameListBtn.setId(65);
		userNameListBtn.setBackgroundDrawable(getResDrawable(R.drawable.ic_pop_up_selector));
		userNameListBtn.setVisibility(View.GONE);
		userNameListBtn.setOnClickListener(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		userNameListBtnL.addView(userNameListBtn, layoutParams);
		mTwoLayoutParams = new LinearLayout.LayoutParams(dip2px(60), LayoutParams.MATCH_PARENT);
		containerTwo.addView(userNameListBtnL, mTwoLayoutParams);
		
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getThemeDimensionPixel(R.dimen.login_input_container_height));
		clientChildLayout.addView(containerTwo, mTwoLayoutParams);
		// A name passed in through the intent is shown from the start; loadAccounts or
		// refreshAccountView can replace it later.
		if (!StringUtils.isEmpty(loginAccount)) {
			loginUsername.setText(loginAccount);
		}
		
		///------- 底部分割
		View divideBottom = new View(this);
		divideBottom.setBackgroundDrawable(getResDrawable(R.drawable.divider_list));
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getThemeDimensionPixel(R.dimen.list_divider_height));
		clientChildLayout.addView(divideBottom, mTwoLayoutParams);
		
		/**
		 * 密码输入行
		 */
		LinearLayout loginPasswordText = new LinearLayout(this);
		loginPasswordText.setFocusable(true);
		loginPasswordText.setFocusableInTouchMode(true);
		loginPasswordText.setBackgroundColor(Color.WHITE);
		loginPasswordText.setOrientation(LinearLayout.HORIZONTAL);
		loginPasswordText.setGravity(Gravity.CENTER_VERTICAL);
		
		//密码
		TextView loginPassText = new TextView(this);
		loginPassText.setPadding(getThemeDimensionPixel(R.dimen.login_edit_left_padding), 0, 0, 0);
		loginPassText.setText(getString(R.string.pwd));
		loginPassText.setTextColor(getColor(R.color.login_account_input_lable));
		loginPassText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_input_text_size));
		loginPassText.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		
		loginCodeText = new EditText(this);
		loginCodeText.setFocusable(true);
		loginCodeText.setFocusableInTouchMode(true);
		// Id 113 matches the password field; onKey compares the view itself rather than this id.
		loginCodeText.setId(113);
		loginCodeText.setSingleLine();
		loginCodeText.setImeOptions(EditorInfo.IME_ACTION_NONE);
		loginCodeText.setHint(getString(R.string.pwd_hint));
		loginCodeText.setHintTextColor(getColor(R.color.login_account_input_hint));
		loginCodeText.setBackgroundDrawable(getResDrawable(R.drawable.account_edit_selector));
		loginCodeText.setPadding(dip2px(60), 0, 0, 0);
		loginCodeText.setGravity(Gravity.CENTER_VERTICAL);
		// The password variation masks the typed characters.
		loginCodeText.setInputType(EditorInfo.TYPE_CLASS_TEXT 
				| EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		loginCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixel(R.dimen.login_input_text_size));
		// A tap on the password field goes to ToggleClickListener, not to this activity's onClick.
		loginCodeText.setOnClickListener(new ToggleClickListener(this));
		loginCodeText.setOnKeyListener(this);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editLayout = new RelativeLayout(this);
		editLayout.addView(loginCodeText, layoutParams);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editLayout.addView(loginPassText, layoutParams);

		mTwoLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		loginPasswordText.addView(editLayout, mTwoLayoutParams);
		
		loginCodeDeleteBtnL = new RelativeLayout(this);
		loginCodeDeleteBtnL.setBackgroundDrawable(getResDrawable(R.drawable.account_clear_selector));
		loginCodeDeleteBtnL.setClickable(true);
		loginCodeDeleteBtnL.setAddStatesFromChildren(true);
		loginCodeDeleteBtnL.setVisibility(View.GONE);
		loginCodeDeleteDivideV = new View(this);
		loginCodeDeleteDivideV.setBackgroundDrawable(getResDrawable(R.drawable.divider_list));
		loginCodeDeleteDivideV.setVisibility(View.GONE);
		layoutParams = new LayoutParams(getThemeDimensionPixel(R.dimen.list_divider_height), dip2px(30));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		loginCodeDeleteBtnL.addView(loginCodeDeleteDivideV, layoutParams);

		loginCodeDeleteBtn = new ImageButton(this);
		// Id 81 makes a tap the password clear case in onClick.
		loginCodeDeleteBtn.setId(81);
		loginCodeDeleteBtn.setBackgroundDrawable(getResDrawable(R.drawable.ic_box_clear_selector));
		loginCodeDeleteBtn.setVisibility(View.GONE);
		loginCodeDeleteBtn.setOnClickListener(this);
		
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loginCodeDeleteBtnL.addView(loginCodeDeleteBtn, layoutParams);
		
		mTwoLayoutParams = new LinearLayout.LayoutParams(dip2px(60), getThemeDimensionPixel(R.dimen.login_input_container_height));
		loginPasswordText.addView(loginCodeDeleteBtnL, mTwoLayoutParams);
		
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getThemeDimensionPixel(R.dimen.login_input_container_height));
		clientChildLayout.addView(loginPasswordText, mTwoLayoutParams);
		
		//排版按钮
		LinearLayout logicproButtonText = new LinearLayout(this);
		logicproButtonText.setOrientation(LinearLayout.HORIZONTAL);
		logicproButtonText.setPadding(getThemeDimensionPixel(R.dimen.login_logicprocess_btn_margin), 
				getThemeDimensionPixel(R.dimen.login_logicprocess_btn_margin), 
				getThemeDimensionPixel(R.dimen.login_logicprocess_btn_margin), 
				getThemeDimensionPixel(R.dimen.login_logicprocess_btn_margin));
		
		/**
		 * 注册
		 */
		Button registerBt = new Button(this);
		registerBt.setId(R.id.account_center_immediately_register);
		registerBt.setGravity(Gravity.CENTER);
		
		//一键注册需要sim卡就绪，否则改为普通注册
		if (registerType == 0) {
			registerBt.setText(getString(R.string.immediately_register));
		} else if (registerType == 2) {
			registerBt.setText(getString(R.string.immediately_register));
		} else if (registerType == 1) {
			registerBt.setText(getString(R.string.one_click_register));
			int simState = getSimState2();
			// Any SIM state other than ready lowers type 1 to 0 for this window, so
			// onRegisterClick opens the phone-number screen instead.
			if (simState != TelephonyManager.SIM_STATE_READY) {
				registerType = 0;
				registerBt.setText(getString(R.string.immediately_register));
			}
		}

		registerBt.setTextColor(getColor(R.color.white));
		registerBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_logicprecess_btn_text_size));
		registerBt.setBackgroundDrawable(getThemeDrawable(R.drawable.register_btn_selector));
		registerBt.setPadding(0, dip2px(8), 0, dip2px(8));
		registerBt.setOnClickListener(this);
        mTwoLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		logicproButtonText.addView(registerBt, mTwoLayoutParams);
		
		/**
		 * 登录
		 */
		Button loginBt = new Button(this);
		loginBt.setId(R.id.account_center_immediately_login);
		loginBt.setGravity(Gravity.CENTER);
		loginBt.setText(getString(R.string.login));
		loginBt.setTextColor(getColor(R.color.white));
		loginBt.setBackgroundDrawable(getThemeDrawable(R.drawable.ic_btn_download));
		loginBt.setPadding(0, dip2px(8), 0, dip2px(8));
		loginBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_logicprecess_btn_text_size));
		loginBt.setOnClickListener(this);
		mTwoLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		mTwoLayoutParams.leftMargin = getThemeDimensionPixel(R.dimen.login_logicprocess_btn_margin);
		logicproButtonText.addView(loginBt, mTwoLayoutParams);
		
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		clientChildLayout.addView(logicproButtonText, mTwoLayoutParams);

		/**
		 * 忘记密码
		 */
		TextView forgetText = new TextView(this);
		// Id 17 makes a tap the forgot-password case, which starts WapResetPasswordActivity.
		forgetText.setId(17);
		forgetText.setText(getString(R.string.login_backpwd_text));
		forgetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.login_forget_text_size));
		forgetText.setTextColor(getThemeColorStateList(R.color.login_forget_txt_selector));
		forgetText.setIncludeFontPadding(false);
		
		forgetText.setOnClickListener(this);
		RelativeLayout forgetLayout = new RelativeLayout(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = getThemeDimensionPixel(R.dimen.login_forget_text_margin_right);
		forgetLayout.addView(forgetText, layoutParams);
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The negative top margin pulls the link 5 dp up, closer to the buttons.
		mTwoLayoutParams.topMargin = dip2px(-5);
		clientChildLayout.addView(forgetLayout, mTwoLayoutParams);
		
		//其他登陆方式
		LinearLayout thirdPartyTitle = new LinearLayout(this);
		thirdPartyTitle.setOrientation(LinearLayout.HORIZONTAL);
		thirdPartyTitle.setPadding(getThemeDimensionPixel(R.dimen.other_login_left_and_right_padding)
				, 0, getThemeDimensionPixel(R.dimen.other_login_left_and_right_padding), dip2px(25));
		
		//qq
		LinearLayout thirdPartyQQ = new LinearLayout(this);
		thirdPartyQQ.setPadding(0, 0
				, getThemeDimensionPixel(R.dimen.other_login_inner_left_or_right_padding), 0);
		thirdPartyQQ.setOrientation(LinearLayout.VERTICAL);
		
		IconView thirdPartyQQBtn = new IconView(this);
		thirdPartyQQBtn.setBackgroundDrawable(getResDrawable(R.drawable.share_qq));
		thirdPartyQQBtn.setShadeDrawable(getResDrawable(R.drawable.bg_share_shade)
				, false);
		// Id 49 starts the QQ login in startThirdPartyLogin.
		thirdPartyQQBtn.setId(49);
		thirdPartyQQBtn.setOnClickListener(this);
		RelativeLayout imageLayout = new RelativeLayout(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageLayout.addView(thirdPartyQQBtn, layoutParams);
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		thirdPartyQQ.addView(imageLayout, mTwoLayoutParams);
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.share_qq_name));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.dlg_share_list_item_text_size));
		textView.setTextColor(getThemeColor(R.color.dlg_share_list_item_text_color));
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTwoLayoutParams.topMargin = getThemeDimensionPixel(R.dimen.dlg_share_list_item_text_margin_top);
		thirdPartyQQ.addView(textView, mTwoLayoutParams);

		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only this second instance is used; the weight of 1 splits the row evenly with the Weibo
		// column.
		mTwoLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		thirdPartyTitle.addView(thirdPartyQQ, mTwoLayoutParams);
		
		//sina
		LinearLayout thirdPartySina = new LinearLayout(this);
		thirdPartySina.setOrientation(LinearLayout.VERTICAL);
		thirdPartySina.setPadding(getThemeDimensionPixel(R.dimen.other_login_inner_left_or_right_padding), 0, 0, 0);
		
		IconView thirdPartySinaBtn = new IconView(this);
		// Id 33 starts the Weibo login in startThirdPartyLogin.
		thirdPartySinaBtn.setId(33);
		thirdPartySinaBtn.setBackgroundDrawable(getResDrawable(R.drawable.share_weibo));
		thirdPartySinaBtn.setShadeDrawable(getResDrawable(R.drawable.bg_share_shade)
				, false);
		thirdPartySinaBtn.setOnClickListener(this);
		RelativeLayout sinaImageLayout = new RelativeLayout(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sinaImageLayout.addView(thirdPartySinaBtn, layoutParams);
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		thirdPartySina.addView(sinaImageLayout, mTwoLayoutParams);
		TextView sinaText = new TextView(this);
		sinaText.setText(getString(R.string.share_weibo_name));
		sinaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.dlg_share_list_item_text_size));
		sinaText.setTextColor(getThemeColor(R.color.dlg_share_list_item_text_color));
		sinaText.setGravity(Gravity.CENTER);
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTwoLayoutParams.topMargin = getThemeDimensionPixel(R.dimen.dlg_share_list_item_text_margin_top);
		thirdPartySina.addView(sinaText, mTwoLayoutParams);

		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTwoLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		thirdPartyTitle.addView(thirdPartySina, mTwoLayoutParams);
		//填充
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTwoLayoutParams.topMargin = getThemeDimensionPixel(R.dimen.login_otherentry_margin_top);
		clientChildLayout.addView(thirdPartyTitle, mTwoLayoutParams);
		
		// Everything below the title bar scrolls, so the form stays reachable on short screens or
		// with the keyboard open.
		ScrollView scrollView = new ScrollView(this);
		scrollView.setFadingEdgeLength(0);
		scrollView.addView(clientChildLayout);
		mTwoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		clientLayout.addView(scrollView, mTwoLayoutParams);
		return clientLayout;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.account_center_immediately_register :
			// The path node is recorded before the action, so tasks started by it take a path that
			// already includes the node.
			NavigationPath.appendPath(13631490);
			onRegisterClick();
			break;
		case R.id.account_center_immediately_login: 
			NavigationPath.appendPath(13631489);
			doLogin();
			break;
		// 清空用户名
		case 97 : 
			loginUsername.setText("");
			break;
		// 清空密码
		case 81 : {
			// When the account was filled from a saved entry, clearing the password also submits
			// TokenClearTask for that name.
			if (accountFilled) {
				queryLoginName();
			}
			loginCodeText.setText("");
			break;
		}
		// 关闭
		case 1 : {
			// On pageType 8 the caller gets RESULT_CANCELED with the cancel code and the current
			// session id. Other callers get no explicit result.
			closeState = CloseLoginResult.CLOSE_LOGIN_CANCEL.getCode();
			if (pageType == 8) {
				Intent intent = new Intent();
				intent.putExtra("WINDOW_CLOSE_STATE", closeState);
				intent.putExtra("SESSION_ID", AppPrefs.getInstance(this).getSid());
				setResult(RESULT_CANCELED, intent);
			}
			// The current task is cleared before finishing, so it does not resume after the window
			// closes.
			TaskManager.getInstance(this).setCurrentTask((TaskInfo) null);
			finish();
			break;
		}
		// 忘记密码
		case 17 : {
			// The local pageType hides the field. It is read again from the launching intent, so a
			// value changed by onNewIntent is not used here.
			Parcelable parcelable = getIntent().getParcelableExtra("PAGE_DATA");
			int pageType = getIntent().getIntExtra("PAGE_TYPE", -1);
			Intent intent = new Intent();
			if (parcelable != null) {
				intent.putExtra("PAGE_DATA", parcelable);
				intent.putExtra("PAGE_TYPE", pageType);
			}
			intent.setClass(this, WapResetPasswordActivity.class);
			intent.putExtra("EXTRA_DEFAULT_USER", loginUsername.getText().toString().trim());
			// Request code 7 is matched in onActivityResult, which fills in the account returned
			// by the reset screen.
			startActivityForResult(intent, 7);
			break;
		}
		//qq登录
		case 49 : {
			startThirdPartyLogin(49);
			break;
		}
		//微博登录
		case 33 : {
			startThirdPartyLogin(33);
			break;
		}
		case 145 : {
			startThirdPartyLogin(145);
			break;
		}
		// 账号下拉列表
		case 65 : {
			showAccountSelectionList();
			break;
		}
		default:
			Logger.e("请添加该按钮的响应事件");
			break;
		}
		
		// Any tap except the dropdown button closes an open account list; the dropdown button
		// toggles the list itself.
		if (v.getId() != 65) {
			if (mAccountsPopupWindow != null && mAccountsPopupWindow.isShowing()) {
				mAccountsPopupWindow.dismiss();
			}
		}
	}
	
	/**
	 * 调用第三方登录 
	 * @param id
	 */
	private void startThirdPartyLogin(int id) {
		// Page data and page type from the launching intent are forwarded only when PAGE_DATA is
		// present.
		Parcelable parcelable = getIntent().getParcelableExtra("PAGE_DATA");
		int pageType = getIntent().getIntExtra("PAGE_TYPE", -1);
		Intent intent = new Intent();
		if (parcelable != null) {
			intent.putExtra("PAGE_DATA", parcelable);
			intent.putExtra("PAGE_TYPE", pageType);
		}
		//微博登录
		if (id == 33) {
			intent.setClass(this, WapThirdLoginActivity.class);
			// Both providers open the same activity; REQUEST_TYPE 1 selects Weibo and 0 selects
			// QQ. Any other id starts nothing.
			intent.putExtra("REQUEST_TYPE", 1);
			startActivity(intent);
		} else if (id == 49) {
			//qq登录
			intent.setClass(this, WapThirdLoginActivity.class);
			intent.putExtra("REQUEST_TYPE", 0);
			startActivity(intent);
		}
	}
	
	/**
	 * 切换账号选择列表的显示状态
	 */
	private void showAccountSelectionList() {
		// The popup is built on first use and then reused, so the adapter stays bound to the list
		// that mAccounts held at that moment.
		if (mAccountsPopupWindow == null) {
			createAccountsPopupList();
		}
		if (mAccountsPopupWindow.isShowing()) {
			mAccountsPopupWindow.dismiss();
		} else {
			mAccountsPopupWindow.showAsDropDown(containerTwo);
			// The arrow changes to the down drawable only when the list opens; closing it here
			// leaves the drawable unchanged.
			userNameListBtn.setBackgroundDrawable(getResDrawable(R.drawable.ic_pop_down_selector));
		}
	}
	
	/**
	 * 创建用户列表弹出窗口
	 */
	private void createAccountsPopupList() {
		if (mAccountsListView == null) {
			mAccountsListView = new MarketListView(this);
			mAccountsListView.setFadingEdgeLength(0);
			mAccountsListView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			//设置账户列表
			AccountListAdapter mAccountsListAdapter = new AccountListAdapter(this, this, itemClickListener, mAccounts);
			mAccountsListView.setAdapter(mAccountsListAdapter);
		}
		if (mAccountsPopupWindow == null) {
			// The width is the username row's measured width, which is set once the layout has
			// run. The height is fixed at three times 60 dp, for example 360 px at 2× density.
			mAccountsPopupWindow = new BackgroundPopupWindow(this, mAccountsListView,
					containerTwo.getWidth() , dip2px(60) * 3, false);
			mAccountsPopupWindow.setOutsideTouchable(false);
			// A transparent background drawable is set together with outside touches off.
			mAccountsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
	}

	/**
	 * 点击注册
	 */
	private void onRegisterClick() {
		if (rootLayout != null) {
			// Normal registration opens the phone-number screen and hides this window. rootLayout
			// is made invisible and the window background transparent, and onResume restores both
			// when the user returns.
			if (registerType == 0) {
				Parcelable parcelable = getIntent().getParcelableExtra("PAGE_DATA");
				int pageType = getIntent().getIntExtra("PAGE_TYPE", -1);
				Intent intent = new Intent();
				if (parcelable != null) {
					intent.putExtra("PAGE_DATA", parcelable);
					intent.putExtra("PAGE_TYPE", pageType);
				}
				intent.setClass(this, CellPhoneNumRegisterActivity.class);

				if (fromCategory) {
					intent.putExtra("PAGE_TYPE_CATEGORY",
							fromCategory);
				}

				startActivity(intent);
				if (rootLayout != null) {
					rootLayout.setVisibility(View.GONE);
					getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
				}
			} else if(registerType == 1){
				//发起一键注册
				startOneClickRegister();
			} else if (registerType == 2){
				Intent intent = new Intent();
				intent.setClass(this, WapRegisterActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 发起一键注册请求
	 */
	private void startOneClickRegister(){
		int simState = getSimState2();
		
		// Only an absent SIM stops here. Other states that are not ready still go ahead, although
		// buildLoginView already lowered type 1 to 0 for those.
		if(simState == TelephonyManager.SIM_STATE_ABSENT) {
			showToastSafe("注册失败，请检查手机sim卡", Toast.LENGTH_SHORT);
			return;
		}
		
		BehaviorAnalyzer.getInstance(this).recordEvent("LOGIN_WINDOW", 2);
		
		// Dialog 15 cannot be cancelled by back or outside touch, so it stays up until the
		// registration task ends it.
		showDialogSafe(15);
		String logicPath = NavigationPath.getPath();
		TaskQueue.getInstance().submit(new RegisterSmsTask(this, logicPath));
	}
	
	/**
	 * 发起登陆
	 */
	private void doLogin() {
		// When the network is unavailable, the application is set active again and an offline
		// toast is shown instead of a login attempt.
		if (MarketApplication.isNetworkUnavailable()) {
			getMarketApplication().setActive(true);
			showToastSafe(R.string.offline, Toast.LENGTH_SHORT);
		} else {
			loginAccount = loginUsername.getText().toString().trim();
			String typedPassword = loginCodeText.getText().toString().trim();
			// 输入框仅显示已保存长密码的8位片段时，沿用完整密码
			if (loginPassword == null || loginPassword.length() <= 8
					|| typedPassword.length() != 8 || !loginPassword.contains(typedPassword)) {
				loginPassword = typedPassword;
			}
			// Both checks run after the assignment above, so an empty field still fails even when
			// a saved password exists.
			if(StringUtils.isEmpty(loginAccount)) {
				showToastSafe("请输入账号", Toast.LENGTH_SHORT);
				return;
			}
			if(StringUtils.isEmpty(loginPassword)) {
				showToastSafe("请输入密码", Toast.LENGTH_SHORT);
				return;
			}
			// Dialog 14 is shown before the task is queued; cancelling it calls onCancel, which
			// cancels pending account requests.
			showDialogSafe(14);
			String logicPath = NavigationPath.getPath();
			TaskQueue.getInstance().submit(new LoginTask(this, logicPath));
		}
	}
	
	/**
	 * 显示软键盘
	 * @param view
	 */
	private void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (imm == null || view == null) {
			return;
		}
		// Any RuntimeException from the input method service is swallowed, so a failed keyboard
		// request leaves the screen unchanged.
		try {
			imm.showSoftInput(view, 0);
		} catch (RuntimeException e) {
		}
	}
	
	/**
     * 运行异步请求
     */
    private void runAsyncRequest(String message, String message2, String setId) {
        // Only setId is passed on; the work runs on SerialTaskExecutor, one task at a time.
        SerialTaskExecutor.execute(new ExitTaskRunnable(this, setId));
    }
    
	/**
     * 密码过长时随机截取8位用于显示
     */
    private String trimPassword(String origin) {
        String result;
        if (StringUtils.isEmpty(origin)) {
            result = "";
        } else {
            int length = origin.length();
            if (length > 8) {
                // nextInt(length - 8) gives a start from 0 to length - 9. For example, length 12
                // gives a start from 0 to 3 and shows a window such as characters 2 to 9. At
                // length 9 the start is always 0.
                int start = random.nextInt(length - 8);
                result = origin.substring(start, start + 8);
            } else {
                // Passwords of 8 characters or fewer are shown whole; null or empty gives "".
                result = origin;
            }
        }
        return result;
    }
    
    /**
     * 获取手机卡状态
     * @return
     */
    private int getSimState2() {
    	TelephonyManager telephonyManager = (TelephonyManager)getSystemService(
				Context.TELEPHONY_SERVICE);
    	// Returns a TelephonyManager SIM_STATE_* constant; buildLoginView and
    	// startOneClickRegister compare it with READY and ABSENT.
    	return telephonyManager.getSimState();
    }

	/**
	 * 按关闭类型设置返回结果并结束
	 * @param loginCloseType
	 */
	private void closeWithState(LoginCloseAction loginCloseType) {
		// If PAGE_DATA is present, it is returned with RESULT_OK, plus the close state and session
		// id on pageType 8. Without PAGE_DATA, pageType 8 still gets those extras, and other
		// callers get RESULT_OK only for a login or register success. Any other close type
		// finishes with no result set.
		Parcelable parcelable = getIntent().getParcelableExtra("PAGE_DATA");
		if(parcelable != null) {
			Intent intent = new Intent();
			if(pageType == 8) {
				intent.putExtra("WINDOW_CLOSE_STATE", closeState);
				intent.putExtra("SESSION_ID", AppPrefs.getInstance(this).getSid());
			}
			intent.putExtra("PAGE_DATA", parcelable);
			setResult(RESULT_OK, intent);
		} else if (pageType == 8) {
			Intent intent = new Intent();
			intent.putExtra("WINDOW_CLOSE_STATE", closeState);
			intent.putExtra("SESSION_ID", AppPrefs.getInstance(this).getSid());
			setResult(RESULT_OK, intent);
		} else if (loginCloseType == LoginCloseAction.LOGIN_SUCESSFUL_CLOSE
				|| loginCloseType == LoginCloseAction.REGISTER_SUCESSFUL_CLOSE) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * 监听返回键
	 */
	@Override
	protected boolean onBackKeyPressed() {
		// The back key mirrors the close button: the back code is stored, pageType 8 callers get
		// RESULT_CANCELED with the state and session id, and the current task is dropped.
		closeState = CloseLoginResult.CLOSE_LOGIN_PRESS_BACK.getCode();
		if (pageType == 8) {
			Intent intent = new Intent();
			intent.putExtra("WINDOW_CLOSE_STATE", closeState);
			intent.putExtra("SESSION_ID", AppPrefs.getInstance(
					this).getSid());
			setResult(RESULT_CANCELED, intent);
		}
		// 移除登陆任务
		TaskManager.getInstance(this).setCurrentTask((TaskInfo) null);
		return super.onBackKeyPressed();
	}
	
	/** 显示对话框 {@inheritDoc} */
	@Override
    public void showDialogSafe(int dialogId) {
        super.showDialogSafe(dialogId);
        // The id is stored only after the base call returns, so helpers that read getDialogId see
        // the dialog that was last requested.
        this.dialogId = dialogId;
    }
	
	/** 创建对话框 {@inheritDoc} */
	@Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;

        switch (id) {
        case 14: {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            dialog = loadingDialog;
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(this);

            // The login progress message names the username currently in the field when the dialog
            // is first created.
            if (sdkLoginInProgress) {
                loadingDialog.setMessage(getString(R.string.login_sdk_processing));
            } else {
                String loginProgress = getString(R.string.login_progress, loginUsername.getText().toString());
                loadingDialog.setMessage(loginProgress);
            }
            break;
        }
        // Dialog 16 is a cancellable general loading dialog; cancelling it also goes through
        // onCancel.
        case 16:
            LoadingDialog dlgLoading = new LoadingDialog(this);
            dialog = dlgLoading;
            dlgLoading.setCancelable(true);
            dlgLoading.setOnCancelListener(this);
            dlgLoading.setMessage(getString(R.string.user_handle_loading));
            break;
        case 15:
            LoadingDialog dlgRegisting = new LoadingDialog(this);
            dialog = dlgRegisting;
            dlgRegisting.setCancelable(false);
            dlgRegisting.setCanceledOnTouchOutside(false);
            dlgRegisting.setOnCancelListener(this);
            dlgRegisting.setMessage(getString(R.string.register_progress));
            dlgRegisting.setSubMessage(getString(R.string.anzhi_phoneregister_dlg));
            break;
        default:
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    /** 进度条取消事件 {@inheritDoc} */
	@Override
    public void onCancel(DialogInterface dialog) {
    	// Any cancelled progress dialog, whether login or general loading, cancels the pending
    	// AccountService work.
    	AccountService.cancelPending();
    }
    
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Without a land token, the window closes right away with the login-success result. That
		// includes returning here after a successful login or registration elsewhere.
		if (!AppPrefs.getInstance(this).hasLandToken()) {
			closeWithState(LoginCloseAction.LOGIN_SUCESSFUL_CLOSE);
		} else {
			getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_body);
			// This undoes onRegisterClick hiding the form, so the login form reappears when the
			// user comes back from registration.
			if (rootLayout != null && rootLayout.getVisibility() != View.VISIBLE) {
				rootLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(smsReceiver != null) {
				// Any exception from unregistering is only printed, so the rest of the teardown
				// still runs.
				unregisterReceiver(smsReceiver);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The path is trimmed back to the node that onCreate added, then back to the last UI node
		// and marked as a backward move.
		NavigationPath.removeBackwardTo(13631488, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
		AppPrefs.getInstance(this).removeListener(this);
	}
	
	/**
	 * 更新用户相关view
	 */
	private void refreshAccountView() {
		if (pageType == 6) {
			// For an expired token, the dropdown appears only with more than one saved account,
			// and the password clear controls stay hidden. The pre-filled name is never replaced
			// here.
			if (mAccounts != null && mAccounts.size() > 1) {
				//用户名-分割线
				loginUserNameListDivideV.setVisibility(View.VISIBLE);
				userNameListBtn.setVisibility(View.VISIBLE);
				userNameListBtnL.setVisibility(View.VISIBLE);
				loginCodeDeleteDivideV.setVisibility(View.GONE);
				loginCodeDeleteBtn.setVisibility(View.GONE);
				loginCodeDeleteBtnL.setVisibility(View.GONE);
			} 
			else  if(StringUtils.isEmpty(loginUsername.getText().toString().trim()))
			{
				hideAccountViews();
			}else {
				loginUserNameListDivideV.setVisibility(View.GONE);
				userNameListBtn.setVisibility(View.GONE);
				userNameListBtnL.setVisibility(View.GONE);
				loginCodeDeleteDivideV.setVisibility(View.GONE);
				loginCodeDeleteBtn.setVisibility(View.GONE);
				loginCodeDeleteBtnL.setVisibility(View.GONE);
			} 
		}else {
			//如果用户名列表为空，则隐藏并聚焦用户名
			if (mAccounts == null || mAccounts.size() == 0) {
				hideAccountViews();
				focusEditText(loginUsername, true);
				Logger.e("accounts == null");
				return;
			}
			
			// Example: with saved accounts [A, B], A fills both fields, the dropdown and the
			// password clear button become visible, and focus is cleared from both inputs.
			AppSimpleInfo accountInfo = (AppSimpleInfo) mAccounts.get(0);
			//填充第一个账号
			loginUsername.setText(accountInfo.getUniqueKey());
			
			loginCodeText.setText(trimPassword(accountInfo.getCategory()));
			loginUsername.clearFocus();
			loginCodeText.clearFocus();
			// The full saved password goes into loginPassword, while the field shows only
			// trimPassword's piece; doLogin uses this pair to restore the full value.
			loginAccount = accountInfo.getUniqueKey();
			loginPassword = accountInfo.getCategory();
			if (mAccounts.size() == 1) {
				loginUserNameListDivideV.setVisibility(View.GONE);
				userNameListBtn.setVisibility(View.GONE);
				userNameListBtnL.setVisibility(View.GONE);
				loginCodeDeleteDivideV.setVisibility(View.GONE);
				loginCodeDeleteBtn.setVisibility(View.GONE);
				loginCodeDeleteBtnL.setVisibility(View.GONE);
			} else if (mAccounts.size() >= 2) {
				//用户名-分割线
				loginUserNameListDivideV.setVisibility(View.VISIBLE);
				userNameListBtn.setVisibility(View.VISIBLE);
				userNameListBtnL.setVisibility(View.VISIBLE);
				loginCodeDeleteDivideV.setVisibility(View.VISIBLE);
				loginCodeDeleteBtn.setVisibility(View.VISIBLE);
				loginCodeDeleteBtnL.setVisibility(View.GONE);
			}
			
			// An empty key or password in the first entry hides the related controls, even when
			// size rules above showed them.
			if (StringUtils.isEmpty(accountInfo.getUniqueKey())) {
				loginUserNameListDivideV.setVisibility(View.GONE);
				userNameListBtn.setVisibility(View.GONE);
				userNameListBtnL.setVisibility(View.GONE);
			}
			
			if (StringUtils.isEmpty(accountInfo.getCategory())) {
				loginCodeDeleteDivideV.setVisibility(View.GONE);
				loginCodeDeleteBtn.setVisibility(View.GONE);
				loginCodeDeleteBtnL.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 获得返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 7 is the forgot-password screen. The returned name replaces the field, the
		// password is cleared, and focus moves to the password field.
		if(requestCode == 7) {
			if (data != null) {
				loginAccount = data.getStringExtra("login_account");
				loginUsername.setText(loginAccount);
				loginCodeText.setText("");
				focusEditText(loginCodeText, true);
			}
		}
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isEnter = keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
		// Only ACTION_UP is acted on, so one Enter press does not fire twice for its down and up
		// events.
		if (isEnter && event.getAction() == KeyEvent.ACTION_UP) {
			if (v == loginUsername) {
				// Enter in the username field posts FocusInputRunnable after 200 ms; Enter in the
				// password field logs in at once.
				postDelayed(new FocusInputRunnable(this), 200);
			} else if (v == loginCodeText) {
				doLogin();
			}
		}
		// Returning false lets the default key handling run as well.
		return false;
	}

	@Override
	public void onValueChanged(String key, Object value, Object oldvalue) {
        // Only a change of the "land" key whose old value was non-empty starts the exit request; a
        // first value, null or empty, is ignored.
        if (key.equals("land") && oldvalue != null && oldvalue.toString().length() != 0) {
            runAsyncRequest(oldvalue.toString(), "", "");
        } 
	}
}
