/*
 * Grid cell for one theme: a wide preview image, with a download button, a resume button, a
 * progress bar with size text and a selected mark laid over its bottom-right corner. updateState
 * turns the theme's install status and DownloadManager2's record into a view state.
 * setStateWithProgress then decides whether applyStateStyle also resets widget visibility or only
 * refreshes progress and background. The preview is loaded through ImageLoader in onShow, using
 * the theme's author value as the load key, and cleared in onHide. The DrawableLoadCallback
 * methods serve the cache lookup, placeholder and result for that load.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.ThemeInfo;
import com.azyx.R;

public class ThemeItemView extends ItemHolderBase implements ItemOptionHost, ItemHost,
        DrawableLoadCallback {

    private RelativeLayout rootLayout;
    private IconView iconView;

    private TextView downloadButton;
    private TextView resumeButton;

    private RelativeLayout progressLayout;
    private DownloadProgressBar progressBar;
    private TextView sizeView; // 下载大小
    private ImageView selectedIcon; // 选择的标志
    private MarketActivity activity;
    private ThemeGridAdapter owner;
    /**
     * Set to true once loadDrawable finds an icon in the primary cache and not reset later in this
     * class; setDrawable passes its negation to the icon view.
     */
    private boolean hasCustomIcon = false;

    private DownloadManager2 downloadRecords;
    private ImageLoader imageLoader;
    private AppManager appManager;
    

    /**
     * Last applied view state. 0, 2 and 5 show the download button, 1 the progress bar, 3 the
     * resume button, 6 the selected mark and background, and 7 hides all four. 4 leaves everything
     * as it was, and -1 means none yet.
     */
    protected int state;

    /**
     * Skin name last copied by refreshCurrentSkin. While it is null or differs from AppManager's
     * current theme name, every state update is treated as forced.
     */
    public String currentSkin;

    /**
     * Binding goes through bindTheme, which calls super.setData itself, so this override does not
     * recurse.
     */
    @Override
    public void setData(Object data) {
        bindTheme((ThemeInfo) data);
    }

    /**
     * buildView needs activity, so activity is set first. refreshState needs downloadRecords and
     * appManager, so it runs last. Setting state to -1 makes the first applied state count as a
     * change.
     */
    public ThemeItemView(MarketActivity host, ThemeGridAdapter owner, ThemeInfo data) {
        super(host, data);
        this.activity = host;
        this.owner = owner;
        buildView();
        this.state = -1;
        downloadRecords = DownloadManager2.getInstance(host);
        
        appManager = AppManager.getInstance(host);

        this.imageLoader = ImageLoader.getInstance(host);
        refreshState(false);
    }

    public int getState() {
        return state;
    }

    @Override
    public View getItemView() {
        return rootLayout;
    }

    public void setDownloadVisible(boolean visible) {
        if (downloadButton != null)
            downloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDownloadText(CharSequence text) {
        if (downloadButton != null)
            downloadButton.setText(text);
    }

    public void setResumeVisible(boolean visible) {
        if (resumeButton != null)
            resumeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the bar reapplies its track drawable.
     */
    public void setProgressVisible(boolean visible) {
        if (progressLayout != null) {
            progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible)
                progressBar.setTrackResource(R.drawable.bg_theme_progress);
        }
    }

    /**
     * Showing the mark reloads the themed drawable, so it follows the current skin.
     */
    public void setSelectedVisible(boolean visible) {
        if (selectedIcon != null) {
            selectedIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible)
                selectedIcon.setImageDrawable(activity.getThemeDrawable(R.drawable.ic_theme_selected));
        }
    }


    /**
     * progressMax is the scaled progress value built in applyStateStyle. If it is below the bar's
     * current progress, the indeterminate flag is forced off; e.g. bar at 60 and a new value of 30
     * give setProgress(30, false).
     */
    public void setProgressItem(int progressMax, boolean indeterminate) {
        if (progressBar != null) {
            if (progressMax < progressBar.getProgress())
                indeterminate = false;

            progressBar.setProgress(progressMax, indeterminate);
        }
    }

    public void bindTheme(final ThemeInfo theme) {
        // The theme is stored before refreshState, which reads it back through getData.
        super.setData(theme);
        this.refreshState(true);
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)this.iconView.getLayoutParams();
        // If the icon has no layout params yet, centered ones are built here.
        if(iconParams == null)
        {
            iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        
        DisplayMetrics dm = getHost().getResources().getDisplayMetrics();
        // The preview spans the screen width, halved in landscape, with height width / 2.8
        // truncated. For example, 1080 px in portrait gives 1080 x 385, and a 1920 px landscape
        // screen gives 960 x 342.
        int width = dm.widthPixels;
        if( getHost().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            width = dm.widthPixels /2 ;
        }
        int height = (int)(width / 2.8f);
        iconParams.width = width;
        iconParams.height = height;
        
        iconView.setLayoutParams(iconParams);
    }

    protected void applyState(int state, boolean fromUpdate, boolean forceUpdate) {
        setStateWithProgress(state, 0.0f, fromUpdate, forceUpdate);
    }

    protected void setStateWithProgress(int state, float progress, boolean fromUpdate,
            boolean forceUpdate) {

        // The effective flag is forceUpdate, or a state change, or a skin mismatch. For example,
        // state 1 to 1 with a matching skin and forceUpdate false gives false, so only progress
        // and background are refreshed. The result reaches applyStateStyle as its fromUpdate
        // argument.
        forceUpdate |= (!forceUpdate && (this.state != state ||  
                !appManager.getThemeName().equals(currentSkin)));
        // The state is stored before styling, so the default branch of applyStateStyle can
        // overwrite it with -1 for unknown values.
        this.state = state;
        applyStateStyle(state, forceUpdate, progress);

    }

    private void buildView() {
        this.rootLayout = new RelativeLayout(activity);
        this.iconView = new IconView(activity);
        // ID 1 lets the selected mark and the content block align to the icon's bottom edge.
        this.iconView.setId(1);
        final int padding = activity.getThemeDimensionPixel(R.dimen.theme_padding);
        this.iconView.setPadding(padding, padding, padding, padding);
        this.iconView.setFlag(16, false);
        this.iconView.setFlag(1, false);
        this.iconView.setBackgroundResource(R.drawable.bg_icon_shape);
        this.iconView.setIconResource(R.drawable.ic_app_default);

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(this.iconView, rlParams);

        // The download, resume and progress widgets come from the theme_item_content layout; the
        // selected mark and the progress bar are created in code.
        View contentView = inflate2(R.layout.theme_item_content);
        selectedIcon = new ImageView(activity);
        selectedIcon.setImageDrawable(activity.getThemeDrawable(R.drawable.ic_theme_selected));
        RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selectParams.addRule(RelativeLayout.ALIGN_BOTTOM,this.iconView.getId());
        this.rootLayout.addView(selectedIcon, selectParams);

        downloadButton = (TextView) contentView.findViewById(R.id.btn_down_option);

        resumeButton = (TextView) contentView.findViewById(R.id.btn_resume_option);

        progressLayout = (RelativeLayout) contentView.findViewById(R.id.lay_progress);

        sizeView = (TextView) contentView.findViewById(R.id.txt_downsize);

        progressBar = new DownloadProgressBar(activity);
        progressBar.setTrackResource(R.drawable.bg_theme_progress);
        progressBar.setProgressDrawable(getHost().getResDrawable(R.drawable.theme_progress));
        progressBar.setOptionHost(this);
        // The progress bar is 100 px wide and sits right of the size text inside lay_progress.
        final RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                100, RelativeLayout.LayoutParams.WRAP_CONTENT);

        progressLayoutParams.addRule(RelativeLayout.RIGHT_OF, sizeView.getId());
        progressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        progressLayout.addView(progressBar, progressLayoutParams);
        RelativeLayout.LayoutParams contentParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_BOTTOM,this.iconView.getId());
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.rootLayout.addView(contentView, contentParams);
        // applyStateStyle clears this background in most states; only state 6 sets it again, and
        // state 4 leaves it as it is.
        rootLayout.setBackgroundDrawable(this.activity.getThemeDrawable(R.drawable.bg_theme_selected));
    }


    public void refreshState(boolean forceUpdate) {
        this.updateState(null, forceUpdate);
    }

    public void updateState(Integer downloadState, boolean forceUpdate) {
        ThemeInfo theme = (ThemeInfo) this.getData();
        // With no theme bound, nothing is applied.
        if (theme != null){
        String packageName = theme.getPackageName();
        final long pid = theme.getId();
        // A null argument means the state is read from DownloadManager2 for this theme's ID;
        // refreshState always passes null.
        if (downloadState == null)
            downloadState = downloadRecords.getDownloadState(pid);

        // Installed themes ignore download records: the one whose package name equals AppManager's
        // current theme name becomes 6, the others 7. For themes not installed, download states 1
        // and 3 keep their number with the recorded progress. State 2 maps to 4, and 4 or no
        // record maps to 0. Any other value applies nothing.
        if (theme.isInstalled()) {
            if( appManager.getThemeName().equals(packageName) )
                this.applyState(6, true, forceUpdate);
            else  this.applyState(7, true, forceUpdate);
        } else if (downloadState == null) {
            this.applyState(0, true, forceUpdate);
        } else if (downloadState.intValue() == 1) {
            float progress = downloadRecords.getDownloadProgress(pid);
            this.setStateWithProgress(1, progress, false,
                    forceUpdate);
        } else if (downloadState.intValue() == 3) {
            float progress = downloadRecords.getDownloadProgress(pid);
            this.setStateWithProgress(3, progress, false, forceUpdate);
        } else if (downloadState.intValue() == 2) {
            this.applyState(4, true, forceUpdate);
        } else if (downloadState.intValue() == 4) {
            this.applyState(0, true, forceUpdate);
        }
    }
    }
    
    
    
    /**
     * fromUpdate here is the combined flag from setStateWithProgress; when it is false, only the
     * progress (state 1) and the background change.
     */
    protected void applyStateStyle(int state, boolean fromUpdate, float progress) {
        switch (state) {
            case 0:
                if (fromUpdate){
                    setSelectedVisible(false);
                    setDownloadVisible(true);
                    setProgressVisible(false);
                    setResumeVisible(false);
                    // The button text is the formatted file size followed by a space.
                    setDownloadText(SizeFormatter.formatFileSize(((ThemeInfo) getData()).getFileSize()) + " ");
                }
                rootLayout.setBackgroundDrawable(null);
                break;
            case 1:
                // Progress is multiplied by 100 and truncated, e.g. 0.425 gives 42; it is applied
                // even when fromUpdate is false.
                int numProgress = (int) (progress * 100);
                setProgressItem(numProgress, true);
                if (fromUpdate){
                    setSelectedVisible(false);
                    setDownloadVisible(false);
                    setProgressVisible(true);
                    setResumeVisible(false);
                }
                rootLayout.setBackgroundDrawable(null);
                break;
            case 2:
                if (fromUpdate){                    
                    setSelectedVisible(false);
                    setDownloadVisible(true);
                    setProgressVisible(false);
                    setResumeVisible(false);
                    setDownloadText(SizeFormatter.formatFileSize(((ThemeInfo) getData()).getFileSize()) + " ");
                }
                rootLayout.setBackgroundDrawable(null);
                break;
            case 3:
                if (fromUpdate){
                    setSelectedVisible(false);
                    setDownloadVisible(false);
                    setProgressVisible(false);
                    setResumeVisible(true);
                }
                rootLayout.setBackgroundDrawable(null);
                break;
            case 4:
                // State 4 changes nothing, leaving the previous widgets and background in place.
                break;
            case 5:
                if (fromUpdate){
                    setSelectedVisible(false);
                    setDownloadVisible(true);
                    setProgressVisible(false);
                    setResumeVisible(false);
                    setDownloadText(SizeFormatter.formatFileSize(((ThemeInfo) getData()).getFileSize()) + " ");
                }
                rootLayout.setBackgroundDrawable(null);
                break;
            case 6:
                if (fromUpdate){
                    setSelectedVisible(true);
                    setDownloadVisible(false);
                    setProgressVisible(false);
                    setResumeVisible(false);
                }
                rootLayout.setBackgroundDrawable(this.activity.getThemeDrawable(R.drawable.bg_theme_selected));
                break;
            case 7:
                if (fromUpdate){
                    setSelectedVisible(false);
                    setDownloadVisible(false);
                    setProgressVisible(false);
                    setResumeVisible(false);
                }
                rootLayout.setBackgroundDrawable(null);
                break;
            default:
                // An unknown state is recorded as -1, so the next call counts as a change.
                this.state = -1;
                break;

        }
    }

    
    @Override
    public void updateProgressText(float progress, float secondaryProgress) {
        // The first part is the file size times progress, truncated to int before formatting, e.g.
        // 2000000 * 0.25 gives 500000; the second part is the full formatted size.
        String current = SizeFormatter.formatSize(
                (int)(((ThemeInfo)getData()).getFileSize() * progress), true);
        String total = SizeFormatter.formatFileSize(((ThemeInfo) getData()).getFileSize()); 
        sizeView.setText(String.format("%s/%s", current, total));
       }

    @Override
    public void onShow() {
        // The old preview is cleared first so the previous image is not shown while the new one
        // loads.
        this.iconView.setIconDrawable((Drawable) null);
        String packageName = ((ThemeInfo)getData()).getPackageName();
        // The default skin package uses a bundled drawable. Any other theme is loaded with its
        // author value as the key, which the callbacks below receive as owner.
        if("cn.goapk.market.skin.default".equals(packageName)){
            Drawable drawable = getHost().getResDrawable(R.drawable.default_skin);
            iconView.setIconDrawable(drawable, false);
        }
        else {
        	imageLoader.loadInto(((ThemeInfo)getData()).getAuthor(), this);
        }
    }

    @Override
    public void onHide() {

        this.iconView.setIconDrawable((Drawable) null);
    }

    @Override
    public Drawable loadDrawable(Object owner) {
        // owner here is the load key passed to loadInto, not the adapter field of the same name.
        Drawable icon = DrawableCache.getFromPrimary(owner);
        if (icon != null) {
            this.hasCustomIcon = true;
        }
        return icon;

    }

    @Override
    public Drawable getPlaceholder(Object owner) {
        final boolean local = false;
        // The key's hashCode as a string is the signature for both the cache lookup and, on a
        // miss, the download, which is also given the key itself.
        String signature = String.valueOf(owner.hashCode());
        Drawable icon = ImageLoader.getCachedIconOfType(getHost(), signature, local,
                ImageLoadType.ICON_THEME_ITEM_IMAGELOAD);
        if (icon == null) {
            icon = ImageLoader.downloadIconOfType(getHost(), signature, (String) owner, local,
                    ImageLoadType.ICON_THEME_ITEM_IMAGELOAD);
        }
        return icon;
    }

    @Override
    public boolean shouldLoad(Object owner) {

        return true;
    }

    @Override
    public void setDrawable(Object owner, Drawable icon) {
            String author = ((ThemeInfo) ThemeItemView.this.getData()).getAuthor();
            // A result for a key other than the current theme's author is dropped, so a load that
            // finishes after the cell is rebound does not overwrite it; an accepted icon is also
            // put in the primary cache and queue.
            if (owner.equals(author)) {
                DrawableCache.putInPrimary(owner, icon);
                DrawableCache.addToPrimaryQueue(icon);
                ThemeItemView.this.iconView.setIconDrawable(icon, !ThemeItemView.this.hasCustomIcon);
            }
    }
    
    public void refreshCurrentSkin(){
    	// Copies AppManager's current theme name; from then on setStateWithProgress forces a full
    	// update only on a state change or when the name changes again.
    	currentSkin = appManager.getThemeName();
    }
}
