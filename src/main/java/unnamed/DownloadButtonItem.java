/*
 * Renders a list row's download button, whose label, progress bar and enabled flag follow an app's
 * download and install status, and turns taps into download-manager actions. updateStatus reads
 * the download state (looking it up when given null) and the installed version code, then maps
 * them to a button state from 0 to 10. setState or updateState stores that state and calls
 * renderState to draw it. onClick switches on the same stored state, so a tap acts on whatever was
 * last rendered. The busy flag is raised when a download starts or is in progress, and lowered by
 * the branches that show an idle label.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

public class DownloadButtonItem extends IconLoadingItemHolder implements View.OnClickListener {
    /**
     * Created in createExtraView and null before that; the label and progress helpers check for
     * null, but renderState calls setEnabled on it directly, so nothing may render before the view
     * exists.
     */
    private DownloadProgressBar button;
    /**
     * Compared with AppManager's current theme name in updateState; while it is null, every update
     * counts as a change and relabels the button.
     */
    private String cachedAccount;
    /**
     * Last rendered button state; -1 means none, so onClick's default branch ignores taps.
     * renderState's default branch also sets it back to -1.
     */
    private int state = -1;
    private int position = 0;
    /**
     * True while a download has been started from this button or is in progress; isBusy exposes
     * it.
     */
    private boolean busy = false;

    @Override
    public void setData(Object data) {
        AppInfo app = (AppInfo)data;
        // refresh stores the new app through the base holder and then recomputes the button from
        // the download manager.
        refresh(app);
    }
    
    public DownloadButtonItem(MarketActivity activity, AppInfo app, int position) {
        super(activity, app);
        this.position = position;
    }

    @Override
    protected Object getPrimaryKey() {
        AppInfo app = (AppInfo)getData();
        return app.getIconUrl2();
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    protected Object getSecondaryKey() {
        AppInfo app = (AppInfo)getData();
        return app.getCornerIconUrl();
    }

    public void refresh(AppInfo app) {
        super.setData(app);
        // A null state makes updateStatus ask DownloadManager2 for this app's current state.
        updateStatus((Integer)null);
    }

    public void setButtonText(CharSequence text) {
        // Null or empty text is ignored, so the previous label stays visible.
        if(button != null && !TextUtils.isEmpty(text)) {
            button.requestLayout();
            button.setText(text.toString());
        }
    }

    public void setProgress(float progress) {
        if(button != null) {
            button.requestLayout();
            // A negative value hides the progress display instead of setting it.
            if(progress >= 0.0F) {
                button.setProgress(progress);
            } else {
                button.setProgressShown(false);
            }
        }
    }

    public void setBarProgress(int progress, boolean animation) {
        if(button != null) {
            button.requestLayout();
            // Negative values are skipped; setState passes -1.0F, which becomes -100 after
            // scaling, so state changes without a real progress leave the bar alone.
            if(progress >= 0) {
                button.setProgress(progress, animation);
            }
        }
    }

    @Override
    protected View createExtraView() {
        RelativeLayout layout = new RelativeLayout(getContext());
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button = new DownloadProgressBar(getActivity());
        button.setBackgroundDrawable(getActivity().getThemeDrawable(R.drawable.feautred_btn));
        button.setTextSize(getActivity().getThemeDimensionPixel(R.dimen.half_row_list_progress_text_size));
        button.setTextColor(getActivity().getThemeColorStateList(R.color.featured_btn_txt));
        button.setProgressShown(false);
        button.setProgress(0, false);
        button.setClickable(true);
        button.setOnClickListener(this);
        // The button keeps its own pressed state instead of copying the row's.
        button.setDuplicateParentStateEnabled(false);
        // Fixed width and height from theme dimensions, centred horizontally in its wrapper.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getActivity().getThemeDimensionPixel(
            R.dimen.list_option_width), getActivity().getThemeDimensionPixel(
                R.dimen.list_recommend_download_btn_height));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(button, params);
        return layout;
    }

    /**
     * Hides the progress and zeroes it without animation; the retry state calls this before
     * showing its label.
     */
    public void resetButton() {
        if(button != null) {
            button.setProgressShown(false);
            button.setProgress(0, false);
        }
    }

    protected void setState(int state, boolean manual) {
        // -1.0F stands for no progress value, which setBarProgress ignores after scaling.
        updateState(state, -1.0F, manual);
    }

    protected void updateState(int state, float progress, boolean manual) {
        // True when the state differs from the last one or the theme name no longer matches
        // cachedAccount; it is passed as renderState's animation flag, which most branches need
        // before they rewrite the label.
        boolean isCachedEmpty = false;
        if(this.state != state || cachedAccount == null ||
                !cachedAccount.equals(AppManager.getInstance(getActivity()).getThemeName())) {
            isCachedEmpty = true;
        }
        // Stored before rendering so renderState's default branch can overwrite it with -1.
        this.state = state;
        renderState(state, isCachedEmpty, progress);
    }

    protected void renderState(int state, boolean animation, float progress) {
        // Re-enabled on every render; only the installing and checking branches disable it again.
        button.setEnabled(true);
        switch(state) {
            case 0: {
                if(animation) {
                    busy = false;
                    setButtonText(getActivity().getString(R.string.download));
                }
                break;
            }
    
            case 1: {
                busy = true;
                DownloadManager2 manager = DownloadManager2.getInstance(getActivity());
                AppInfo app = (AppInfo)getData();
                // The ratio from the download manager drives the text progress, while the progress
                // argument drives the bar.
                float ratio = manager.getDownloadRatio(app.getAid());
                setProgress(ratio);
                // The fraction becomes a whole percentage: 0.42 gives 42, and -1.0 gives -100,
                // which the bar skips.
                setBarProgress((int)(progress * 100.0F), false);
                break;
            }
    
            case 2: {
                if(animation) {
                    setButtonText(getActivity().getString(R.string.install));
                }
                break;
            }

            case 3: {
                if(animation) {
                    setButtonText(getActivity().getString(R.string.installing));
                    button.setEnabled(false);
                }
                break;
            }

            case 4: {
                if(animation) {
                    setButtonText(getActivity().getString(R.string.open));
                }
                break;
            }
            case 5: {
                if(animation) {
                    busy = false;
                    setButtonText(getActivity().getString(R.string.update));
                }
                break;
            }
            // Paused download: like the downloading branch it refreshes progress on every call,
            // but it clears busy and shows the resume label only when the flag is set.
            case 6: {
                DownloadManager2 manager = DownloadManager2.getInstance(getActivity());
                AppInfo app = (AppInfo)getData();
                float ratio = manager.getDownloadRatio(app.getAid());
                setProgress(ratio);
                setBarProgress((int)(progress * 100.0F), false);
                if(animation) {
                    busy = false;
                    setButtonText(getActivity().getString(R.string.resume));
                }
                break;
            }
            case 7: {
                if(animation) {
                    busy = false;
                    setButtonText(getActivity().getString(R.string.feature_waiting));
                }
                break;
            }
            case 8: {
                if(animation) {
                    resetButton();
                    setButtonText(getActivity().getString(R.string.retry));
                    busy = false;
                }
                break;
            }
            case 9: {
                if(animation) {
                    setButtonText(getActivity().getString(R.string.wait_to_check));
                }
                break;
            }
            case 10: {
                if(animation) {
                    setButtonText(getActivity().getString(R.string.checking));
                    button.setEnabled(false);
                }
                break;
            }
            default: {
                // Unknown states are logged and reset to -1 so taps do nothing.
                this.state = -1;
                Logger.e("Undefined state " + state);
                break;
            }
        }
    }
            
    /**
     * With no download record, an installed version lower than the app's gives update (5), an
     * equal or newer one gives open (4), and no install gives download (0). Download states map as
     * follows: 1 to downloading, 3 to paused (6), 2 to waiting (7), 5 to installing or install, 4
     * and 10 to retry or open, 8 to 9 and 9 to 10. Any other value leaves the button as it was.
     */
    public void updateStatus(Integer downloadState) {
        AppInfo appInfo = (AppInfo)getData();
        long aid = appInfo.getAid();
        String packageName = appInfo.getPackageName();
        int versionCode =  appInfo.getVersionCode();

        if(downloadState == null) {
            // The lookup may itself return null, which means there is no download record for this
            // app id.
            downloadState = DownloadManager2.getInstance(getActivity()).getDownloadState(aid);
        }
        // A null version code means the package is not installed.
        Integer installedVersion = AppManager.getInstance(getActivity()).getVersionCode(packageName);
        boolean isInstalled = installedVersion != null;
        if(downloadState == null) {
            if(isInstalled) {
                // Example: installed version 3 and app version 5 give state 5, the update button.
                if(installedVersion.intValue() < versionCode) {
                    setState(5, true);
                } else {
                    setState(4, true);
                }
            } else {
                setState(0, true);
            }
        } else if(downloadState.intValue() == 1) {
            float progress = DownloadManager2.getInstance(getActivity()).getDownloadProgress(aid);
            updateState(1, progress, true);
        } else if(downloadState.intValue() == 3) {
            float progress = DownloadManager2.getInstance(getActivity()).getDownloadProgress(aid);
            updateState(6, progress, true);
        } else if(downloadState.intValue() == 2) {
            setState(7, true);
        } else if(downloadState.intValue() == 5) {
            // A ready download shows the installing state; otherwise the button offers install.
            if(DownloadManager2.getInstance(getActivity()).isDownloadReady(aid)) {
                setState(3, true);
            } else {
                setState(2, true);
            }
        } else if(downloadState.intValue() == 4 || downloadState.intValue() == 10) {
            if(isInstalled){
                if(installedVersion.intValue() < versionCode) {
                    setState(8, true);
                } else {
                    // A historical version still shows retry even when the installed copy is as
                    // new or newer.
                    setState(appInfo.isHistoricalVersion() ? 8 : 4, true);
                }
            } else {
                setState(8, true);
            }
        } else if(downloadState.intValue() == 8) {
            setState(9, true);
        } else if(downloadState.intValue() == 9) {
            setState(10, true);
        }
        
        int displayState = AppManager.getDisplayState(getActivity(), appInfo.getSourceType(), appInfo.getAid(), appInfo.getPackageName());
        getExtraState(displayState);
        
        // The row is laid out again after the label or progress changes.
        getItemView().requestLayout();
    }

    @Override
    public void onClick(View view) {
        AppInfo info = (AppInfo)getData();
        // Taps in states 3, 9 and 10 fall through to the empty default, as does the reset state
        // -1.
        switch(state) {
            case 0: {
                // Set before the download call, so isBusy reports true at once.
                busy = true;
                // getExtraState's value here is 0 and is appended to the navigation path before
                // the download starts.
                NavigationPath.appendPath(getExtraState(0));
                info.setSrcPosition(getIndex());
                DownloadManager2.getInstance(getActivity()).downloadApp(getActivity(), info);
                break;
            }
            case 1: {
                DownloadManager2.getInstance(getActivity()).retryById(info.getAid());
                break;
            }
            case 2: {
                DownloadManager2.getInstance(getActivity()).updateDownloadAndNotify(info.getAid(), false, false);
                break;
            }
            case 4: {
                getActivity().startActivityForBackupLauncher(((AppInfo)getData()).getPackageName(),
                                                     ((AppInfo)getData()).getAid());
                // File type 3 also updates the bookshelf access time, queued on SerialTaskExecutor
                // rather than run inline.
                if(((AppInfo)getData()).getFileType() == 3) {
                    SerialTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            int r = BookshelfDao.getInstance(getActivity()).updateAccessTime(info.getAid());
                            // Only a non-zero result reloads the completed list and notifies
                            // listeners for this app id.
                            if(r != 0) {
                                DownloadManager2.getInstance(getActivity()).getCompletedList();
                                DownloadManager2.getInstance(getActivity()).notifyDownloadChanged(info.getAid());
                            }
                        }
                    });
                }
                break;
            }
            case 5: {
                busy = true;
                NavigationPath.appendPath(getExtraState(5));
                info.setSrcPosition(getIndex());
                DownloadManager2.getInstance(getActivity()).downloadApp(getActivity(), info);
                break;
            }
            case 6: {
                busy = true;
                DownloadManager2.getInstance(getActivity()).finishById(info.getAid());
                break;
            }
            case 7: {
                DownloadManager2.getInstance(getActivity()).retryById(info.getAid());
                break;
            }
            case 8: {
                busy = true;
                DownloadManager2.getInstance(getActivity()).downloadById(getActivity(), info.getAid());
                break;
            }
            default: {}
        }
    }
            
    /**
     * Returns 0 here; clicks in states 0 and 5 append its value to the navigation path.
     */
    protected int getExtraState(int state) {
        return 0;
    }
}
