/*
 * Renders one favorited app as a list row whose operation button reflects download and install
 * status, plus an expandable menu with delete and details actions. updateStatus reads the download
 * state from DownloadManager2 and the installed version from AppManager, then maps them to a
 * display state. That state passes through applyState or updateState to applyStateView, which sets
 * the button icon, text and color. updateState also re-themes the menu buttons whenever the state
 * or theme name changes. getPlaceholder supplies the row icon from a local file, falling back to a
 * download stored through AppStorage under the same key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.FavoritesInfo;
import com.azyx.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadOptionMenu extends AppItemBase implements View.OnClickListener {
    /**
     * Receives delete and details taps; when null, taps only reach the base class.
     */
    private OptionMenuListener optionListener;
    private DownloadManager2 favoriteManager;
    /**
     * True while data is being bound or rebound; applyStateView then passes false as the last
     * argument when drawing the downloading state.
     */
    private boolean updating;
    private int lastState;
    /**
     * Display state last passed to updateState; -1 makes the next updateState count as a change.
     */
    protected int selectedIndex;
    /**
     * Theme name at the last re-theme; null at first, so the first updateState always re-themes.
     */
    private String skinName;
    private TextView deleteButton;
    private TextView detailsButton;
    /**
     * Display state last drawn by applyStateView; -1 until the first draw, and left unchanged when
     * an undefined state is passed.
     */
    private int currentState;
    /**
     * Expand-menu layouts in order: index 0 delete, index 1 details; null until createExpandView
     * runs.
     */
    private List views;
    private String iconKey;

    /**
     * Routes generic data through bindFavorite, so the argument must be a FavoritesInfo or the
     * cast throws.
     */
    @Override
    public void setData(Object arg) {
        bindFavorite((FavoritesInfo) arg);
    }

    public DownloadOptionMenu(MarketActivity context, ItemListAdapter list,
                              FavoritesInfo arg) {
        super(context, list, arg);
        lastState = -1;
        currentState = -1;
        // favoriteManager must be set before initState, because initState's status refresh reads
        // download state from it.
        favoriteManager = DownloadManager2.getInstance(context);
        initState();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    /**
     * The favorite's icon URL; getPlaceholder receives it and hashes it into a cache file name.
     */
    @Override
    public Object getPrimaryKey() {
        return ((FavoritesInfo) getData()).getIconUrl2();
    }

    @Override
    public Object getSecondaryKey() {
        return null;
    }

    /**
     * updating is held true across the refresh, so a downloading state is drawn without the
     * animated flag.
     */
    public void bindFavorite(FavoritesInfo info) {
        super.setData(info);
        updating = true;
        refreshState();
        updating = false;
    }

    /**
     * Index 0 toggles the delete layout and 1 the details layout; 0 and 8 are View.VISIBLE and
     * View.GONE. Out-of-range indexes and missing views are ignored, but views must already exist,
     * so createExpandView has to have run.
     */
    public void setViewVisible(int index, boolean visible) {
        if (index >= 0 && index < views.size()) {
            View v = (View) views.get(index);
            if (v != null) {
                v.setVisibility((visible ? 0 : 8));
            }
        }
    }

    public void hideDetailsView() {
        if (getCenterInfoView() != null) {
            getCenterInfoView().setVisibility(View.GONE);
        }
    }

    /**
     * For states without progress: -1 is passed as the progress amount.
     */
    protected void applyState(int index, boolean state) {
        updateState(index, -1.0F, state);
    }

    /**
     * A redraw is full when the state differs from selectedIndex or the theme name changed;
     * otherwise applyStateView gets refresh false. Static states then keep their look, while
     * states 1 and 6 still redraw. Example: two calls with state 4 under one theme fully redraw
     * only on the first.
     */
    protected void updateState(int state, float progress, boolean changed) {
        String skin = AppManager.getInstance(getHost()).getThemeName();
        boolean update = (selectedIndex != state) || (!skin.equals(skinName));

        selectedIndex = state;
        if (update) {
            skinName = skin;
            recycleRecommend();
        }
        applyStateView(state, update, progress);
        return;
    }

    /**
     * Re-applies theme colors and reloads both menu icons from the current theme; each button is
     * skipped while createExpandView has not created it.
     */
    @Override
    protected void recycleRecommend() {
        updateOpColors();
        if (deleteButton != null) {
            Drawable icon = getHost().getThemeDrawable(R.drawable.ic_del);
            icon.setBounds(deleteButton.getLeft(), deleteButton.getTop(), deleteButton
                    .getRight(), deleteButton.getBottom());
            deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null,
                    null);
        }
        if (detailsButton != null) {
            Drawable icon = getHost().getThemeDrawable(R.drawable.ic_detail);
            icon.setBounds(detailsButton.getLeft(), detailsButton.getTop(), detailsButton
                    .getRight(), detailsButton.getBottom());
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null,
                    null);
            return;
        }
    }

    /**
     * selectedIndex -1 guarantees the first updateState is a full redraw; hideIcons runs only
     * after the initial state is drawn.
     */
    private void initState() {
        selectedIndex = -1;
        updating = true;
        setupViews();
        refreshState();
        updating = false;
        hideIcons();
    }

    /**
     * A favorite has no rating to show; the adapter's bind fills the title and the info rows.
     */
    private void setupViews() {
        setRatingVisible(false);
    }

    /**
     * Passing null makes updateStatus look up the download state itself.
     */
    public void refreshState() {
        updateStatus(null);
    }

    /**
     * Builds the expand menu. The delete and details buttons get themed top icons and this as
     * their click listener, and their layouts go into views at indexes 0 and 1. The cancel layout
     * is hidden. If inflation returns null, the fields stay unset.
     */
    @Override
    public View createExpandView() {
        View v = View.inflate(getContext(), R.layout.download_option_menu, null);
        if (v != null) {
            views = new ArrayList(2);
            deleteButton = ((TextView) v.findViewById(R.id.btn_delete));
            Drawable icon = getHost().getThemeDrawable(R.drawable.ic_del);
            icon.setBounds(deleteButton.getLeft(), deleteButton.getTop(), deleteButton
                    .getRight(), deleteButton.getBottom());
            deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null,
                    null);
            deleteButton.setOnClickListener(this);
            views.add(v.findViewById(R.id.lay_delete));
            detailsButton = ((TextView) v.findViewById(R.id.btn_details));
            icon = getHost().getThemeDrawable(R.drawable.ic_detail);
            icon.setBounds(detailsButton.getLeft(), detailsButton.getTop(), detailsButton
                    .getRight(), detailsButton.getBottom());
            detailsButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null,
                    null);
            detailsButton.setOnClickListener(this);
            views.add(v.findViewById(R.id.lay_details));
            v.findViewById(R.id.lay_cancel).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * The base class sees every click first; delete reports position 0 and details position 1 to
     * optionListener.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.btn_delete) {
            if (optionListener != null) {
                optionListener.onOptionSelected(0, this);
            }
        } else if (view.getId() == R.id.btn_details) {
            if (optionListener != null) {
                optionListener.onOptionSelected(1, this);
            }
        }
    }

    public void setListener(OptionMenuListener listener) {
        optionListener = listener;
    }

    /**
     * Maps a download state to a display state. A null argument means ask favoriteManager, and
     * does nothing when no data is bound. Example: no download record, installed version 3 and
     * favorite version 5 give state 5.
     */
    public void updateStatus(Integer state) {
        FavoritesInfo appInfo = (FavoritesInfo) getData();
        if (appInfo == null)
            return;
        long id = appInfo.getAid();
        String pkg = appInfo.getPackageName();
        int ver = appInfo.getVersionCode();
        if (state == null) {
            state = favoriteManager.getDownloadState(id);
        }
        Integer installedVer =
                AppManager.getInstance(getHost()).getVersionCode(pkg);
        boolean exists = installedVer != null;
        String adaptive = appInfo.getAdaptiveState();
        // No download record, so install status decides. Adaptive "0" gives 12 when not installed
        // and 11 when installed. Otherwise an older install gives 5, an equal or newer one 4, and
        // no install 0.
        if (state == null) {
            if (("0".equals(adaptive)) && (!exists)) {
                applyState(12, true);
                return;
            }
            if (exists) {
                if ("0".equals(adaptive)) {
                    applyState(11, true);
                    return;
                }
                if (installedVer.intValue() < ver) {
                    applyState(5, true);
                } else {
                    applyState(4, true);
                }
            } else {
                applyState(0, true);
            }
        } else if (state.intValue() == 1) {
            // Download states with progress: 1 maps to 1 and 3 to 6, both with the manager's
            // progress amount.
            updateState(1, favoriteManager.getDownloadProgress(id), true);
        } else if (state.intValue() == 3) {
            updateState(6, favoriteManager.getDownloadProgress(id), true);
        } else if (state.intValue() == 2) {
            applyState(7, true);
        } else if (state.intValue() == 5) {
            // Download state 5 shows 3 when the manager reports the download ready, else 2.
            if (favoriteManager.isDownloadReady(id)) {
                applyState(3, true);
            } else
                applyState(2, true);
        } else if (state.intValue() == 6) {
            applyState(4, true);
        } else if (state.intValue() == 10) {
            applyState(13, true);
        } else if (state.intValue() == 4) {
            // Download state 4 repeats the no-record install checks, but an older install or no
            // install shows 8 instead of 5 or 0.
            if (("0".equals(adaptive)) && (!exists)) {
                applyState(12, true);
                return;
            }
            if (exists) {
                if ("0".equals(adaptive)) {
                    applyState(11, true);
                    return;
                }
                if (installedVer.intValue() < ver) {
                    applyState(8, true);
                } else
                    applyState(4, true);
            } else {
                applyState(8, true);
            }
        } else if (state.intValue() == 8) {
            // 8 maps to 9 and 9 to 10; any other download state leaves the display unchanged.
            applyState(9, true);
        } else if (state.intValue() == 9)
            applyState(10, true);
        else
            return;
    }

    /**
     * With refresh false, most cases do nothing, while 1 and 6 always redraw because their
     * progress changes between calls. Each case's icon, text and color come from the named
     * resources; case 5 takes its text from updateOpText instead.
     */
    protected void applyStateView(int state, boolean refresh, float amount) {
        switch (state) {
            case 0:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_down);
                    showOpPending();
                    setOpText(getResources2().getString(R.string.download));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_download));
                }
                break;
            case 1:
                setOpProgressValue(R.drawable.ic_pause_arc_bg);
                // The last argument is false during a rebind or when the previously drawn state
                // was 8.
                setOpProgressAnimated(
                        DownloadManager2.getInstance(getHost()).getDownloadRatio(((FavoritesInfo) getData())
                                .getAid()),
                        amount, (!updating) && (currentState != 8));
                setOpVisible(false);
                setCenterRightVisible(false);
                setOpTextColor(
                        getResources2().getColor(R.color.txt_op_downloading));
                break;
            case 2:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_install);
                    showOpPending();
                    setOpText(getResources2().getString(R.string.install));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_install));
                }
                break;
            case 3:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_validating);
                    setOpText(getResources2().getString(R.string.installing));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(getResources2().getColor(R.color.txt_op_installing));
                }
                break;
            case 4:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_open);
                    setOpText(getResources2().getString(R.string.open));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_open));
                }
                break;
            case 5:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_update);
                    showOpPending();
                    // The bound FavoritesInfo must also be an AppInfo for this cast.
                    updateOpText((AppInfo) getData());
                    setOpVisible(true);
                    setCenterRightVisible(false);
                }
                break;
            case 6:
                // Progress is drawn through setOpProgressStatic, never the animated call, and
                // labelled with the resume text.
                setOpProgressValue(R.drawable.ic_start_arc_bg);
                setOpProgressStatic(
                        DownloadManager2.getInstance(getHost()).getDownloadRatio(((FavoritesInfo) getData())
                                .getAid()),
                        amount);
                setOpText(getResources2().getString(R.string.resume));
                setOpVisible(true);
                setCenterRightVisible(false);
                setOpTextColor(
                        getResources2().getColor(R.color.txt_op_resume));
                break;
            case 7:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_pause_arc_bg);
                    setOpText(getResources2().getString(R.string.waiting));
                    setOpVisible(true);
                    showOpDisabled();
                    setCenterRightVisible(false);
                    setOpTextColor(getResources2().getColor(R.color.txt_op_wait));
                }
                break;
            case 8:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_down);
                    showOpPending();
                    setOpText(getResources2().getString(R.string.retry));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_retry));
                }
                break;
            case 9:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_down);
                    showOpPending();
                    setOpText(getResources2().getString(R.string.wait_to_check));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_resume));
                }
                break;
            case 10:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_validating);
                    showOpDisabled();
                    setOpText(getResources2().getString(R.string.checking));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_checking));
                }
                break;
            case 11:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_open);
                    setOpText(getResources2().getString(R.string.open));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_open));
                }
                break;
            case 12:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_down);
                    showOpPending();
                    setOpText(getResources2().getString(R.string.download));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_download));
                }
                break;
            case 13:
                if (refresh) {
                    setOpProgressValue(R.drawable.ic_down);
                    showOpPending();
                    setOpText(getResources2().getString(R.string.do_not_install));
                    setOpVisible(true);
                    setCenterRightVisible(false);
                    setOpTextColor(
                            getResources2().getColor(R.color.txt_op_retry));
                }
                break;
            // An undefined state resets selectedIndex so the next call redraws fully, and returns
            // before currentState is recorded.
            default:
                selectedIndex = -1;
                Logger.e("Undefined state " + state);
                return;
        }
        // Recorded only for defined states; case 1 reads it on the next draw.
        currentState = state;
    }

    /**
     * The cache file name is the key's hash code as a decimal string, so key must be non-null. The
     * local file is tried before a download. Example: a URL hashing to -42 is looked up and saved
     * under "-42".
     */
    @Override
    public Drawable getPlaceholder(Object key) {
        String cacheKey = String.valueOf(key.hashCode());
        Drawable icon = loadCachedIcon(cacheKey);
        return icon == null ? loadIcon(cacheKey, (String) key) : icon;
    }

    /**
     * Returns null when there is no path, the file is invalid, decoding fails or runs out of
     * memory; the memory error is logged, not thrown.
     */
    private Drawable loadCachedIcon(String key) {
        String path = AppStorage.getIconPath(getHost(), key);
        Object bitmap = null;
        if ((path != null) && (FileUtils.isFileValid(path))) {
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                Logger.logException(e);
            }
        }
        return bitmap == null ? null : new BitmapDrawable(getHost().getResources(),
                (Bitmap) bitmap);
    }

    /**
     * Returns null for a null url, a client setup failure, no stream or a decode failure.
     */
    private Drawable loadIcon(String key, String url) {
        InputStream is;
        Object bitmap;
        if (url == null) {
            return null;
        }
        MarketHttpClient client = null;
        try {
            client = MarketHttpClient.createDefaultClient(getHost());
        } catch (HttpInitException e) {
            Logger.logException(e);
            return null;
        }

        is = NetworkClient.getInstance(getHost()).downloadStream(client, url, 1);
        if (is != null) {
            try {
                // The saved file is decoded when saving returns a path; otherwise the stream
                // itself is decoded.
                String savedPath = AppStorage.saveIcon(getHost(), key, is);
                bitmap = savedPath != null ? BitmapFactory.decodeFile(savedPath)
                        : BitmapFactory.decodeStream(is);
            } catch (OutOfMemoryError e) {
                Logger.logException(e);
                bitmap = null;
            }
            Drawable icon = null;
            if (bitmap != null) {
                icon = new BitmapDrawable(getHost().getResources(), (Bitmap) bitmap);
            }

            try {
                is.close();
            } catch (IOException e) {

                Logger.logException(e);
            }

            // The connection manager is shut down here and again on the no-stream path below, so
            // each created client gets shut down.
            if (client != null) {
                try {
                    client.getConnectionManager().shutdown();
                } catch (NullPointerException e) {
                    Logger.logException(e);
                }
            }

            return icon;
        }

        if (client != null) {
            try {
                client.getConnectionManager().shutdown();
            } catch (NullPointerException e) {
                Logger.logException(e);
            }
        }

        return null;
    }

}
