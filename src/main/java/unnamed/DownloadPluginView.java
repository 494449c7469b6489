/*
 * Shows a plugin's download as a title, two info lines and a progress bar, and drives that
 * download through DownloadManager2. loadInfo either restarts a download the manager already knows
 * or fetches details, directly or through InfoLoader, which fills appInfo. Once registered, the
 * view receives manager events and, when they concern appInfo's id, posts runnables to host that
 * update it. createView must run before the setters have any effect.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;

public class DownloadPluginView implements DownloadListener {
    MarketActivity host;
    private TextView titleView;
    private TextView leftInfoView;
    TextView rightInfoView;
    private TextView bottomInfoView;
    private DownloadProgressBar progressBar;


    StatusListener2 listener;

    /**
     * Null until fetchInfo or InfoLoader sets it; refreshState and the event handlers do nothing
     * while it is null, and its aid is the download id that events are matched against.
     */
    AppInfo appInfo;
    /**
     * Sent as the only parameter of the plugin request made by InfoLoader.
     */
    String requestKey;


    public DownloadPluginView(MarketActivity host, String requestKey) {
        this.host = host;
        this.requestKey = requestKey;
    }

    public void setListener(StatusListener2 l) {
        this.listener = l;
    }

    public void register() {
        // Pair with unregister; until this runs, no download events reach this view.
        DownloadManager2.getInstance(host).addListener(this);
    }

    public void unregister() {
        DownloadManager2.getInstance(host).removeListener(this);
    }

    public void loadInfo(AppInfo info) {
        // When appInfo already names a download the manager knows, that stored appInfo is
        // downloaded again and the new info argument is ignored; otherwise info is fetched afresh.
        if (appInfo != null) {
            if (DownloadManager2.getInstance(host).getDownloadById(appInfo.getAid()) != null) {
                DownloadManager2.getInstance(host).downloadApp(host, appInfo);
            } else {
                fetchInfo(info);
            }
        } else {
            fetchInfo(info);
        }
    }

    public void refreshState() {
        if (appInfo != null) {
            Integer state = DownloadManager2.getInstance(host).getDownloadState(appInfo.getAid());
            // Only a known download in state 1 is retried; a null state or any other state leaves
            // it alone.
            if (state != null) {
                if (state == 1) {
                    DownloadManager2.getInstance(host).retryById(appInfo.getAid());
                }
            }
        }
    }

    private void fetchInfo(final AppInfo info) {
        // 获取插件信息
        Logger.e("load data " + info);
        // A null info is ignored. With an integrate URL the download starts at once; without one,
        // InfoLoader requests the details first.
        if (info != null) {
            if (!StringUtils.isEmpty(info.getIntegrateUrl())) {
                // 直接下载
                appInfo = info.copy();
                // This path and InfoLoader both set file type 5 on appInfo before it reaches the
                // manager.
                appInfo.setFileType(5);
                DownloadManager2.getInstance(host).downloadApp(host, appInfo);
            } else {
                // 获取插件信息
                HighPriorityTaskQueue.execute(new InfoLoader(this, info));
            }
        }
    }

    public View createView() {
        RelativeLayout v = (RelativeLayout) host.inflate(R.layout.download_plugin_content);
        // If inflation returns null, every view field stays null, so the setters below become
        // no-ops and null is returned.
        if (v != null) {
            v.setPadding(host.dip2px(5.0F), 0, host.dip2px(5.0F), 0);
            titleView = (TextView) v.findViewById(R.id.txt_title);
            leftInfoView = (TextView) v.findViewById(R.id.txt_left_info);
            leftInfoView.setEllipsize(TextUtils.TruncateAt.END);

            rightInfoView = (TextView) v.findViewById(R.id.txt_right_info);

            bottomInfoView = (TextView) v.findViewById(R.id.txt_bottom_info);

            RelativeLayout layProgress = (RelativeLayout) v.findViewById(R.id.lay_progress);

            // The progress bar is built in code and added to lay_progress at full width and
            // wrapped height.
            progressBar = new DownloadProgressBar(host);
            progressBar.setTrackResource(R.drawable.bg_progress_bottom);
            progressBar.setProgressShown(false);
            progressBar.setProgressResource(R.drawable.bg_progress_blue);
            progressBar.setTextVisible(false);
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            layProgress.addView(progressBar, rll);
        }
        return v;
    }

    public void setProgress(int progress, boolean explode) {
        if (progressBar != null) {
            // A backwards move never animates: going from 60 to 20 forces explode to false.
            if (progress < progressBar.getProgress()) {
                explode = false;
            }
            progressBar.setProgress(progress, explode);
        }
    }


    public void setLeftInfo(CharSequence info) {
        if (leftInfoView != null) {
            leftInfoView.setText(info);
            // Only the String "" hides the line; null or an empty non-String CharSequence leaves
            // it visible.
            if ("".equals(info)) {
                leftInfoView.setVisibility(View.GONE);
            } else {
                leftInfoView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTitle(CharSequence info) {
        if (titleView != null) {
            titleView.setText(info);
            // Same hiding rule as setLeftInfo.
            if ("".equals(info)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBottomInfo(CharSequence info) {
        if (bottomInfoView != null) {
            bottomInfoView.setText(info);
            if ("".equals(info)) {
                bottomInfoView.setVisibility(View.GONE);
            } else {
                bottomInfoView.setVisibility(View.VISIBLE);
            }
        }
    }

    void refreshDelayed(DownloadInfo info) {
        if (info != null && host != null) {
            // Posts a DownloadUpdateRunnable for this info after 1000 ms; without info or host
            // nothing is posted.
            host.postDelayed(new DownloadUpdateRunnable(this, info), 1000);
        }
    }

    @Override
    public void onDownloadCreated(DownloadInfo downloadInfo) {
    }

    @Override
    public void onDownloadStateChanged(long[] ids, final int state) {
        // Only the first id in the batch is compared, so a change for appInfo listed later in the
        // array is not acted on.
        if (host != null && appInfo != null && ids.length > 0 && ids[0] == appInfo.getAid()) {
            // 状态变化
            host.post(new BattleStatusRunnable(this,  state));
        }
    }

    @Override
    public void onDownloadProgressed(long downloadId, long progress, long filesize) {
        if (host != null && appInfo != null && downloadId == appInfo.getAid()) {
            // Progress and file size are not passed on; the runnable receives only the download
            // id.
            host.post(new DownloadProgressRunnable(this, downloadId));
        }
    }

    @Override
    public void onDownloadDeleted(long[] longs) {
    }
}
