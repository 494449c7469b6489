/*
 * Shows one recommended app as an icon, a clipped title and a size line above a download button
 * whose text and click action follow the app's download and install status. bindApp stores the
 * AppInfo, fills the texts, asks ImageLoader for the icon and derives the button state from
 * DownloadManager2 and AppManager. updateButtonState maps those inputs to a STATE_ constant,
 * applyStateAndProgress records it in state, and applyState changes the button. onClick dispatches
 * on that same state field. The image callbacks share pendingIconLoad, so a primary-cache hit in
 * loadDrawable turns off the animation in a later setDrawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

/**
 * 推荐应用item，包括应用icon，应用名，应用大小，以及下载状态
 */
public class RecommendAppItem extends ItemHolderBase implements
		View.OnClickListener,DrawableLoadCallback {
	private RelativeLayout contentView;
	private RelativeLayout iconContainer;
	private IconView iconView;
	private TextView titleView;
	private TextView sizeView;
	private DownloadProgressBar downloadButton;
	/**
	 * Compared with the current theme name in applyStateAndProgress; while it is null, every state
	 * application counts as fresh.
	 */
	private String lastUserId;

	/**
	 * Set by a primary-cache hit in loadDrawable and cleared by bindApp; when it is set,
	 * setDrawable shows the icon without animation.
	 */
	private boolean pendingIconLoad = false;

	/**
	 * While true, the content view skips drawing its children.
	 */
	protected boolean updating;
	
	/**
	 * Last state requested through applyStateAndProgress; onClick dispatches on it, and applyState
	 * resets it to -1 for an unknown value.
	 */
	private int state;
	
	/**
	 * Last state that applyState accepted; it is left unchanged for unknown values.
	 */
	private int currentState = -1;

	public RecommendAppItem(MarketActivity host, AppInfo data) {
		super(host, data);
		initViews();
	}
	
	/**
	 * Generic rebinding is routed through bindApp, so it also refreshes the texts, icon and
	 * button.
	 */
	@Override
	public void setData(Object data) {
		bindApp((AppInfo)data);
	}

	public View getContentView() {
		return contentView;
	}

	public View getIconContainer() {
		return iconContainer;
	}

	public void setIcon(Drawable iconDrawable, boolean animate) {
		if (iconView != null) {
			iconView.setIconDrawable(iconDrawable, animate);
		}
	}

	public void setTitle(CharSequence title) {
		if (titleView != null) {
			// Titles longer than five characters are cut to five plus an ellipsis, so "Calculator"
			// becomes "Calcu...".
			titleView.setText(title.length() > 5 ? title.subSequence(0, 5)
					+ "..." : title);
		}
	}

	public void setSize(CharSequence size) {
		if (sizeView != null) {
			// A size text ending in RichTxtView.SEPARATOR_SHORT gets the delta colour and any
			// other gets the normal size colour; the text is shown trimmed.
			if (size.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
				sizeView.setTextColor(getHost().getThemeColor(
						R.color.item_delta_text));
			} else {
				sizeView.setTextColor(getHost().getThemeColor(
						R.color.list_expand_down_recommend_item_appsize));
			}
			sizeView.setText(size.toString().trim());
		}
	}

	public void setProgress(float progress) {
		if (downloadButton != null) {
			// A negative progress hides the progress bar instead of setting it.
			if (progress >= 0) {
				downloadButton.setProgress(progress);
			} else {
				downloadButton.setProgressShown(false);
			}
		}
	}

	public void setStateProgress(int state, boolean fast) {
		// Negative values are ignored; a progress of -1 scaled by applyState would give -100 and
		// be skipped here.
		if (downloadButton != null && state >= 0) {
			downloadButton.setProgress(state, fast);
		}
	}
	
	public void setButtonText(CharSequence text) {
		// Empty or null text leaves the button's current label in place.
		if (downloadButton != null && !TextUtils.isEmpty(text)) {
			downloadButton.setText(text.toString());
		}
	}
	
	/**
	 * 创建View，设置params
	 */
	private void initViews() {
		// Children are not drawn while updating is set or before data is bound.
		contentView = new RelativeLayout(getHost()) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				if(updating || getData() == null)
					return;
				super.dispatchDraw(canvas);
			}

		};
		
		iconContainer = new RelativeLayout(getHost());
		// Ids 10, 1, 2 and 3 are targets for the BELOW rules further down: the container stacks
		// icon, title and size, and the button sits under the container.
		iconContainer.setId(10);
		iconContainer.setBackgroundDrawable(getHost().getResDrawable(R.drawable.icon_item_selector));
		// The container takes its drawable state from its children, so the selector background
		// reacts when the icon or texts are pressed.
		iconContainer.addStatesFromChildren();
		
		
		iconView = new IconView(getHost());
		iconView.setId(1);
		iconView.setIconResource(R.drawable.ic_app_default);

		titleView = new TextView(getHost());
		titleView.setId(2);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost()
				.getThemeDimensionPixel(R.dimen.list_recommend_title_size));
		titleView.setTextColor(getHost().getThemeColor(
				R.color.list_expand_down_recommend_item_title));

		sizeView = new TextView(getHost());
		sizeView.setId(3);
		sizeView.setGravity(Gravity.CENTER_HORIZONTAL);
		sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost()
				.getThemeDimensionPixel(R.dimen.list_recommend_appsize_size));
		sizeView.setTextColor(getHost().getThemeColor(
				R.color.list_expand_down_recommend_item_appsize));

		downloadButton = new DownloadProgressBar(getHost());
		downloadButton.setId(4);
		downloadButton.setBackgroundDrawable(getHost().getThemeDrawable(
				R.drawable.feautred_btn));
		downloadButton.setTextSize(getHost().getThemeDimensionPixel(
				R.dimen.half_row_list_progress_text_size));
		downloadButton.setTextColor(getHost().getThemeColorStateList(
				R.color.featured_btn_txt));
		downloadButton.setProgressShown(false);
		downloadButton.setProgress(0, false);
		downloadButton.setClickable(true);
		downloadButton.setOnClickListener(this);
		// The button keeps its own pressed state instead of copying the parent's.
		downloadButton.setDuplicateParentStateEnabled(false);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				getHost().getThemeDimensionPixel(R.dimen.list_recommend_icon_side),
				getHost().getThemeDimensionPixel(R.dimen.list_recommend_icon_side));
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		iconParams.topMargin = getHost().dip2px(3);
		iconContainer.addView(iconView, iconParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, iconView.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		iconContainer.addView(titleView, params);

		RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sizeParams.addRule(RelativeLayout.BELOW, titleView.getId());
		sizeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		iconContainer.addView(sizeView, sizeParams);
		
		//将图标添加到content的上部
		RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		containerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		containerParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		contentView.addView(iconContainer, containerParam);
		
		params = new RelativeLayout.LayoutParams(getHost()
				.getThemeDimensionPixel(R.dimen.list_option_width),
				getHost().getThemeDimensionPixel(
						R.dimen.list_recommend_download_btn_height));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.BELOW, iconContainer.getId());
		contentView.addView(downloadButton, params);
	}

	/**
	 * Reapplies the themed button background, text colour and title size, picking up the current
	 * theme values.
	 */
	public void refreshButtonStyle() {
		downloadButton.setBackgroundDrawable(getHost().getThemeDrawable(
				R.drawable.feautred_btn));
		downloadButton.setTextColor(getHost().getThemeColorStateList(
				R.color.featured_btn_txt));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost()
				.getThemeDimensionPixel(R.dimen.list_recommend_title_size));
	}

	public void bindApp(AppInfo appInfo) {
		// Data is stored first because every later step reads it back through getData.
		super.setData(appInfo);
		AppInfo app = (AppInfo) getData();
		setTitle(app.getAppName());
		setSize(AppManager.getSizeText(getHost(), app.getFileSize(), app.getAid(),
				app.getPackageName()));
		// Reset before each load; a primary-cache hit in loadDrawable sets it again.
		pendingIconLoad = false;
    
    ImageLoader.getInstance(getHost()).loadInto(app.getIconUrl2(), this);
		// updating is raised around the state change, so the content view skips drawing meanwhile.
		updating = true;
		updateButtonState(null);
		updating = false;
	}
	
  protected void applyStateWithProgress(int state, boolean threadSafe) {
    applyStateAndProgress(state, -1, threadSafe);
  }

  protected void applyStateAndProgress(int state, float progress, boolean threadSafe) {
    // fresh is true when the state changes or lastUserId does not match AppManager's current theme
    // name; applyState rewrites labels only when fresh.
    boolean fresh = this.state != state
        || (lastUserId == null || !lastUserId.equals(AppManager.getInstance(getHost()).getThemeName()));
    this.state = state;
    applyState(state, fresh, progress);
  }

  /**
   * Update button's state to show different command.
   */
  public void updateButtonState(Integer downloadState) {
    AppInfo appInfo = (AppInfo)getData();
    long aid = appInfo.getAid();
    String packageName = appInfo.getPackageName();
    int versionCode = appInfo.getVersionCode();
    // With no code passed in, the current one is read from DownloadManager2; it may still be null
    // when there is no record.
    if (downloadState == null) {
      downloadState = DownloadManager2.getInstance(getHost()).getDownloadState(aid);
    }
    Integer installedVersion = AppManager.getInstance(getHost()).getVersionCode(packageName);
    boolean installed = installedVersion != null;
    // No download record: an installed version below the offered versionCode gives update, any
    // other installed version gives open, and no install gives download. For example, installed 12
    // against offered 15 shows update.
    if (downloadState == null) {
      if (installed) {
        if (installedVersion < versionCode) {
          applyStateWithProgress(RecommendAppItem.STATE_UPDATE, true);
        } else {
          applyStateWithProgress(RecommendAppItem.STATE_OPEN, true);
        }
      } else {
        applyStateWithProgress(RecommendAppItem.STATE_DOWNLOAD, true);
      }
    } else if (downloadState == 1) {
      applyStateAndProgress(RecommendAppItem.STATE_DOWNLOADING, DownloadManager2.getInstance(
          getHost()).getDownloadProgress(aid), true);
    } else if (downloadState == 3) {
      applyStateAndProgress(RecommendAppItem.STATE_RESUME,
          DownloadManager2.getInstance(getHost()).getDownloadProgress(aid), true);
    } else if (downloadState == 2) {
      applyStateWithProgress(RecommendAppItem.STATE_WAITING, true);
    } else if (downloadState == 5) {
      // Code 5 splits on isDownloadReady: ready shows installing, otherwise install.
      boolean ready = DownloadManager2.getInstance(getHost()).isDownloadReady(aid);
      if (ready) {
        applyStateWithProgress(RecommendAppItem.STATE_INSTALLING, true);
      } else {
        applyStateWithProgress(RecommendAppItem.STATE_INSTALL, true);
      }
    } else if (downloadState == 4
        || downloadState == 10) {
      // Codes 4 and 10 offer the new-package retry, unless the installed version is current and
      // the app is not a historical version, which gives open.
      if (installed) {
        if (installedVersion < versionCode) {
          applyStateWithProgress(RecommendAppItem.STATE_NEW_PACKAGE, true);
        } else {
          boolean historical = appInfo.isHistoricalVersion();
          applyStateWithProgress(
              historical ? RecommendAppItem.STATE_NEW_PACKAGE : STATE_OPEN,
              true);
        }
      } else {
        applyStateWithProgress(RecommendAppItem.STATE_NEW_PACKAGE, true);
      }
    } else if (downloadState == 8) {
      // Codes 8 and 9 map to release-redownload and manual-pending; any other code applies no
      // state and leaves the button unchanged.
      applyStateWithProgress(RecommendAppItem.STATE_RELEASE_REDOWNLOAD, true);
    } else if (downloadState == 9) {
      applyStateWithProgress(RecommendAppItem.STATE_MANUAL_PENDING,
          true);
    }
  }


	protected void applyState(int state, boolean fresh, float progress) {
    // Every call re-enables the button first; only installing and manual-pending disable it again,
    // and only when fresh.
    downloadButton.setEnabled(true);
    
    switch (state) {
      case STATE_DOWNLOAD: {
        if (fresh) {
          setButtonText(getHost().getString(R.string.download));
        }
        break;
      }
      case STATE_UPDATE: {
        if (fresh) {
          setButtonText(getHost().getString(R.string.update));
        }
        break;
      }
      // The progress bar takes its ratio from DownloadManager2, while the state progress takes
      // progress scaled to a percent, so 0.42 becomes 42.
      case STATE_RESUME: {
        setProgress(DownloadManager2.getInstance(getHost()).getDownloadRatio(((AppInfo)getData()).getAid()));
        setStateProgress((int)(progress * 100), false);
        if (fresh) {
          setButtonText(getHost().getString(R.string.resume));
        }
        break;
      }
      // Downloading updates progress only and keeps the previous label.
      case STATE_DOWNLOADING: {
        setProgress(DownloadManager2.getInstance(getHost()).getDownloadRatio(((AppInfo)getData()).getAid()));
        setStateProgress((int)(progress * 100), false);
        break;
      }
      case STATE_WAITING: {
        if (fresh) {
          setButtonText(getHost().getString(R.string.feature_waiting));
        }
        break;
      }
      case STATE_NEW_PACKAGE: {
        if (fresh) {
          // New package clears old progress before showing retry.
          resetProgress();
          setButtonText(getHost().getString(R.string.retry));
        }
        break;
      }
      case STATE_INSTALL: {
        if (fresh) {
          setButtonText(getHost().getString(R.string.install));
        }
        break;
      }
      case STATE_INSTALLING: {
        if (fresh) {
          setButtonText(getHost().getString(R.string.installing));
          downloadButton.setEnabled(false);
        }
        break;
      }
      case STATE_OPEN: {
        if (fresh) {
          setButtonText(getHost().getString(R.string.open));
        }
        break;
      }
      case STATE_RELEASE_REDOWNLOAD: {
        if (fresh) {
          setButtonText(getHost().getString(R.string.wait_to_check));
        }
        break;
      }
      case STATE_MANUAL_PENDING: {
        if (fresh) {
          setButtonText(getHost().getString(R.string.checking));
          downloadButton.setEnabled(false);
        }
        break;
      }
      default: {
        // For an unknown value, state resets to -1 so onClick does nothing, and currentState keeps
        // its old value.
        this.state = -1;
        Logger.e("Undefined state " + state);
        return;
      }
    }
    currentState = state;

  }
	
	public void resetProgress() {
	  if (downloadButton != null) {
	    downloadButton.setProgressShown(false);
	    downloadButton.setProgress(0, false);
	  }
	}


  /**
   * Button states; onClick handles all except installing, release-redownload and manual-pending,
   * which do nothing on click.
   */
  private static final int STATE_DOWNLOAD = 0;
  private static final int STATE_DOWNLOADING = 1;
  private static final int STATE_INSTALL = 2;
  private static final int STATE_INSTALLING = 3;
  private static final int STATE_OPEN = 4;
  private static final int STATE_UPDATE = 5;
  private static final int STATE_RESUME = 6;
  private static final int STATE_WAITING = 7;
  private static final int STATE_NEW_PACKAGE = 8;
  private static final int STATE_RELEASE_REDOWNLOAD = 9;
  private static final int STATE_MANUAL_PENDING = 10;

  /**
   * Download and update append a navigation code and set the source position before calling
   * downloadApp; downloading and waiting both call retryById; open launches the app and, for file
   * type 3, queues a RetryDownloadTask on SerialTaskExecutor.
   */
  @Override
  public void onClick(View view) {
    AppInfo appInfo = (AppInfo) getData();
    switch (state) {
      case STATE_DOWNLOAD: {
        NavigationPath.appendPath(393218);
        appInfo.setSrcPosition(getIndex());
        DownloadManager2.getInstance(getHost()).downloadApp(getHost(), appInfo);
        break;
      }
      case STATE_UPDATE: {
        NavigationPath.appendPath(393219);
        appInfo.setSrcPosition(getIndex());
        DownloadManager2.getInstance(getHost()).downloadApp(getHost(), appInfo);
        break;
      }
      case STATE_DOWNLOADING: {
        DownloadManager2.getInstance(getHost()).retryById(appInfo.getAid());
        break;
      }
      case STATE_OPEN: {
        getHost().startActivityForBackupLauncher(((AppInfo)getData()).getPackageName(),((AppInfo)getData()).getAid());
        if(((AppInfo)getData()).getFileType() == 3) {
          SerialTaskExecutor.execute(new RetryDownloadTask(this, appInfo));
        }
        break;
      }
      case STATE_RESUME: {
        DownloadManager2.getInstance(getHost()).resumeById(appInfo.getAid());
        break;
      }
      case STATE_INSTALL: {
        DownloadManager2.getInstance(getHost()).updateDownloadAndNotify(appInfo.getAid(),
            false, false);
        break;
      }
      case STATE_WAITING: {
        DownloadManager2.getInstance(getHost()).retryById(appInfo.getAid());
        break;
      }
      case STATE_NEW_PACKAGE: {
        DownloadManager2.getInstance(getHost()).downloadById(getHost(), appInfo.getAid());
        break;
      }
      default: {
        break;
      }
    }
  }

	/**
	 * Returns null when AppSettings disallows picture loading; a hit in DrawableCache's primary
	 * cache marks pendingIconLoad.
	 */
	@Override
	public Drawable loadDrawable(Object key) {
		if (!isImageLoadEnabled())
			return null;

		Drawable cached = DrawableCache.getFromPrimary(key);	
		if (cached != null) {
		  if (!pendingIconLoad) {
			  pendingIconLoad = true;
		  }
		}
		return cached;
	}

	@Override
	public Drawable getPlaceholder(Object url) {
		// The tag is the URL's hash code as text; a cached icon under that tag is used, otherwise
		// downloadIcon is asked for it.
		String tag = String.valueOf(url.hashCode());
		Drawable cachedIcon = ImageLoader.getCachedIcon(getHost(), tag, false);
		return cachedIcon == null ? ImageLoader.downloadIcon(getHost(), tag, (String)url,
				false) : cachedIcon;
	}

	@Override
	public boolean shouldLoad(Object url) {
		return isImageLoadEnabled();
	}

	@Override
	public void setDrawable(Object url, Drawable drawable) {
		// Drawables for another URL are dropped, since a reused item may have been rebound to a
		// different app; matching ones also go into the primary cache.
		if(url.equals(((AppInfo) getData()).getIconUrl2())) {
			DrawableCache.putInPrimary(url, drawable);
		  setIcon(drawable, !pendingIconLoad);
		}
	}

	 /**
	  * Shared gate for shouldLoad and loadDrawable.
	  */
	 public boolean isImageLoadEnabled() {
	    return AppSettings.getInstance(getHost()).isLoadPicAllowed();
	  }

}
