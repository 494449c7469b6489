/*
 * Builds and drives the introduction tab of an app detail screen. init inflates the layout, finds
 * every section view and wires click listeners. handleUrl runs a blocking detail request chosen by
 * the activity's data type and fills the shared AppInfo and config. onResume then binds that data
 * into the views and may start an automatic download. The constructor registers this page with the
 * download, package, progress, delta-update and install listener sets, and nearly every callback
 * funnels into postRefresh, whose posted runnable ends in applyDownloadState choosing the
 * bottom-bar buttons. createView wraps introView, so init must run before it, and onDestroy
 * removes each listener the constructor added.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.AreaItemInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.FavoritesInfo;
import com.priravan.market.model.TagInfo;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.DownloadActivity;
import com.priravan.market.ui.HarmReportActivity;
import com.priravan.market.ui.WebPageActivity;
import com.priravan.market.ui.widget.RichTxtView;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as click listener, image-load callback and every download, package and install
 * listener, so the managers call back into this page directly and must be detached in onDestroy.
 */
public class AppDetailIntroPage extends AbstractAppItem implements PreferenceManager.OnActivityResultListener,
		View.OnClickListener, ItemOptionHost, OnBottomListener, DrawableLoadCallback, ProgressListener,
		DeltaUpdateListener, PackageChangeListener, DownloadListener, InstallListener {

	/**
	 * Root view inflated in init. postRefresh posts its runnables to it and isReady tests it, so
	 * both depend on init having run.
	 */
	private View introView;

	/**
	 * Scrolling content inside scrollView that holds nearly all section views looked up in init.
	 */
	private View childView;

	private RelativeLayout tableCell; // 表格格式的根布局

	/**
	 * Bar pinned to the bottom of the root layout, holding optionLayout with the action buttons
	 * and progressLayout with the download progress.
	 */
	private View bottomView;

	/**
	 * Its scroll position is read by toggleExpand and reset by onClear.
	 */
	ScrollBottomView scrollView;

	// TextView

	private TextView versionView,// 版本
			updateView, // 更新日期
			systemView, // 系统要求
			languageView, // 语言
			authorView, // 作者
			articleFromView, // 文章出处
			customerQqView,// 客服QQ
			customerPhoneView, // 客服电话
			recommendText, // 推荐语
			recommendTitle, // 推荐标题
			progressText, // 下载进度
			appNameView, // 软件名称
			downloadNumView, // 下载数
			titleRightView;

	RichTxtView describeView; // 大小

	TextView descriptionView, // 软件描述
			historyText; // 更新历史

	private RelativeLayout detailLayout,// 软件描述
			historyTitleLayout, // 更新历史
			recommendLayout,// 推荐
			optionLayout,
			progressLayout, // 下载进度
			reportButton;

	private LinearLayout historyLayout,// 更新历史型布局
			customerServiceLayout, // 客服
			informationLayout,// 软件资讯
			introLayout,// 软件描述
			tagLayout,// 相关专题
			giftLayout, // 礼包
			activitiesLayout; // 活动

	LinearLayout permissionLayout; // 软件权限型布局

	private Button permExpandButton,
			permCollapseButton;

	// ImageView
	ImageView expandIcon,// 是否展开 软件描述
			historyExpandIcon;// 是否展开更新历史

	private ImageView recommendIcon; // 推荐标题图标

	// IconView
	private IconView iconView;

	private IconView bgIconView;

	private Drawable iconDrawable; // 角标图标

	/**
	 * True once the main icon has been set; the corner overlay goes onto bgIconView only after
	 * this, whichever of the two images arrives first.
	 */
	private boolean iconLoaded;

	// RatingBar
	private RatingBar ratingBar;

	// Button
	private Button startButton,// 开始下载
			pauseButton,// 暂停下载
			cancelButton,// 取消下载
			favButton,// 收藏
			delFavButton,// 取消收藏
			shareButton;

	private View	downloadButton,// 下载
			installButton,// 安装
			updateButton,// 更新
			openButton,// 打开
			noUpdateButton,// 未更新
			installingButton, // 正在安装
			validateButton;

	private TextView validatingView;

	private ImageButton forumButton;

	private FlowLayout tagFlowLayout;

	private HorizontalScrollView screenScroll;

	HorizontalScrollView alsoDownloadScroll,
			sameAuthorScroll;

	// LinearLayout
	LinearLayout alsoDownloadContainer;

	/**
	 * Raw lists filled outside this file. The Data list holds AppInfo rows; the Items list keeps
	 * the row holders, reused by index across refreshes so views are not rebuilt each time.
	 */
	List alsoDownloadData, alsoDownloadItems;

	LinearLayout sameAuthorContainer;

	/**
	 * Same pairing as the also-download lists, redrawn by refreshSameAuthor.
	 */
	List sameAuthorData, sameAuthorItems;

	/** Owner of the rows' requests: none is sent once the page is destroyed. */
	final RequestGuard requestListener = new DetailRequestGuard(this);

	private GifMovieView gifView;

	private FloatingBannerView floatBanner;

	// 自定义控件

	private DownloadProgressBar progressBar;

	private TextLinkView2 textLinkView;

	/**
	 * Width given to textLinkView in landscape; fullBarHeight is used in portrait.
	 */
	private int actionBarHeight;

	private int fullBarHeight;

	private PermissionListBuilder permissionBuilder;

	private LinearLayout screenLayout;

	private List screenItems;

	// 外部引用

	ConfigBase config;

	private AppPrefs appPrefs;

	// 控件标记
	private boolean mobileAllowed = true, drawableRequested = false;

	// 其他辅助对象

	private SafetyCard safetyCard = null; // 安全

	private GiftCard giftCard;

	/**
	 * Set true by onRefresh and false by onStop.
	 */
	boolean resumed = false;

	/**
	 * Flipped by both permission buttons. While true, togglePermissions, refreshAlsoDownload and
	 * setSelected post delayed scroll tasks.
	 */
	boolean permissionExpanded = false;

	/**
	 * Set when the page is opened from an update path. It makes bindAppInfo show the update
	 * description and lets applyDownloadState offer download when a newer version is installed.
	 */
	private boolean fromUpdate = false;

	private RelativeLayout safeLayout;

	private LinearLayout raiderLayout;

	private RaiderCard raiderCard;

	private AppIntroView activitiesCard;

	private NewsCard newsCard;

	private LinearLayout alsoDownloadLayout;

	private LinearLayout sameAuthorLayout;

	/**
	 * The same number appears at the end-but-one place of the referral strings built in onClick.
	 */
	@Override
	public int getType() {
		return 17891328;
	}

	/**
	 * Registers with five manager listener sets and the activity's result observers; onDestroy
	 * removes all six in the same order. appPrefs is assigned last, after postRefresh has already
	 * been queued.
	 */
	public AppDetailIntroPage(DetailTabLayout owner, AppInfo info, boolean fromUpdate) {
		super(owner, info);
		this.fromUpdate = fromUpdate;
		this.config = new ConfigBase();
		DownloadManager2.getInstance(getDetailsActivity()).addDownloadListener(this);
		AppManager.getInstance(getDetailsActivity()).addPackageListener(this);
		AppManager.getInstance(getDetailsActivity()).addProgressListener(this);
		AppManager.getInstance(getDetailsActivity()).addDeltaUpdateListener(this);
		DownloadManager2.getInstance(getDetailsActivity()).addInstallListener(this);
		getDetailsActivity().registerOnActivityResultObserver(this);
		postRefresh(true);
		this.appPrefs = AppPrefs.getInstance(getDetailsActivity());
	}

	@Override
	public int getLayoutId() {
		return 17825793;
	}

	/**
	 * Returns null when there is no activity. Otherwise wraps introView in a FloatingBannerView
	 * with a GIF banner, and registers that banner as ignored by the owner and exempt in the
	 * activity, the same way init registers screenScroll.
	 */
	@Override
	public View createView() {
		if (getDetailsActivity() == null) {
			return null;
		}
		floatBanner = new FloatingBannerView(getDetailsActivity());
		floatBanner.setContent(introView);
		gifView = new GifMovieView(getDetailsActivity());
		getOwner().addIgnoredView(gifView);
		getDetailsActivity().addExemptView(gifView);
		floatBanner.setBanner(gifView, 1);
		return floatBanner;
	}

	public HorizontalScrollView getScreenScroll() {
		return this.screenScroll;
	}

	public HorizontalScrollView getAlsoDownloadScroll() {
		return this.alsoDownloadScroll;
	}

	public HorizontalScrollView getSameAuthorScroll(){
		return this.sameAuthorScroll;
	}

	/** The loader of the rows' icons. */
	ImageLoader getDataLoader() {
		return ImageLoader.getInstance(getDetailsActivity());
	}

	/**
	 * Compares the event's raw screen coordinates with the GIF view's on-screen rectangle, left
	 * and top inclusive, right and bottom exclusive. For a view at (100, 200) sized 50 by 40, raw
	 * x 149 hits and x 150 misses. A hidden view or a null event gives false.
	 */
	public boolean isTouchInGif(MotionEvent event) {
		if ((gifView != null) && gifView.isShown() && (event != null)) {
			int location[] = new int[2];
			gifView.getLocationOnScreen(location);
			int left = location[0];
			int right = location[0] + gifView.getWidth();
			int top = location[1];
			int bottom = location[1] + gifView.getHeight();
			return event.getRawX() >= left && event.getRawX() < right && event.getRawY() >= top
					&& event.getRawY() < bottom;
		}
		return false;
	}

	public GifMovieView getGifView() {
		return this.gifView;
	}

	public FloatingBannerView  getFloatBanner(){
		return this.floatBanner;
	}

	/**
	 * Builds the whole view tree once. scrollView is added to the root before bottomView, so the
	 * bottom bar, aligned to the parent bottom, is drawn over the scrolling content.
	 */
	@Override
	public void init() {
		introView = getDetailsActivity().inflate(R.layout.app_detail_introduction);
		RelativeLayout rootView = (RelativeLayout)introView.findViewById(R.id.rootview);
		actionBarHeight = getDetailsActivity().getDimensionPixel(R.dimen.action_bar_height);
		// Portrait width for the text link: action bar plus tab bar, e.g. 48 + 40 = 88 pixels.
		fullBarHeight = getDetailsActivity().getDimensionPixel(R.dimen.action_bar_height)
				+ getDetailsActivity().getDimensionPixel(R.dimen.tab_bar_height);
		scrollView = new ScrollBottomView(getDetailsActivity());
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setFadingEdgeLength(0);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(true);
		childView = getDetailsActivity().inflate(R.layout.app_detail_introduction_child);
		scrollView.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		rootView.addView(scrollView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// addTextLink may return null, in which case the link is never sized.
		textLinkView = MarketActivity.addTextLink(getDetailsActivity(), childView, 1,
				getInfo().getPackageName());
		if (textLinkView != null) {
			updateTextLinkSize();
		}
		//图标显示区域
		iconView = new IconView(getDetailsActivity());
		iconView.setId(R.id.img_icon); // 小图标
		iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
		int width = getDetailsActivity().getThemeDimensionPixel(R.dimen.list_icon_side);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(width, width);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout iconLayout = (RelativeLayout)childView.findViewById(R.id.icon_layout);
		iconLayout.addView(iconView, iconParams);
		bgIconView = new IconView(getDetailsActivity()); // 大图标
		iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tableCell = (RelativeLayout)childView.findViewById(R.id.table_cell);
		tableCell.addView(bgIconView, params);
		// 软件名称
		appNameView = (TextView)childView.findViewById(R.id.txt_app_name);
		appNameView.setTypeface(Typeface.DEFAULT); // 重置字体
		// 软件评分
		ratingBar = (RatingBar)childView.findViewById(R.id.rat_rating);
		// 下载数
		downloadNumView = (TextView)childView.findViewById(R.id.txt_download_num);
		bottomView = getDetailsActivity().inflate(R.layout.app_detail_introduction_bottom);
		// The bottom bar spans the full width and is aligned to the bottom of the root layout.
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootView.addView(bottomView, bottomParams);
		titleRightView = (TextView)childView.findViewById(R.id.txt_title_right);
		optionLayout = (RelativeLayout)bottomView.findViewById(R.id.relative_option_layout);
		progressLayout = (RelativeLayout)bottomView.findViewById(R.id.relative_progress_layout);
		// Both bottom containers get the same touch listener bound to this page.
		setTouchListener(optionLayout);
		setTouchListener(progressLayout);
		versionView = (TextView)childView.findViewById(R.id.txt_version);
		updateView = (TextView)childView.findViewById(R.id.txt_update);
		describeView = (RichTxtView)childView.findViewById(R.id.txt_size);
		systemView = (TextView)childView.findViewById(R.id.txt_system);
		languageView = (TextView)childView.findViewById(R.id.txt_language);
		authorView = (TextView)childView.findViewById(R.id.txt_author);
		articleFromView = (TextView)childView.findViewById(R.id.txt_article_from);
		descriptionView = (TextView)childView.findViewById(R.id.txt_description);
		// Five lines is the collapsed height; toggleExpand restores exactly 5 on collapse, so
		// change both together.
		descriptionView.setLineSpacing(0f, 1.1f);
		descriptionView.setMaxLines(5);
		expandIcon = (ImageView)childView.findViewById(R.id.txt_expand_collapse);
		// toggleExpand unboxes this tag as a Boolean on every click, so it must be set before the
		// first click or unboxing null throws.
		expandIcon.setTag(false);
		detailLayout = (RelativeLayout)childView.findViewById(R.id.relative_detail);
		introLayout = (LinearLayout)childView.findViewById(R.id.introduction_rel);
		detailLayout.setOnClickListener(this);
		historyTitleLayout = (RelativeLayout)childView.findViewById(R.id.relative_history);
		historyExpandIcon = (ImageView)childView.findViewById(R.id.txt_histroy_expand_collapse);
		historyLayout = (LinearLayout)childView.findViewById(R.id.introduction_history_rel);
		historyTitleLayout.setOnClickListener(this);
		historyExpandIcon.setTag(false);
		historyText = (TextView)childView.findViewById(R.id.txt_history);
		historyText.setLineSpacing(0f, 1.1f);
		historyText.setMaxLines(3);
		// Every bottom action button shares the same themed background. applyDownloadState shows
		// at most a few of them at a time after resetButtons hides them.
		downloadButton = bottomView.findViewById(R.id.btn_download);
		downloadButton.setBackgroundDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_btn_download));
		downloadButton.setOnClickListener(this);
		installButton = bottomView.findViewById(R.id.btn_install);
		installButton.setBackgroundDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_btn_download));
		installButton.setOnClickListener(this);
		updateButton = bottomView.findViewById(R.id.btn_update);
		updateButton.setBackgroundDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_btn_download));
		updateButton.setOnClickListener(this);
		openButton = bottomView.findViewById(R.id.btn_open);
		openButton.setBackgroundDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_btn_download));
		openButton.setOnClickListener(this);
		// noUpdateButton is only a disabled indicator and gets no click listener.
		noUpdateButton = bottomView.findViewById(R.id.btn_no_update);
		noUpdateButton.setBackgroundDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_btn_download));
		noUpdateButton.setEnabled(false);
		// installingButton is disabled, so its click listener does not fire while it stays
		// disabled.
		installingButton = bottomView.findViewById(R.id.btn_installing);
		installingButton.setBackgroundDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_btn_download));
		installingButton.setEnabled(false);
		installingButton.setOnClickListener(this);
		validateButton = bottomView.findViewById(R.id.btn_to_validate);
		validateButton.setBackgroundDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_btn_download));
		validateButton.setOnClickListener(this);
		// validatingView is a plain text indicator shown while state 9 is reported; it has no
		// listener.
		validatingView = (TextView)bottomView.findViewById(R.id.btn_validating);
		permissionLayout = (LinearLayout)childView.findViewById(R.id.layout_permission);
		permExpandButton = (Button)childView.findViewById(R.id.btn_view_permission_expand);
		permExpandButton.setOnClickListener(this);
		permCollapseButton = (Button)childView.findViewById(R.id.btn_view_permission_collapse);
		permCollapseButton.setOnClickListener(this);
		startButton = (Button)bottomView.findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);
		pauseButton = (Button)bottomView.findViewById(R.id.btn_pause);
		pauseButton.setOnClickListener(this);
		cancelButton = (Button)bottomView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		favButton = (Button)bottomView.findViewById(R.id.add_fav_btn);
		favButton.setOnClickListener(this);
		delFavButton = (Button)bottomView.findViewById(R.id.del_fav_btn);
		delFavButton.setOnClickListener(this);
		shareButton = (Button)bottomView.findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);
		reportButton = (RelativeLayout)childView.findViewById(R.id.btn_report);
		reportButton.setOnClickListener(this);
		RelativeLayout permissionListLayout = (RelativeLayout)childView.findViewById(R.id.relative_permission);
		// The permission list starts hidden and is only shown by togglePermissions when
		// permissionExpanded is true.
		permissionBuilder = new PermissionListBuilder(getDetailsActivity());
		permissionBuilder.getView().setVisibility(View.GONE);
		// The list is wrapped in an InterceptFrameLayout bound to this page, and a click on the
		// wrapper goes to ToggleClickListener2.
		FrameLayout permissionContainer = new InterceptFrameLayout(this,
				getDetailsActivity());
		permissionContainer.addView(permissionBuilder.getView());
		permissionContainer.setOnClickListener(new ToggleClickListener2(this));
		permissionListLayout.addView(permissionContainer);
		sameAuthorLayout = (LinearLayout)childView.findViewById(R.id.relative_other_layout);
		screenScroll = (HorizontalScrollView)childView.findViewById(R.id.relative_screen);
		screenScroll.setHorizontalScrollBarEnabled(false);
		// Horizontal strip refilled by populateScreenshots; the scroll view is registered as
		// ignored by the owner like the GIF banner.
		screenLayout = new LinearLayout(getDetailsActivity());
		screenLayout.setOrientation(LinearLayout.HORIZONTAL);
		getOwner().addIgnoredView(screenScroll);
		ViewGroup.LayoutParams screenParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		screenScroll.addView(screenLayout, screenParams);
		progressText = (TextView)bottomView.findViewById(R.id.txt_progress);
		// This local is the inner container found by id progress_layout that holds the bar; the
		// field progressLayout is the outer relative_progress_layout.
		RelativeLayout progressLayout = (RelativeLayout)bottomView.findViewById(R.id.progress_layout);
		progressBar = new DownloadProgressBar(getDetailsActivity());
		// resetProgress needs progressBar assigned, so it must follow the constructor call above.
		resetProgress();
		progressBar.setTrackResource(R.drawable.bg_intro_progress);
		progressBar.setProgressResource(R.drawable.intro_progress);
		progressBar.setMinWidth(getDetailsActivity().getThemeDimensionPixel(
				R.dimen.detail_download_progress_min_width));
		progressBar.setTextVisible(false);
		progressBar.setOptionHost(this);
		progressBar.setOnClickListener(new ProgressClickListener(this));
		progressLayout.addView(progressBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		safeLayout = (RelativeLayout)childView.findViewById(R.id.safe_layout);
		// 其他下载
		alsoDownloadLayout = (LinearLayout)childView.findViewById(R.id.relative_down_layout);
		// 礼包
		giftLayout = (LinearLayout)childView.findViewById(R.id.layout_gift);
		// Each card is created once here with the AppInfo as it stands at init; the show methods
		// later only bind lists and reveal the layouts.
		giftCard = new GiftCard(getDetailsActivity(), getInfo());
		giftLayout.addView(giftCard.getView());
		// 活动
		activitiesLayout = (LinearLayout)childView.findViewById(R.id.layout_activities);
		activitiesCard = new AppIntroView(getDetailsActivity(), getInfo());
		activitiesLayout.addView(activitiesCard.getView());
		// 推荐
		recommendLayout = (RelativeLayout)childView.findViewById(R.id.anxiaozhi_layout);
		recommendText = (TextView)childView.findViewById(R.id.txt_anxiaozhi);
		recommendIcon = (ImageView)childView.findViewById(R.id.img_title);
		recommendTitle = (TextView)childView.findViewById(R.id.anxiaozhi_layout_title);
		// 客服
		customerServiceLayout = (LinearLayout)childView.findViewById(R.id.layout_customer_service);
		customerQqView = (TextView)customerServiceLayout.findViewById(R.id.txt_customer_qq_num);
		customerPhoneView = (TextView)customerServiceLayout.findViewById(R.id.txt_customer_phone_num);
		// 攻略
		raiderLayout = (LinearLayout)childView.findViewById(R.id.layout_raider);
		raiderCard = new RaiderCard(getDetailsActivity(), getInfo());
		raiderLayout.addView(raiderCard.getView());
		// 资讯
		informationLayout = (LinearLayout)childView.findViewById(R.id.layout_information);
		newsCard = new NewsCard(getDetailsActivity(), getInfo());
		informationLayout.addView(newsCard.getView());
		forumButton = (ImageButton)childView.findViewById(R.id.img_forum);
		tagLayout = (LinearLayout)childView.findViewById(R.id.layout_tag);
		RelativeLayout gridLayout = (RelativeLayout)tagLayout.findViewById(R.id.layout_gridview);
		// Tags wrap onto unlimited rows, using the same theme spacing horizontally and vertically.
		tagFlowLayout = new FlowLayout(getDetailsActivity());
		tagFlowLayout.setSizeMode(0);
		tagFlowLayout.setMaxRows(Integer.MAX_VALUE);
		int offset = getDetailsActivity().getThemeDimensionPixel(R.dimen.detail_tag_padding);
		tagFlowLayout.setHorizontalSpacing(offset);
		tagFlowLayout.setVerticalSpacing(offset);
		gridLayout.addView(tagFlowLayout);
	}

	/**
	 * Chooses the link width by current orientation, e.g. action bar 48 and tab bar 40 give 48 in
	 * landscape and 88 in portrait. No-op when the link was never added.
	 */
	private void updateTextLinkSize() {
		if (textLinkView != null) {
			int orientation = getDetailsActivity().getResources().getConfiguration().orientation;
			boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
			textLinkView.setWidth(landscape ? actionBarHeight : fullBarHeight);
		}
	}

	/**
	 * Runs the detail request synchronously (execute returns the HTTP-style code) and writes
	 * results into the shared AppInfo and config. Returns true on success; false when info or
	 * activity is missing, on 404 or 410, on any code CachedRequest counts as failure, or when the
	 * first step of data type 7 is not 200.
	 */
	@Override
	public boolean handleUrl(String requestKey) {
		if (getInfo() == null || getDetailsActivity() == null) {
			return false;
		}
		// Stays -1 for a data type outside 1 to 7, and the result then rests on
		// CachedRequest.isFailureCode(-1).
		int code = -1;
		this.requestKey = requestKey;
		int openMode = getDetailsActivity().getDataType();
		switch (openMode) {
			// Data type 1 and type 3 look the app up by aid and source position; they differ only
			// in the request class.
			case 1: {
				AppDetailTask detailTask = new SoftDetailRequest(getDetailsActivity(), getInfo()
						.getDescription());
				Object[] argArray = new Object[] {
						getInfo().getAid(), 1, getInfo().getSrcPosition()
				};
				detailTask.setParams(argArray);
				detailTask.setResponseArgs(getInfo(), config);
				detailTask.setListener(new RefreshStateRunnableHelper(this));
				detailTask.setPath(this.requestKey);
				code = detailTask.execute();
				break;
			}
			case 2:
			case 4:
			case 5:
			case 6: {
				// Snapshot taken before the request overwrites the shared AppInfo, so selected
				// fields can be put back if the server does not know the app.
				AppInfo oldInfo = getInfo().copy();
				AppDetailTask detailTask = new AppDetailRequest(getDetailsActivity(), getInfo()
						.getDescription());
				Object[] pkgArgArray = new Object[] {
						getInfo().getPackageName(),
						1,
						getInfo().getSrcPosition(),
						getInfo().getAid()
				};
				detailTask.setParams(pkgArgArray);
				detailTask.setResponseArgs(getInfo(), config);
				detailTask.setListener(new RefreshStateRunnableHelper(this));
				detailTask.setPath(this.requestKey);
				code = detailTask.execute();
				// 服务端找不到时保留原有信息
				if ((code == 410 || code == 404) && getInfo().getSourceType() == 1) {
					getInfo().setAppName(oldInfo.getAppName());
					getInfo().setFileSize(oldInfo.getFileSize());
					getInfo().setVersionCode(oldInfo.getVersionCode());
					getInfo().setVersionName(oldInfo.getVersionName());
					getInfo().setIconUrl(oldInfo.getIconUrl2());
					getInfo().setIntegrateUrl(oldInfo.getIntegrateUrl());
					getInfo().setDeltaMode(false);
					getInfo().setDeltaSize(0L);
				} else {
					getInfo().setSourceType(0);
				}
				break;
			}
			case 3: {
				AppDetailTask detailTask = new SoftDetailCategoryRequest(getDetailsActivity(),
						getInfo().getDescription());
				Object[] catArgArray = new Object[] {
						getInfo().getAid(), 1, getInfo().getSrcPosition()
				};
				detailTask.setParams(catArgArray);
				detailTask.setResponseArgs(getInfo(), config);
				detailTask.setListener(new RefreshStateRunnableHelper(this));
				detailTask.setPath(this.requestKey);
				code = detailTask.execute();
				break;
			}
			// Two requests: the first resolves the activity's map id into the snapshot copy and
			// aborts with false on any code other than 200, before the push report below; the
			// second fetches details by the resolved package name and aid into the shared AppInfo.
			case 7: {
				AppInfo oldInfo = getInfo().copy();
				ThirdDetailPkgNameRequest detailTask = new ThirdDetailPkgNameRequest(getDetailsActivity());
				detailTask.setParams(getDetailsActivity().getMapId(), 1);
				detailTask.setResponseArgs(oldInfo);
				detailTask.setPath(this.requestKey);
				code = detailTask.execute();
				if (code != 200) {
					return false;
				}
				AppDetailTask pkgnameTask = new AppDetailRequest(getDetailsActivity(), getInfo()
						.getDescription());
				Object[] pkgArgArray = new Object[] {
						oldInfo.getPackageName(),
						1,
						getInfo().getSrcPosition(),
						oldInfo.getAid()
				};
				pkgnameTask.setParams(pkgArgArray);
				pkgnameTask.setResponseArgs(getInfo(), config);
				pkgnameTask.setListener(new RefreshStateRunnableHelper(this));
				pkgnameTask.setPath(this.requestKey);
				code = pkgnameTask.execute();
				// Unlike types 2, 4, 5 and 6, the restore here does not check the source type, and
				// it also copies back the resolved package name.
				if (code == 410 || code == 404) {
					getInfo().setAppName(oldInfo.getAppName());
					getInfo().setPackageName(oldInfo.getPackageName());
					getInfo().setFileSize(oldInfo.getFileSize());
					getInfo().setVersionCode(oldInfo.getVersionCode());
					getInfo().setVersionName(oldInfo.getVersionName());
					getInfo().setIconUrl(oldInfo.getIconUrl2());
					getInfo().setIntegrateUrl(oldInfo.getIntegrateUrl());
					getInfo().setDeltaMode(false);
					getInfo().setDeltaSize(0L);
				} else {
					getInfo().setSourceType(0);
					getInfo().setPackageName(oldInfo.getPackageName());
				}
				break;
			}
		}
		// The activity may have gone away while the blocking request ran; true is then returned
		// without touching the views.
		if (getDetailsActivity() == null) {
			return true;
		}
		// For data type 4, a 200 or 404 reports the push id to PushManager with this request key,
		// and the id is stored as the last uid unless the prefs say all push ids should be
		// cleared.
		if (getDetailsActivity().getDataType() == 4) {
			if (code == 200 || code == 404) {
				AppPrefs prefs = AppPrefs.getInstance(getDetailsActivity());
				if(!prefs.shouldClearAllPushNesIds()){
					prefs.setLastUid(String.valueOf(getDetailsActivity().getPushId()));
				}
				PushManager.getInstance(getDetailsActivity()).submitPushTask(
						getDetailsActivity().getPushId(), Long.MIN_VALUE + 1L, requestKey);
			}
		}
		// When the server lacks the app: with source type 1, an installed copy of the same version
		// gives a toast and closes the screen; otherwise the app gets a negative aid taken from
		// the clock, its download starts and DownloadActivity opens. Any other source type posts
		// ToastFinishTask.
		if (code == 410 || code == 404) {
			if ((getInfo().getSourceType() == 1)) {
				AppManager appManager = AppManager.getInstance(getDetailsActivity());
				if (appManager.hasVersion(getInfo().getPackageName(), getInfo().getVersionCode(), true)) {
					getDetailsActivity().showToastSafe(R.string.toast_installed, 0, getInfo().getAppName());
					getDetailsActivity().finish();
				} else {
					getInfo().setAid(-System.currentTimeMillis());
					startDownloadWithSource(requestKey);
					Intent intent = new Intent(getDetailsActivity(), DownloadActivity.class);
					intent.putExtra("EXTRA_BACK2HOME",
							getDetailsActivity().isBackToHome());
					getDetailsActivity().startActivity(intent);
					getDetailsActivity().finish();
				}
			} else {
				MarketActivity activity = getDetailsActivity();
				activity.post(new ToastFinishTask(this));
			}
			return false;
		} else if (CachedRequest.isFailureCode(code)) {
			return false;
		}
		// Reached only on success, so the launcher check runs with the fetched package name.
		refreshMobileFlag();
		return true;
	}

	/**
	 * Binds data into the views, then handles auto-download when the data type is 5 or the
	 * activity asked for it, and finally opens the share dialog if requested.
	 */
	@Override
	public void onResume() {
		if(getDetailsActivity() == null){
			return;
		}
		bindAppInfo();
		populateTags();
		updateForumButton();
		// getPermissions is used without a null check, so the AppInfo must return a list, possibly
		// empty.
		if (getInfo() != null && getInfo().getPermissions().size() > 0) {
			permissionBuilder.bindPermissions(config, getInfo().getPermissions());
			permissionLayout.setVisibility(View.VISIBLE);
		} else {
			permissionLayout.setVisibility(View.GONE);
		}

		setupDownloadArea();
		setupSameAuthor();

		// Order of checks: with auto-download and state 5, notify install unless the download is
		// already ready; with auto-download and state 3 or 4, finish the download; with no record
		// and the app not installed, or an older version installed, start downloading; with no
		// record and this version installed, download only in auto-download-only mode, else toast.
		// With data type 5 and no auto-download, only the last two cases can apply.
		int openMode = getDetailsActivity().getDataType();
		if (openMode == 5 || getDetailsActivity().hasAutoDown()) {
			Integer downloadState = DownloadManager2.getInstance(getDetailsActivity())
					.getDownloadState(getInfo().getAid());
			AppManager appManager = AppManager.getInstance(getDetailsActivity());
			if (getDetailsActivity().hasAutoDown() && (downloadState != null)
					&& (downloadState == 5)) {
				if (!DownloadManager2.getInstance(getDetailsActivity()).isDownloadReady(getInfo().getAid())) {
					DownloadManager2.getInstance(getDetailsActivity())
							.updateDownloadAndNotify(getInfo().getAid(), false, true);
				}
			} else if (getDetailsActivity().hasAutoDown() && (downloadState != null)
					&& ((downloadState == 3) || (downloadState == 4))) {
				DownloadManager2.getInstance(getDetailsActivity()).finishById(getInfo().getAid());
			} else if ((downloadState == null && !appManager.isInstalled(getInfo().getPackageName())) ||
					appManager.hasOlderVersion(getInfo().getPackageName(), getInfo().getVersionCode())) {
				startDownloadWithSource(null);
			} else if ((downloadState == null) && appManager.hasVersion(getInfo().getPackageName(), getInfo().getVersionCode(), true)) {
				if (getDetailsActivity().isAutoDownOnly()) {
					startDownloadWithSource(null);
				} else {
					getDetailsActivity().showToastSafe(R.string.toast_installed, 0, getInfo().getAppName());
				}
			}
		}

		if (getDetailsActivity().isOpenShareDialog()) {
			getDetailsActivity().share();
		}

	}

	/**
	 * Copies AppInfo fields into the views and reports config to the activity first through
	 * onDataLoaded. Safe to call again: each text is reset and most sections recompute their
	 * visibility.
	 */
	public void bindAppInfo() {
		if(getDetailsActivity() == null){
			return;
		}
		getDetailsActivity().onDataLoaded(config);
		String announceText = getInfo().getRecommDescr();
		int recommendLevel = getInfo().getRecommendType();
		String recommendTitleText = getInfo().getPushSource();
		// An empty recommendation hides its section. Level 1 and levels 2 to 4 use different icon
		// and title colour; any other level keeps what the views already show.
		if (StringUtils.isEmpty(announceText)) {
			recommendLayout.setVisibility(View.GONE);
		} else {
			recommendText.setText(announceText);
			if (recommendLevel == 1) {
				recommendIcon.setImageDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_editing));
				recommendTitle.setTextColor(getDetailsActivity().getThemeColor(R.color.detail_gift_title));
			} else if (recommendLevel == 2 || recommendLevel == 3
					|| recommendLevel == 4) {
				recommendTitle.setTextColor(getDetailsActivity().getThemeColor(R.color.detail_manxiaozhititle));
				recommendIcon.setImageDrawable(getDetailsActivity().getThemeDrawable(R.drawable.ic_privilege));
			}
			recommendTitle.setText(recommendTitleText);
			recommendLayout.setVisibility(View.VISIBLE);
		}
		int updateTypeInt = getInfo().getUpdateType();
		// Zero hides the corner number but keeps its space (INVISIBLE, not GONE); any other value
		// is shown as its decimal text.
		if (updateTypeInt == 0) {
			titleRightView.setVisibility(View.INVISIBLE);
		} else {
			titleRightView.setVisibility(View.VISIBLE);
			titleRightView.setText(String.valueOf(updateTypeInt));
		}
		showActivityCard();
		// 版本号
		String version = StringUtils.isEmpty(getInfo().getVersionName()) ? "" : getInfo().getVersionName();
		versionView.setText(getDetailsActivity().getThemeString(R.string.version_title, version));
		// 更新日期
		String update = getInfo().getAppPromulgateTime();
		if (!StringUtils.isEmpty(update)) {
			update = update.replace("-", "/");
		}
		updateView.setText(getDetailsActivity().getThemeString(R.string.app_update, update));
		// 系统要求
		String system = getInfo().getAppSummary();
		if (StringUtils.isEmpty(system)) {
			system = getDetailsActivity().getThemeString(R.string.system_title);
		}
		systemView.setText(system);
		// 语言
		String language = getInfo().getAppUpdateTime();
		if (StringUtils.isEmpty(language)) {
			language = "";
		}
		languageView.setText(getDetailsActivity().getThemeString(R.string.language_title, language));
		// 作者
		String author = getDetailsActivity().getThemeString(R.string.author_title)
				+ (StringUtils.isEmpty(getInfo().getAuthor()) ? "Unknown" : getInfo().getAuthor());
		authorView.setText(author);
		// 文章出处
		String articleFrom = getInfo().getAppVersionName();
		if (!StringUtils.isEmpty(articleFrom) && getInfo().getFileType() == 3) {
			String forumConstent = getDetailsActivity()
					.getThemeString(R.string.article_from_title, articleFrom);
			articleFromView.setText(forumConstent);
			articleFromView.setVisibility(View.VISIBLE);
		} else {
			articleFromView.setVisibility(View.GONE);
		}
		updateProgressText();
		descriptionView.setText(getInfo().getAppDescription());
		// Posted so the check runs after descriptionView has laid out the new text.
		descriptionView.post(new LongTextVisibilityTask(this));
		String customerServiceSign = getInfo().getCustomerService();
		// Shown only when the flag is exactly "1". Bit 0x01 marks a QQ number and 0x02 a phone
		// number, each read from AppPrefs, e.g. only a phone gives 0x02 and keeps the section.
		// With neither the section is hidden again. When the flag is not "1", the section's
		// visibility is left untouched here.
		if (!StringUtils.isEmpty(customerServiceSign) && "1".equals(customerServiceSign)) {
			customerServiceLayout.setVisibility(View.VISIBLE);
			int validService = 0x00;
			String customerQq = appPrefs.getCustomerQqInfo();
			if (!StringUtils.isEmpty(customerQq)) {
				validService |= 0x01;
				customerServiceLayout.findViewById(R.id.layout_customer_qq).setVisibility(View.VISIBLE);
				customerServiceLayout.findViewById(R.id.devider_customer_service).setVisibility(View.VISIBLE);
				customerQqView.setText(customerQq);
			}
			String customerPhone = appPrefs.getCustomerPhoneInfo();
			if (!StringUtils.isEmpty(customerPhone)) {
				validService |= 0x02;
				customerServiceLayout.findViewById(R.id.layout_customer_phone).setVisibility(View.VISIBLE);
				customerServiceLayout.findViewById(R.id.devider_customer_service).setVisibility(View.VISIBLE);
				customerPhoneView.setText(customerPhone);
			}
			if (validService == 0x00) {
				customerServiceLayout.setVisibility(View.GONE);
			}
		}
		postRefresh(true);
		populateScreenshots();
		showGiftCard();
		String updateText = null;
		// Update notes appear when opened from an update, or when an older version is installed;
		// otherwise the section is hidden and the text set to null. Either non-empty source falls
		// back to a fixed "no description" string.
		if (fromUpdate) {
			historyLayout.setVisibility(View.VISIBLE);
			updateText = StringUtils.isEmpty(getInfo().getUpdateDes()) ? getDetailsActivity().getString(
					R.string.update_description_none) : getInfo().getUpdateDes();
		} else if (AppManager.getInstance(getDetailsActivity()).hasOlderVersion(
				getInfo().getPackageName(), getInfo().getVersionCode())) {
			historyLayout.setVisibility(View.VISIBLE);
			updateText = StringUtils.isEmpty(getInfo().getNewDescription()) ? getDetailsActivity().getString(
					R.string.update_description_none) : getInfo().getNewDescription();
		} else {
			historyLayout.setVisibility(View.GONE);
		}
		historyText.setText(updateText);
		// Posted, like the description task, so it runs after historyText has laid out the new
		// text.
		historyText.post(new ShortTextVisibilityTask(this));
		showRaiderCard();
		showNewsCard();

		// Without an app name the package name is shown and the rating is forced to 5 stars.
		if(!StringUtils.isEmpty(getInfo().getAppName())){
			appNameView.setText(getInfo().getAppName());
			ratingBar.setRating(getInfo().getAppStars());
		} else {
			appNameView.setText(getInfo().getPackageName());
			ratingBar.setRating(5.0f);
		}
		// Hidden when the count is empty or the literal text "null"; otherwise the count is
		// followed by a themed suffix.
		if (StringUtils.isEmpty(getInfo().getDownloadNumber())
				|| "null".equals(getInfo().getDownloadNumber())) {
			downloadNumView.setVisibility(View.GONE);
		} else {
			downloadNumView.setVisibility(View.VISIBLE);
			downloadNumView.setText(getInfo().getDownloadNumber()
					+ getDetailsActivity().getThemeString(R.string.downloadnums));
		}
		// The package name is also used as an image key; results come back through loadDrawable,
		// getPlaceholder and setDrawable below. The corner icon is requested only when its URL is
		// non-empty.
		ImageLoader.getInstance(getDetailsActivity()).loadInto(getInfo().getPackageName(), this); // 系统默认图标
		ImageLoader.getInstance(getDetailsActivity()).loadInto(getInfo().getIconUrl2(), this); // 大图标
		if (!TextUtils.isEmpty(getInfo().getCornerIconUrl())) {
			ImageLoader.getInstance(getDetailsActivity()).loadInto(getInfo().getCornerIconUrl(), this);
		}
		// The safety card is built once, on the first bind that has a non-empty list; later binds
		// never rebuild it.
		if (safetyCard == null) {
			List safetyList = getInfo().getOsaes();
			if (safetyList != null && safetyList.size() > 0 && safetyCard == null) {
				safetyCard = new SafetyCard(getDetailsActivity(), safetyList);
				safeLayout.addView(safetyCard.getItemView());
				safetyCard.onShow();
			}
		}
	}

	/**
	 * Each show method only reveals its layout when the card's bind returns true; nothing here
	 * hides it again when a later bind returns false.
	 */
	private void showGiftCard() {
		if (giftCard != null && giftCard.bindGifts(getInfo().getGiftList())) {
			giftLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showActivityCard() {
		if (activitiesCard != null && activitiesCard.bindActivities(getInfo().getActivityList())) {
			activitiesLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showRaiderCard() {
		if (raiderCard != null && raiderCard.bindRaiders(getInfo().getRaiderList())) {
			raiderLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showNewsCard() {
		if (newsCard != null && newsCard.bindNews(getInfo().getNewsList())) {
			informationLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * getForumList is used without a null check here, though onClick checks it for null.
	 */
	private void updateForumButton() {
		if (getInfo().getForumList().size() < 1) {
			forumButton.setVisibility(View.GONE);
		} else {
			forumButton.setVisibility(View.VISIBLE);
			forumButton.setOnClickListener(this);
		}
	}

	/**
	 * Moves the main tag to the front of the AppInfo's own tag list, e.g. [A, B, C] with main B
	 * becomes [B, A, C], and main D not in the list gives [D, A, B, C]. Then adds one
	 * HotSearchItem per tag to tagFlowLayout, each with its index and TagClickListener.
	 */
	private void populateTags() {
		List list = getInfo().getTagList();
		TagInfo mainTag = getInfo().getTagInfo();
		if (mainTag != null) {
			int index = list.indexOf(mainTag);
			if (index >= 0) {
				list.remove(index);
			}
			list.add(0, mainTag);
		}
		int size = list.size();
		if (size > 0) {
			tagLayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < size; i++) {
			TagInfo tag = (TagInfo)list.get(i);
			HotSearchItem item = new HotSearchItem(getDetailsActivity(), tag);
			item.setListener(new TagClickListener(this));
			item.setIndex(i);
			item.bindItem(tag);
			item.setContainerVisible(false);
			item.setIconVisible(false);
			tagFlowLayout.addView(item.getItemView());
		}
	}

	/**
	 * Rebuilds the thumbnail strip. The three URL arrays use the medium and small lists only when
	 * both are non-empty; otherwise every entry falls back to the preview URL. Holders already in
	 * screenItems are reused by index and only get the new preview URL; the listener and URL
	 * arrays they hold are the ones from when they were created.
	 */
	private void populateScreenshots() {
		if (screenLayout == null) {
			return;
		}
		screenLayout.removeAllViews();
		AppInfo info = getInfo();
		if (info == null) {
			return;
		}
		List previewList = info.getThumbnails(); // 预览
		if (previewList == null || previewList.size() <= 0) {
			return;
		}
		int previewSize = previewList.size();
		List midList = info.getScreenshots(); // 中等图
		List smallList = info.getAppLabels(); // 小图
		String[] previewUrls = new String[previewSize];
		String[] screenshotUrls = new String[previewSize];
		String[] thumbnailUrls = new String[previewSize];
		// The medium and small lists are indexed with the preview index, so they must be at least
		// as long as the preview list.
		for (int i = 0; i < previewSize; i++) {
			previewUrls[i] = (String)previewList.get(i);
			if (midList == null || midList.size() <= 0 || smallList.size() <= 0) {
				screenshotUrls[i] = (String)previewList.get(i);
				thumbnailUrls[i] = screenshotUrls[i];
			} else {
				screenshotUrls[i] = (String)midList.get(i);
				thumbnailUrls[i] = (String)smallList.get(i);
			}
		}
		if (screenItems == null) {
			screenItems = new ArrayList();
		}
		int itemSize = screenItems.size();
		for (int i = 0; i < previewSize; i++) {
			String previewUrl = (String)previewList.get(i);
			ThumbnailItem item;
			if (i < itemSize) {
				item = (ThumbnailItem)screenItems.get(i);
				item.setData(previewUrl);
			} else {
				item = new ThumbnailItem(getDetailsActivity(), previewUrl);
				item.setListener(new ScreenshotClickListener(this, previewUrls, screenshotUrls,
						thumbnailUrls));
				screenItems.add(item);
			}
			item.setIndex(i);
			item.onShow();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDetailsActivity()
					.getThemeDimensionPixel(R.dimen.detail_screen_thumb_width), getDetailsActivity()
					.getThemeDimensionPixel(R.dimen.detail_screen_thumb_height));
			int right = getDetailsActivity().getThemeDimensionPixel(
					R.dimen.detail_screen_thumb_vertical_padding);
			int topAndBottom = getDetailsActivity().getThemeDimensionPixel(
					R.dimen.detail_screen_thumb_horizontal_padding);
			// Each thumbnail gets a right margin and equal top and bottom margins; the strip's
			// left padding below uses the same dimen as the right margin, so the outer and inner
			// gaps match.
			params.setMargins(0, topAndBottom, right, topAndBottom);
			screenLayout.addView(item.getItemView(), params);
		}
		screenLayout.setPadding(getDetailsActivity().getThemeDimensionPixel(
				R.dimen.detail_screen_thumb_vertical_padding), 0, 0, 0);
		// The strip is hidden when picture loading is off, although its items are still built.
		if (!AppSettings.getInstance(getDetailsActivity()).isLoadPicAllowed()) {
			screenScroll.setVisibility(View.GONE);
		} else {
			screenScroll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drops each thumbnail's icon and empties the list, so the next populateScreenshots creates
	 * new holders. Called from onDestroy.
	 */
	public void clearScreenshots() {
		if (screenItems != null && screenItems.size() > 0) {
			int size = screenItems.size();
			for (int i = 0; i < size; i++) {
				ThumbnailItem item = (ThumbnailItem)screenItems.get(i);
				item.setIcon((Drawable)null);
			}
			screenItems.clear();
		}
	}

	/**
	 * Computes the size and state text now and hands it to DescribeTextTask posted to the
	 * activity. Returns early once the activity is finishing.
	 */
	private void updateProgressText() {
		MarketActivity detailsActivity = getDetailsActivity();
		if (detailsActivity == null || detailsActivity.isFinishing()) {
			return;
		}
		CharSequence description = AppManager.getSizeText(detailsActivity,
				getInfo().getFileSize(), getInfo().getAid(), getInfo().getPackageName());
		detailsActivity.post(new DescribeTextTask(this, detailsActivity, description));
	}

	/**
	 * Adds a loading header to the also-download scroll and starts its load; the loaded data later
	 * reaches refreshAlsoDownload.
	 */
	private void setupDownloadArea() {
		alsoDownloadScroll = (HorizontalScrollView)childView.findViewById(R.id.relative_user_download_ayout);
		alsoDownloadScroll.setHorizontalScrollBarEnabled(false);
		alsoDownloadScroll.setHorizontalFadingEdgeEnabled(true);
		StateFrameLayout frameLayout = new OtherDownloadHeaderView(this,getDetailsActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		alsoDownloadScroll.addView(frameLayout, params);
		frameLayout.setBackgroundDrawable(null);
		frameLayout.load();
	}

	/**
	 * No-op until data has arrived. An empty list, or no container yet, hides the section.
	 * Otherwise the container is refilled with one fixed-size holder per app, reusing holders by
	 * index, and each AppInfo's source position is set to its index. While permissions are
	 * expanded, a scroll task is posted 300 ms later in both cases.
	 */
	final void refreshAlsoDownload() {
		if (alsoDownloadData == null || getDetailsActivity() == null) {
			return;
		}
		if (alsoDownloadContainer == null || alsoDownloadData.size() <= 0) {
			alsoDownloadLayout.setVisibility(View.GONE);
			if(permissionExpanded){
				getDetailsActivity().postDelayed(new ScrollToTopDelayedRunnable(this), 300);
			}
			return;
		}
		alsoDownloadContainer.removeAllViews();
		if (alsoDownloadItems == null) {
			alsoDownloadItems = new ArrayList();
		}
		int itemSize = alsoDownloadItems.size();
		for (int i = 0; i < alsoDownloadData.size(); i++) {
			AppInfo info = (AppInfo)alsoDownloadData.get(i);
			DownloadButtonItem item;
			if (i < itemSize) {
				item = (DownloadButtonItem)alsoDownloadItems.get(i);
			} else {
				item = new OtherDownloadItemHolder(this ,getDetailsActivity(), info, 1);
				item.getItemView().setOnClickListener(new DetailsClickListener(this));
				item.getItemView().setTag(item);
				alsoDownloadItems.add(item);
			}
			info.setSrcPosition(i);
			item.setIndex(i);
			item.refresh(info);
			item.setTitleColor(getDetailsActivity().getThemeColor(R.color.item_title));
			item.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, getDetailsActivity().getDimensionPixel(
					R.dimen.banner_app_txt_title));
			item.setTitle(info.getAppName());
			item.onShow();
			int width = getDetailsActivity().getDimensionPixel(R.dimen.detail_also_download_item_width);
			int height = getDetailsActivity().getDimensionPixel(R.dimen.detail_also_download_item_height);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			alsoDownloadContainer.addView(item.getItemView(), params);
		}
		alsoDownloadLayout.setVisibility(View.VISIBLE);
		if(permissionExpanded){
			getDetailsActivity().postDelayed(new ScrollToTopRunnable(this), 300);
		}
	}

	/**
	 * Shorthand for a progress refresh with no state and nothing deleted.
	 */
	private void refreshOtherDownloads(long bytesCachedId) {
		refreshOtherDownloads(bytesCachedId, null, true, false);
	}

	/**
	 * Posts the row refresh to the activity; does nothing until the rows have a container and
	 * holder list.
	 */
	private void refreshOtherDownloads(long bytesCachedId, Integer downloadState, boolean progress,
									   boolean deleted) {
		MarketActivity activity = getDetailsActivity();
		if (activity == null || alsoDownloadContainer == null || alsoDownloadItems == null) {
			return;
		}
		activity.post(new RefreshOtherDownloadRunnable(this, deleted, bytesCachedId, progress,
				downloadState));
	}

	/**
	 * Hides the section when the app reports no other apps, but still attaches the header view and
	 * starts its load.
	 */
	private void setupSameAuthor() {
		if(getInfo().getOtherAppCount() <=0){
			sameAuthorLayout.setVisibility(View.GONE);
		}
		sameAuthorScroll = (HorizontalScrollView)sameAuthorLayout.findViewById(R.id.relative_other_author_ayout);
		sameAuthorScroll.setHorizontalScrollBarEnabled(false);
		sameAuthorScroll.setHorizontalFadingEdgeEnabled(true);
		View headerView = sameAuthorLayout.findViewById(R.id.relative_same_author_title);
		View view  = headerView.findViewById(R.id.layout_same_author_more);
		StateFrameLayout croopFrameLayout = new SameAuthorHeaderView(this, getDetailsActivity(), view, headerView);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		sameAuthorScroll.addView(croopFrameLayout, params);
		croopFrameLayout.setBackgroundDrawable(null);
		croopFrameLayout.load();
	}

	/**
	 * Copies the list under its lock, but the copy only decides whether the section is hidden; the
	 * loop reads sameAuthorData itself. Holders are reused by index as in refreshAlsoDownload, and
	 * unlike that method no scroll task is posted.
	 */
	final void refreshSameAuthor() {
		if (sameAuthorData == null || getDetailsActivity() == null) {
			return;
		}
		List list = null;
		synchronized (sameAuthorData) {
			list = new ArrayList(sameAuthorData);
		}
		if (sameAuthorContainer == null || list == null || list.size() <= 0) {
			sameAuthorLayout.setVisibility(View.GONE);
			return;
		}
		sameAuthorContainer.removeAllViews();
		if (sameAuthorItems == null) {
			sameAuthorItems = new ArrayList();
		}
		int itemSize = sameAuthorItems.size();
		for (int i = 0; i < sameAuthorData.size(); i++) {
			AppInfo info = (AppInfo)sameAuthorData.get(i);
			DownloadButtonItem item;
			if (i < itemSize) {
				item = (DownloadButtonItem)sameAuthorItems.get(i);
			} else {
				item = new SameAuthorItemHolder(this ,getDetailsActivity(), info, 2);
				item.getItemView().setOnClickListener(new SameAuthorItemClickListener(this));
				item.getItemView().setTag(item);
				sameAuthorItems.add(item);
			}
			info.setSrcPosition(i);
			item.setIndex(i);
			item.refresh(info);
			item.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, getDetailsActivity().getDimensionPixel(
					R.dimen.banner_app_txt_title));
			item.setTitleColor(getDetailsActivity().getThemeColor(R.color.item_title));
			item.setTitle(info.getAppName());
			item.onShow();
			int width = getDetailsActivity().getDimensionPixel(R.dimen.detail_also_download_item_width);
			int height = getDetailsActivity().getDimensionPixel(R.dimen.detail_also_download_item_height);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			sameAuthorContainer.addView(item.getItemView(), params);
		}
		sameAuthorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Same defaults as refreshOtherDownloads for the same-author row.
	 */
	private void refreshSameAuthorById(long bytesCachedId) {
		refreshSameAuthorById(bytesCachedId, null, true, false);
	}
	private void refreshSameAuthorById(long bytesCachedId,Integer downloadState, boolean progress,
									   boolean deleted) {
		MarketActivity activity = getDetailsActivity();
		if (activity == null || sameAuthorContainer == null || sameAuthorItems == null) {
			return;
		}
		activity.post(new RefreshSameAuthorRunnable(this,deleted,bytesCachedId,progress,
				downloadState));
	}

	@Override
	public void onPause() {
		postRefresh(true);
	}

	/**
	 * Posts to introView so the refresh runs on the UI thread even when called from download or
	 * install threads; syncState is passed through to RefreshStateRunnable.
	 */
	void postRefresh(boolean syncState) {
		introView.post(new RefreshStateRunnable(this, syncState));
	}

	/**
	 * Chooses the bottom bar from the download record's state (null means no record). resetButtons
	 * hides and enables all option buttons first, then one branch shows the right ones. Any state
	 * not listed, such as 7, leaves every option button hidden and both layouts as they were.
	 */
	void applyDownloadState(Integer downloadState, boolean progressUpdated) {
		if (getInfo() == null ||getDetailsActivity() == null) {
			return;
		}
		String packageName = getInfo().getPackageName();
		if (packageName == null || !packageName.equals(getInfo().getPackageName())) {
			return;
		}
		Logger.d("====detail downloadState = " + downloadState + "=====");
		resetButtons();
		AppManager appManager = AppManager.getInstance(getDetailsActivity());
		DownloadManager2 downloadManager = DownloadManager2.getInstance(getDetailsActivity());
		if (downloadState == null) {
			if (appManager.isInstalled(packageName)) {
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				installingButton.setVisibility(View.GONE);
				// Special case when the detail page shows the host app itself: it offers update or
				// the disabled no-update indicator instead of open.
				if (getDetailsActivity().getPackageName().equals(getInfo().getPackageName())) {
					updateButton.setVisibility(View.VISIBLE);
					if (!appManager.hasOlderVersion(packageName, getInfo().getVersionCode())) {
						updateButton.setVisibility(View.GONE);
						noUpdateButton.setVisibility(View.VISIBLE);
					}
				} else {
					openButton.setVisibility(View.VISIBLE);
					if (!mobileAllowed) {
						openButton.setEnabled(false);
					}
					// Later checks override earlier ones: a newer installed version while coming
					// from an update swaps open for download, and an older installed version swaps
					// open for update.
					if (fromUpdate && appManager.hasNewerVersion(packageName, getInfo().getVersionCode())) {
						openButton.setVisibility(View.GONE);
						downloadButton.setVisibility(View.VISIBLE);
					}
					if (appManager.hasOlderVersion(packageName, getInfo().getVersionCode())) {
						updateButton.setVisibility(View.VISIBLE);
						openButton.setVisibility(View.GONE);
						downloadButton.setVisibility(View.GONE);
					}
				}
			} else {
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				downloadButton.setVisibility(View.VISIBLE);
			}
		} else if (downloadState == 2) {
			optionLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			showPauseButton();
			setProgressState(progressUpdated, true);
		} else if (downloadState == 1) {
			optionLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			showPauseButton();
			setProgressState(progressUpdated, false);
		} else if (downloadState == 3) {
			optionLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			setProgressState(progressUpdated, false);
			showResumeButton();
		} else if (downloadState == 9) {
			optionLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			validatingView.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
			installButton.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
			noUpdateButton.setVisibility(View.GONE);
		} else if (downloadState == 8) {
			resetProgress();
			optionLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
			validatingView.setVisibility(View.GONE);
			validateButton.setVisibility(View.VISIBLE);
			installButton.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
			noUpdateButton.setVisibility(View.GONE);
		} else if (downloadState == 5) {
			resetProgress();
			optionLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			validatingView.setVisibility(View.GONE);
			validateButton.setVisibility(View.GONE);

			if (appManager.isInstalled(packageName)) {
				installButton.setVisibility(View.VISIBLE);
				if (getDetailsActivity().getPackageName().equals(getInfo().getPackageName())) {
					installButton.setVisibility(View.VISIBLE);
				} else {
					if (!mobileAllowed) {
						openButton.setEnabled(false);
					}
				}
			} else {
				installButton.setVisibility(View.VISIBLE);
			}

			if (downloadManager.isDownloadReady(getInfo().getAid())) {
				installButton.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
				installingButton.setVisibility(View.VISIBLE);
			} else {
				installingButton.setVisibility(View.GONE);
			}
		} else if (downloadState == 6) {
			optionLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			validatingView.setVisibility(View.GONE);
			validateButton.setVisibility(View.GONE);
			installingButton.setVisibility(View.GONE);
			if (getDetailsActivity().getPackageName().equals(getInfo().getPackageName())) {
				updateButton.setVisibility(View.VISIBLE);
				if (!appManager.hasOlderVersion(packageName, getInfo().getVersionCode())) {
					noUpdateButton.setVisibility(View.VISIBLE);
					updateButton.setVisibility(View.GONE);
				}
			} else {
				openButton.setVisibility(View.VISIBLE);
				if (!mobileAllowed) {
					openButton.setEnabled(false);
				}
				if (appManager.hasOlderVersion(packageName, getInfo().getVersionCode())) {
					updateButton.setVisibility(View.VISIBLE);
					openButton.setVisibility(View.GONE);
				}
			}
		}
		else if (downloadState == 4
				|| downloadState == 10) {
			resetProgress();
			if (appManager.isInstalled(packageName)) {
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				validatingView.setVisibility(View.GONE);
				validateButton.setVisibility(View.GONE);
				if (getDetailsActivity().getPackageName().equals(getInfo().getPackageName())) {
					updateButton.setVisibility(View.VISIBLE);
					if (!appManager.hasOlderVersion(packageName, getInfo().getVersionCode())) {
						updateButton.setVisibility(View.GONE);
						noUpdateButton.setVisibility(View.VISIBLE);
					}
				} else {
					openButton.setVisibility(View.VISIBLE);
					if (!mobileAllowed) {
						openButton.setEnabled(false);
					}
					if (appManager.hasOlderVersion(packageName, getInfo().getVersionCode())) {
						updateButton.setVisibility(View.VISIBLE);
						openButton.setVisibility(View.GONE);
					}
				}
			} else {
				optionLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				downloadButton.setVisibility(View.VISIBLE);
				validatingView.setVisibility(View.GONE);
				validateButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Puts back the track and progress drawables that updateProgressBar swaps out, and clears the
	 * inner margin.
	 */
	public void resetProgress() {
		progressBar.setInnerMargin(0);
		progressBar.setInnerMargin(0);
		progressBar.setTrackResource(R.drawable.bg_intro_progress);
		progressBar.setProgressResource(R.drawable.intro_progress);
	}

	/**
	 * Sets the progress again without animation before swapping pause for start.
	 */
	private void showResumeButton() {
		setProgressState(true, false);
		pauseButton.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
	}

	private void showPauseButton() {
		startButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
	}

	/**
	 * installingButton, startButton and pauseButton are not touched here, so branches that leave
	 * them alone keep their previous visibility.
	 */
	private void resetButtons() {
		downloadButton.setEnabled(true);
		downloadButton.setVisibility(View.GONE);
		installButton.setEnabled(true);
		installButton.setVisibility(View.GONE);
		openButton.setEnabled(true);
		openButton.setVisibility(View.GONE);
		updateButton.setEnabled(true);
		updateButton.setVisibility(View.GONE);
		noUpdateButton.setEnabled(true);
		noUpdateButton.setVisibility(View.GONE);
		validatingView.setVisibility(View.GONE);
		validatingView.setEnabled(true);
		validateButton.setVisibility(View.GONE);
		validateButton.setEnabled(true);
	}

	/**
	 * Queued downloads show the waiting text and default drawables. Otherwise the bar is updated
	 * and set to the manager's progress, animated only when progressUpdated is false.
	 */
	private void setProgressState(boolean progressUpdated, boolean queued) {
		DownloadManager2 downloadManager = DownloadManager2.getInstance(getDetailsActivity());
		float progress = downloadManager.getDownloadProgress(getInfo().getAid());
		if (queued) {
			progressText.setText(R.string.waiting);
			resetProgress();
		} else {
			updateProgressBar();
			progressBar.setProgress(progress, !progressUpdated);
		}
	}

	/**
	 * A positive ratio activates the bar and switches to the second set of drawables; zero or less
	 * only marks it inactive and leaves the drawables as they were.
	 */
	final void updateProgressBar() {
		DownloadManager2 mgr = DownloadManager2.getInstance(getDetailsActivity());
		float ratio = mgr.getDownloadRatio(getInfo().getAid());
		if (ratio > 0) {
			progressBar.setActive(true);
			progressBar.setProgress(ratio);
			progressBar.setProgressResource(R.drawable.intro_progress_2);
			progressBar.setFillResource(R.drawable.intro_progress_1);
		} else {
			progressBar.setActive(false);
		}
	}

	// 控件事件
	String requestKey;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_download: {
				int openMode = getDetailsActivity().getDataType();
				String refer = null;
				// Data type 6 passes a fixed referral chain to the download; every other type
				// appends one code to NavigationPath and passes null. The update button does the
				// same with the next code.
				if (openMode == 6) {
					refer = "13631488,33685504,33685505,17825792,17825793,17891328,17891331";
				} else {
					NavigationPath.appendPath(17891331);
				}
				startDownloadWithSource(refer);
				break;
			}
			case R.id.btn_install:
				installApp();
				break;
			case R.id.btn_update: {
				int openMode = getDetailsActivity().getDataType();
				String referUpdate = null;
				if (openMode == 6) {
					referUpdate = "13631488,33685504,33685505,17825792,17825793,17891328,17891332";
				} else {
					NavigationPath.appendPath(17891332);
				}
				startDownloadWithSource(referUpdate);
				break;
			}
			case R.id.btn_open: {
				Intent intent = getDetailsActivity().getIntent();
				// Bundle.getInt returns 0 for a missing key, so a missing ad type counts as not -1
				// and still runs the dialog task. getExtras must be non-null here.
				int appAdsCode = intent.getExtras().getInt("EXTRA_DATA_ADS_TYPE");
				long positionId = intent.getExtras().getLong("EXTRA_DATA_ADS_ID");
				if (appAdsCode != -1) {
					SerialTaskExecutor.execute(new ShowProgressDialogRunnable(this, appAdsCode, positionId));
				}
				openApp();
				break;
			}
			case R.id.btn_to_validate:
				DownloadManager2.getInstance(getDetailsActivity()).deleteDownloadFile(getInfo().getAid());
				break;
			case R.id.share_btn:
				getDetailsActivity().share();
				break;
			case R.id.add_fav_btn: {
				AppPrefs appPrefs = AppPrefs.getInstance(getDetailsActivity());
				// With a land token, a repeat within 1000 ms is ignored, otherwise the account
				// page opens for request code 5, and onActivityResult adds the favourite on
				// RESULT_OK. Without one the favourite is added at once.
				if (appPrefs.hasLandToken()) {
					if (Throttle.isThrottled(1000)) {
						break;
					}
					Intent intent = new Intent(getDetailsActivity(), AccountTransactionsActivity.class);
					intent.putExtra("PAGE_TYPE", 1);
					getDetailsActivity().startActivityForResult(intent, 5);
				} else {
					addFavorite();
				}
				break;
			}
			// Swaps the buttons before the removal and disables favButton meanwhile. The code is
			// appended to NavigationPath, the path read, and the path then trimmed back to that
			// code.
			case R.id.del_fav_btn: {
				showFavorite();
				favButton.setClickable(false);
				NavigationPath.appendPath(17891335);
				String removePath = NavigationPath.getPath();
				NavigationPath.removeBackwardTo(17891335, true);
				AppManager.getInstance(getDetailsActivity()).removeFavorite(
						FavoritesInfo.fromAppInfo(getInfo()), removePath);
				break;
			}
			case R.id.btn_start:
				startDownload();
				break;
			case R.id.btn_pause:
				pauseDownload();
				break;
			case R.id.btn_cancel:
				cancelDownload();
				break;
			case R.id.relative_history:
				toggleExpand(true);
				break;
			case R.id.relative_detail:
				toggleExpand(false);
				break;
			// Opens the first forum entry's URL in WebPageActivity and records the event; an empty
			// or null list ignores the click.
			case R.id.img_forum:
				if (getInfo().getForumList() == null || getInfo().getForumList().size() <= 0) {
					break;
				}
				BehaviorAnalyzer.getInstance(getDetailsActivity()).recordEvent("DETAILS", 4);
				Intent webpageIntent = new Intent(getDetailsActivity(), WebPageActivity.class);
				AreaItemInfo itemInfo = (AreaItemInfo)getInfo().getForumList().get(0);
				webpageIntent.putExtra("EXTRA_TITLE", getDetailsActivity().getThemeString(
						R.string.forum_title_anzhi));
				webpageIntent.putExtra("EXTRA_ALLOW_CHANGE_TITLE", false);
				webpageIntent.putExtra("EXTRA_URL", itemInfo.getUrl());
				getDetailsActivity().startActivity(webpageIntent);
				break;
			// Both permission buttons flip the same flag, so one click always toggles.
			case R.id.btn_view_permission_expand:
			case R.id.btn_view_permission_collapse:
				permissionExpanded = !permissionExpanded;
				togglePermissions();
				break;
			case R.id.btn_report: {
				openHarmReport();
				break;
			}
		}
	}

	/**
	 * Null checks let these run before init or from outside callers.
	 */
	public void showUnfavorite() {
		if (delFavButton != null) {
			delFavButton.setVisibility(View.VISIBLE);
		}
		if (favButton != null) {
			favButton.setVisibility(View.GONE);
		}
	}

	public void showFavorite() {
		if (delFavButton != null) {
			delFavButton.setVisibility(View.GONE);
		}
		if (favButton != null) {
			favButton.setVisibility(View.VISIBLE);
		}
	}

	public void setFavClickable(boolean clickable) {
		if (favButton != null) {
			favButton.setClickable(clickable);
		}
	}

	public void setDelFavClickable(boolean clickable) {
		if (delFavButton != null) {
			delFavButton.setClickable(clickable);
		}
	}

	/**
	 * Only an installed package updates the flag, from whether it has a launcher entry; for one
	 * not installed the previous value stays.
	 */
	private void refreshMobileFlag() {
		if (AppManager.getInstance(getDetailsActivity()).isInstalled(getInfo().getPackageName())) {
			mobileAllowed = AppManager.getInstance(getDetailsActivity()).hasLauncher(getInfo().getPackageName());
		}
	}

	/**
	 * Collapsing scrolls back to the section top only if the view is scrolled past it, e.g.
	 * scrollY 900 with top 600 scrolls to 600, while scrollY 400 stays. Collapsed heights are 3
	 * lines for history and 5 for the description.
	 */
	private void toggleExpand(boolean history) {
		if (history) {
			if ((Boolean)historyExpandIcon.getTag()) {
				if (scrollView.getScrollY() - historyLayout.getTop() >= 0) {
					scrollView.scrollTo(0, historyLayout.getTop());
				}
				historyText.setMaxLines(3);
				historyExpandIcon.setImageResource(R.drawable.ic_expand);
				historyExpandIcon.setTag(false);
			} else {
				historyText.setMaxLines(Integer.MAX_VALUE);
				historyExpandIcon.setImageResource(R.drawable.ic_collapse);
				historyExpandIcon.setTag(true);
			}
		} else {
			if ((Boolean)expandIcon.getTag()) {
				if (scrollView.getScrollY() - introLayout.getTop() >= 0) {
					scrollView.scrollTo(0, introLayout.getTop());
				}
				descriptionView.setMaxLines(5);
				expandIcon.setImageResource(R.drawable.ic_expand);
				expandIcon.setTag(false);

			} else {
				descriptionView.setMaxLines(Integer.MAX_VALUE);
				expandIcon.setImageResource(R.drawable.ic_collapse);
				expandIcon.setTag(true);
			}
		}
	}

	/**
	 * Starts a download of the current AppInfo with its description wrapped in a TextHolder and
	 * DownloadChangeListener. A null referer is allowed and is what onResume passes.
	 */
	private void startDownloadWithSource(String referer) {
		TextHolder text = new TextHolder();
		text.setText(getInfo().getDescription());
		AppInfo appInfo = getInfo();
		DownloadManager2.getInstance(getDetailsActivity()).downloadAppWithSource(getDetailsActivity(), appInfo,
				new DownloadChangeListener(this), text, false, false, referer);
	}

	/**
	 * Same manager call as onResume's auto-install, but with false as the last argument.
	 */
	private void installApp() {
		DownloadManager2.getInstance(getDetailsActivity()).updateDownloadAndNotify(
				getInfo().getAid(), false, false);
	}

	/**
	 * For file type 3, InstallCheckRunnable is queued on the serial executor before the app is
	 * launched.
	 */
	private void openApp() {
		if(getDetailsActivity() == null){
			return;
		}
		AppInfo appInfo = getInfo();
		if (appInfo.getFileType() == 3) {
			SerialTaskExecutor.execute(new InstallCheckRunnable(this, appInfo));
		}
		getDetailsActivity().startActivityForBackupLauncher(appInfo.getPackageName(), appInfo.getAid());
	}

	/**
	 * Restarts the paused download with a listener that ignores its events.
	 */
	final void startDownload() {
		TextHolder text = new TextHolder();
		text.setText(getInfo().getDescription());
		DownloadManager2.getInstance(getDetailsActivity()).restartDownload(getDetailsActivity(),
				getInfo().getAid(), new NoOpDownloadListener(this), text);
	}

	final void pauseDownload() {
		DownloadManager2.getInstance(getDetailsActivity()).pauseById(getInfo().getAid());
	}

	/**
	 * Only asks for confirmation; ToggleAppListener acts when OK is pressed.
	 */
	private void cancelDownload() {
		if (getDetailsActivity() != null) {
			getDetailsActivity().showCommonConfirmDialog(
					null,
					Integer.valueOf(R.string.dlg_msg_cancel_download),
					Integer.valueOf(R.string.ok),
					new ToggleAppListener(this),
					Integer.valueOf(R.string.cancel),
					null);
		}
	}

	/**
	 * Expanding shows the list, swaps the buttons and posts ScrollToLayoutTask 100 ms later;
	 * collapsing only hides and swaps back. No-op before init creates the builder.
	 */
	final void togglePermissions() {
		if (permissionBuilder != null) {
			if (permissionExpanded) {
				permissionBuilder.getView().setVisibility(View.VISIBLE);
				permExpandButton.setVisibility(View.GONE);
				permCollapseButton.setVisibility(View.VISIBLE);
				getDetailsActivity().postDelayed(new ScrollToLayoutTask(this), 100);
			} else {
				permissionBuilder.getView().setVisibility(View.GONE);
				permExpandButton.setVisibility(View.VISIBLE);
				permCollapseButton.setVisibility(View.GONE);
			}
		}
	}

	private void openHarmReport() {
		Intent intent = new Intent(getDetailsActivity(), HarmReportActivity.class);
		intent.putExtra("app_id", getInfo().getAid());
		getDetailsActivity().startActivity(intent);
	}

	/**
	 * Marks the page as resumed and redraws both app rows from their current data.
	 */
	@Override
	public void onRefresh() {
		this.resumed = true;
		refreshAlsoDownload();
		refreshSameAuthor();
	}

	@Override
	public void onStop() {
		this.resumed = false;
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Mirrors the constructor's registrations, then releases the thumbnail icons before the base
	 * class cleanup.
	 */
	@Override
	public void onDestroy() {
		DownloadManager2.getInstance(getDetailsActivity()).removeDownloadListener(this);
		AppManager.getInstance(getDetailsActivity()).removePackageListener(this);
		AppManager.getInstance(getDetailsActivity()).removeProgressListener(this);
		AppManager.getInstance(getDetailsActivity()).removeDeltaUpdateListener(this);
		DownloadManager2.getInstance(getDetailsActivity()).removeInstallListener(this);
		getDetailsActivity().unregisterOnActivityResultObserver(this);
		clearScreenshots();
		super.onDestroy();
	}

	// 下载监听事件

	@Override
	public void onDownloadCreated(DownloadInfo info) {
		if (getDetailsActivity() == null) {
			return;
		}
		refreshOtherDownloads(info.getBytesDownloaded());
		refreshSameAuthorById(info.getBytesDownloaded());
		postRefresh(true);
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state) {
		if (getDetailsActivity() == null) {
			return;
		}
		// With root quick install on, state 5 only refreshes the page and size text, skipping the
		// rows.
		if (AppSettings.getInstance(getDetailsActivity()).isRootQuickInstall()
				&& state == 5) {
			postRefresh(true);
			updateProgressText();
			return;
		}
		// Only the first id is passed to the row refreshers.
		if (ids.length > 0) {
			refreshOtherDownloads(ids[0], state, true, false);
			refreshSameAuthorById(ids[0], state, true, false);
		}
		postRefresh(true);
		updateProgressText();
	}

	@Override
	public void onDownloadProgressed(long id, long total, long current) {
		if (getDetailsActivity() == null) {
			return;
		}
		refreshOtherDownloads(id);
		refreshSameAuthorById(id);
		// Progress ticks post a refresh with syncState false, unlike the other download events.
		postRefresh(false);
	}

	@Override
	public void onDownloadDeleted(long[] ids) {
		if (getDetailsActivity() == null) {
			return;
		}
		if (ids.length > 0) {
			refreshOtherDownloads(ids[0]);
			refreshSameAuthorById(ids[0]);
		}
		postRefresh(true);
		updateProgressText();
	}

	// 包名监听事件

	@Override
	public void onPackageAdded(PackageInfo packageInfo, boolean upgrade) {
		if(getDetailsActivity() == null){
			return;
		}
		// Events for other packages are ignored; onPackageRemoved below has no such filter.
		if (!getInfo().getPackageName().equals(packageInfo.packageName)) {
			return;
		}
		refreshMobileFlag();
		postRefresh(true);
		getDetailsActivity().post(new RefreshTask(this));
	}

	@Override
	public void onPackageRemoved(String packageName, boolean update) {
		if (getDetailsActivity() == null) {
			return;
		}
		postRefresh(true);
	}

	@Override
	public void onDeltaUpdatableChange(boolean updatable) {
		postRefresh(true);
	}

	@Override
	public void updateProgressText(float percent, float size) {
		if (getDetailsActivity() == null) {
			return;
		}
		long aid = getInfo().getAid();
		Integer state = DownloadManager2.getInstance(getDetailsActivity()).getDownloadState(aid);
		// The bar's progress replaces the text only while a download record exists and the state is
		// not 2. It truncates: percent 0.375 shows "37%".
		if (state != null && progressText != null && state != 2) {
			progressText.setText((int)(100.0f * percent) + "%");
		}
	}

	// 图片加载监听接口

	@Override
	public Drawable loadDrawable(Object uri) {
		if (!canLoadImages()) {
			iconView.setIconDrawable((Drawable)null);
			return null;
		} else if (uri.equals(getInfo().getCornerIconUrl())) {
			iconDrawable = DrawableCache.getFromPrimary(uri);
			return iconDrawable;
		} else if (uri.equals(getInfo().getIconUrl2()) || uri.equals(getInfo().getPackageName())) {
			return DrawableCache.getFromPrimary(uri);
		} else if (uri.equals(appPrefs.getCustomerQqUrl()) || uri.equals(appPrefs.getCustomerPhoneUrl())) {
			return DrawableCache.getFromPrimary(uri);
		}
		return null;
	}

	@Override
	public Drawable getPlaceholder(Object uri) {
		Drawable holder;
		// The cast means keys must be Strings. The cache key is the decimal hashCode, e.g. a hash
		// of -5 gives "-5".
		if (TextUtils.isEmpty((String)uri)) {
			return null;
		}
		if (uri.equals(getInfo().getIconUrl2()) || uri.equals(getInfo().getCornerIconUrl()) ||
				uri.equals(appPrefs.getCustomerQqUrl()) || uri.equals(appPrefs.getCustomerPhoneUrl())) {
			String key = String.valueOf(uri.hashCode());
			holder = ImageLoader.getCachedIcon(getDetailsActivity(), key, false);
			// A cached icon is returned directly; otherwise a download starts and
			// drawableRequested is set, except for the package-name key.
			if (holder != null) {
				return holder;
			} else if (!uri.equals(getInfo().getPackageName())) {
				holder = ImageLoader.downloadIcon(getDetailsActivity(), key, (String)uri, false);
				this.drawableRequested = true;
				return holder;
			}
		}
		return null;
	}

	/**
	 * Only the main and corner icon URLs are loaded, and only while picture loading is allowed;
	 * every other key gives false.
	 */
	@Override
	public boolean shouldLoad(Object uri) {
		if (uri.equals(getInfo().getIconUrl2())) {
			return canLoadImages();
		}
		if (uri.equals(getInfo().getCornerIconUrl())) {
			return canLoadImages();
		}
		return false;
	}

	@Override
	public void setDrawable(Object uri, Drawable drawable) {
		// The corner overlay is applied from whichever arrives second: here if the main icon is
		// already in, or when the main icon arrives below. Main icons are also stored in the
		// primary cache and queue.
		if (uri.equals(getInfo().getCornerIconUrl())) {
			iconDrawable = drawable;
			if (iconLoaded) {
				bgIconView.setOverlayDrawable(iconDrawable);
			}
		} else if (uri.equals(getInfo().getIconUrl2()) || uri.equals(getInfo().getPackageName())) {
			DrawableCache.putInPrimary(uri, drawable);
			DrawableCache.addToPrimaryQueue(drawable);
			iconView.setIconDrawable(drawable, this.drawableRequested);
			iconLoaded = true;
			if (iconDrawable != null) {
				bgIconView.setOverlayDrawable(iconDrawable);
			}
		} else if (uri.equals(appPrefs.getCustomerQqUrl())) {
			// Customer icons go to the left of their text views.
			customerQqView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else if (uri.equals(appPrefs.getCustomerPhoneUrl())) {
			customerPhoneView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	public boolean canLoadImages() {
		return AppSettings.getInstance(getDetailsActivity()).isLoadPicAllowed();
	}

	// 监听器

	public void onConfigChanged(boolean theme) {
		updateProgressText();
	}

	/**
	 * Refreshes the size text and page state, then both rows with id 0 and deleted set.
	 */
	@Override
	public void onProgress(int percent, int current, String detail, boolean stage0) {
		updateProgressText();
		postRefresh(true);
		refreshOtherDownloads(0L, null, true, true);
		refreshSameAuthorById(0L, null, true, true);
	}

	@Override
	public void onStatusChanged(int state) {
	}

	@Override
	public void onInstallStart(long aid) {
		postRefresh(true);
		refreshOtherDownloads(aid);
		refreshSameAuthorById(aid);

	}

	/**
	 * The page refreshes only when install is false; the rows refresh in every case.
	 */
	@Override
	public void onInstallEnd(long aid, boolean install) {
		if (!install) {
			postRefresh(true);
		}
		refreshOtherDownloads(aid);
		refreshSameAuthorById(aid);
	}

	@Override
	public void onInstallCancel(long aid) {
		postRefresh(true);
		refreshOtherDownloads(aid);
		refreshSameAuthorById(aid);
	}

	private void setTouchListener(ViewGroup group) {
		group.setOnTouchListener(new ConsumeTouchListener(this));
	}

	/**
	 * Returns true only for the login result that resumes adding a favourite, marking it handled.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录成功后继续收藏
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			addFavorite();
			return true;
		}
		return false;
	}

	/**
	 * Swaps to the unfavourite button and disables it while the async add runs; the navigation
	 * path is appended, read and trimmed as in the removal path.
	 */
	private void addFavorite() {
		showUnfavorite();
		delFavButton.setClickable(false);
		NavigationPath.appendPath(17891334);
		String addPath = NavigationPath.getPath();
		NavigationPath.removeBackwardTo(17891334, true);
		AppManager.getInstance(getDetailsActivity()).addFavoriteAsync(getDetailsActivity(),
				FavoritesInfo.fromAppInfo(getInfo()), addPath);
	}

	/**
	 * Resets the scroll to the top; safe before init since scrollView is checked.
	 */
	@Override
	public void onClear() {
		if(scrollView != null){
			scrollView.scrollTo(0, 0);
		}
	}

	public boolean isShowable() {
		return isReady();
	}

	/** The page is ready once init built its view, until it is destroyed. */
	boolean isReady() {
		return introView != null && !destroyed;
	}

	/** Scrolled past one screen: the tab tip shows once, as for the list pages. */
	@Override
	public boolean isAtBottom() {
		return handleScroll();
	}

	/**
	 * The banner follows tab selection; with permissions expanded, ScrollToTopTask is posted after
	 * 300 ms.
	 */
	@Override
	public void setSelected(boolean selected) {
		if(floatBanner != null){
			floatBanner.setContainerVisible(selected);
		}
		if(permissionExpanded){
			getDetailsActivity().postDelayed(new ScrollToTopTask(this), 300);
		}
	}

}
