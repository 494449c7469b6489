/*
 * Progress panel inside the force-update dialog. It registers itself with DownloadManager2 when
 * constructed. It keeps only events whose first or only id matches the update's aid, and posts
 * them to the dialog as small Runnables. createView inflates the panel and picks one of two
 * layouts: downloading, with a progress bar and size and speed text, or complete, with the file
 * size and the positive button. Once a download is seen in state 1, a refresh task posted every
 * second keeps the speed text and bar current until the state changes or the dialog finishes.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.MarketForceUpdateDialog;
import com.azyx.R;

public class DownloadProgressView
implements DownloadListener
{
  private DownloadProgressBar progressBar;
  private RelativeLayout progressLayout;
  /**
   * Receives onSuccess or onFailed from DownloadStateTask; it may be null, and then those events
   * are dropped.
   */
  StatusListener2 listener;
  private LinearLayout downloadedLayout;
  private RelativeLayout secondLayout;
  /**
   * Package-visible so UpdateDownloadedTextTask can write the speed text into it directly.
   */
  TextView rightInfoView;
  final MarketForceUpdateDialog dialog;
  private TextView leftInfoView;
  private TextView titleView;
  private TextView sizeView;
  private TextView bottomInfoView;

  /**
   * Static bridges that let the task classes reach the private scheduleRefresh and
   * updateProgressInfo methods.
   */
  static void callScheduleRefresh(DownloadProgressView view, DownloadInfo info)
  {
    view.scheduleRefresh(info);
  }

  static void callUpdateProgressInfo(DownloadProgressView view, DownloadInfo info)
  {
    view.updateProgressInfo(info);
  }

  /**
   * Registering in the constructor means events can arrive before createView has built the
   * widgets, which is why the setters check for null views.
   */
  public DownloadProgressView(MarketForceUpdateDialog dialog)
  {
    this.dialog = dialog;
    registerListener();
  }

  public void registerListener()
  {
    DownloadManager2.getInstance(this.dialog).addDownloadListener(this);
  }

  public void unregisterListener()
  {
    // Pairs with registerListener; without it the download manager keeps this listener and the
    // dialog it holds.
    DownloadManager2.getInstance(this.dialog).removeDownloadListener(this);
  }

  public void setListener(StatusListener2 listener)
  {
    this.listener = listener;
  }

  /**
   * Does nothing if the dialog has no update info yet. The push info goes along as extra text, and
   * the two flags are passed as false.
   */
  public void startDownload()
  {
    if (MarketForceUpdateDialog.getUpdateInfo(dialog) != null)
    {
      TextHolder extra = new TextHolder();
      extra.setText(MarketForceUpdateDialog.getPushInfo(dialog));
      DownloadManager2.getInstance(this.dialog).downloadApp(this.dialog, MarketForceUpdateDialog.getUpdateInfo(this.dialog), new EmptyDownloadListener(this), extra, false, false);
    }
  }

  public View createView()
  {
    RelativeLayout contentView = (RelativeLayout)this.dialog.inflate(R.layout.download_plugin_content);
    if (contentView != null)
    {
      // For example, with a density of 2.0, dip2px(5) gives 10 px on the left, right and bottom.
      contentView.setPadding(this.dialog.dip2px(5.0F), 0, this.dialog.dip2px(5.0F), this.dialog.dip2px(5.0F));
      this.titleView = ((TextView)contentView.findViewById(R.id.txt_title));
      this.leftInfoView = ((TextView)contentView.findViewById(R.id.txt_left_info));
      this.leftInfoView.setEllipsize(TextUtils.TruncateAt.END);
      this.rightInfoView = ((TextView)contentView.findViewById(R.id.txt_right_info));
      this.bottomInfoView = ((TextView)contentView.findViewById(R.id.txt_bottom_info));
      // The bottom info line is never used by this panel, so it stays hidden.
      this.bottomInfoView.setVisibility(View.GONE);
      this.titleView.setSingleLine(false);
      this.titleView.setText(R.string.dlg_msg_new_marketversion_downloading);
      this.titleView.setVisibility(View.VISIBLE);
      this.secondLayout = ((RelativeLayout)contentView.findViewById(R.id.lay_second));
      // The cast assumes the second row sits inside a LinearLayout in the inflated layout.
      LinearLayout.LayoutParams secondLayoutParams = (LinearLayout.LayoutParams)this.secondLayout.getLayoutParams();
      secondLayoutParams.topMargin = this.dialog.dip2px(5.0F);
      this.secondLayout.setLayoutParams(secondLayoutParams);
      this.progressLayout = ((RelativeLayout)contentView.findViewById(R.id.lay_progress));
      // The bar is created in code and added into the progress container, filling its width, with
      // its own percentage text turned off.
      this.progressBar = new DownloadProgressBar(this.dialog);
      this.progressBar.setTrackResource(R.drawable.bg_progress_bottom);
      this.progressBar.setProgressResource(R.drawable.bg_progress_blue);
      this.progressBar.setTextVisible(false);
      RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      this.progressLayout.addView(this.progressBar, progressParams);
      this.downloadedLayout = ((LinearLayout)contentView.findViewById(R.id.ll_downloaded));
      this.sizeView = ((TextView)contentView.findViewById(R.id.txt_app_size));
      // If the dialog has already downloaded the update, or downloaded it silently, the panel
      // opens straight in the complete layout and the manager is told to update the download
      // record.
      if ((MarketForceUpdateDialog.isDownloaded(this.dialog)) || (MarketForceUpdateDialog.isSilentDownloaded(this.dialog)))
      {
        showDownloadComplete();
        DownloadManager2.getInstance(this.dialog).updateDownloadForUpdate(MarketForceUpdateDialog.getUpdateInfo(this.dialog));
        return contentView;
      }
      // Reached only when the view was inflated and no finished download was found.
      showDownloading();
    }
    return contentView;
  }

  public void showDownloadComplete()
  {
    setRightInfo("");
    // Assumes update info is present. The size comes from the update info, not from a download
    // record.
    String sizeText = SizeFormatter.formatFileSize(MarketForceUpdateDialog.getUpdateInfo(this.dialog).getFileSize());
    setLeftInfo("");
    setProgress(0, false);
    this.secondLayout.setVisibility(View.GONE);
    this.progressLayout.setVisibility(View.GONE);
    this.downloadedLayout.setVisibility(View.VISIBLE);
    this.sizeView.setText(sizeText);
    setTitle(this.dialog.getString(R.string.dlg_msg_new_marketversion_download_complete));
    // In the complete state only the positive button shows. showDownloading reverses this and
    // shows only the negative one.
    this.dialog.getDialogView().setPositiveVisible(true);
    this.dialog.getDialogView().setNegativeVisible(false);
  }

  /**
   * Progress is restored only for a download in state 1;
   * otherwise the bar starts at 0.
   */
  public void showDownloading()
  {
      setRightInfo("");
      setLeftInfo("");
      this.secondLayout.setVisibility(View.VISIBLE);
      this.progressLayout.setVisibility(View.VISIBLE);
      this.downloadedLayout.setVisibility(View.GONE);
      // Without update info, or without a matching download in state 1, the bar resets to 0 and
      // the size and speed text stay empty.
      if (MarketForceUpdateDialog.getUpdateInfo(this.dialog) != null)
      {
          DownloadInfo info = DownloadManager2.getInstance(this.dialog).getDownloadById(MarketForceUpdateDialog.getUpdateInfo(this.dialog).getAid());
          if ((info != null) && (info.getState() == 1))
          {
              // The manager turns the bytes downloaded into a fraction, which is scaled here to a
              // whole percent; for example 0.437 becomes 43.
              float fraction = DownloadManager2.getInstance(this.dialog).getDownloadProgress(info.getBytesDownloaded());
              setProgress((int)(100.0F * fraction), false);
              // This also starts the once-a-second refresh chain for the download being resumed.
              updateProgressInfo(info);
          }
          else
          {
              setProgress(0, false);
          }
      }
      else
      {
          setProgress(0, false);
      }
      setTitle(this.dialog.getString(R.string.dlg_msg_new_marketversion_downloading));
      this.dialog.getDialogView().setPositiveVisible(false);
      this.dialog.getDialogView().setNegativeVisible(true);
  }

    /**
     * Schedules the next refresh, then writes "downloaded/total" into the left text. For example,
     * a fraction of 0.25 of a 4,000,000-byte file formats 1,000,000 bytes as the downloaded part.
     */
    private void updateProgressInfo(DownloadInfo info)
    {
        scheduleRefresh(info);
        String totalSize = SizeFormatter.formatFileSize(info.getFileSize());
        float fraction = DownloadManager2.getInstance(this.dialog).getDownloadProgress(info.getBytesDownloaded());
        String downloadedSize = SizeFormatter.formatSize((int)(fraction * info.getFileSize()), true);
        setLeftInfo(downloadedSize + "/" + totalSize);
    }
  //下载进度
  public void setProgress(int progress, boolean animate) {
        // Before createView has run there is no bar, so calls from early events are ignored.
        if (this.progressBar == null)
        {
            return;
        }
        // Animation is used only when progress moves forward; a lower value jumps straight there.
        if (progress < this.progressBar.getProgress())
            animate = false;
        this.progressBar.setProgress(progress, animate);
    }

  public void setLeftInfo(CharSequence text)
  {
    if (this.leftInfoView != null)
    {
      this.leftInfoView.setText(text);
      // An empty string hides the left text so it takes no room; any other text, null included,
      // makes it visible.
      if ("".equals(text))
        this.leftInfoView.setVisibility(View.GONE);
      else
        this.leftInfoView.setVisibility(View.VISIBLE);
    }
  }

  public void setRightInfo(CharSequence text)
  {
    // Unlike the other setters, this one never changes visibility.
    if (this.rightInfoView != null)
        this.rightInfoView.setText(text);
  }

  public void setTitle(CharSequence title)
  {
    if (this.titleView != null)
    {
      this.titleView.setText(title);
      // Same rule as setLeftInfo: an empty title hides the view, anything else shows it.
      if ("".equals(title))
        this.titleView.setVisibility(View.GONE);
      else
        this.titleView.setVisibility(View.VISIBLE);
    }
  }

  private void scheduleRefresh(DownloadInfo info) {
        if (info == null)
            return;
        // Posted through the dialog with a one-second delay. UpdateDownloadedTextTask calls back
        // here to keep repeating.
        this.dialog.postDelayed(new UpdateDownloadedTextTask(this, info), 1000L);
    }

  public void onDownloadCreated(DownloadInfo info)
  {
  }

  /**
   * Only the first id in the array is compared with the update's aid; an empty array is ignored.
   */
  public void onDownloadStateChanged(long[] ids, int state)
  {
    if (MarketForceUpdateDialog.getUpdateInfo(this.dialog) != null)
    {
       boolean hasIds = ids.length > 0;
        if (!hasIds)
            return;
        if (ids[0] == MarketForceUpdateDialog.getUpdateInfo(this.dialog).getAid())
            this.dialog.post(new DownloadStateTask(this, state));
    }
  }

  public void onDownloadProgressed(long downloadId, long downloadedbytes, long totalbytes)
  {
    if (MarketForceUpdateDialog.getUpdateInfo(this.dialog) != null)
    {
      // Progress events for other downloads are dropped. The byte counts passed in are not used;
      // the task reads them again by id.
      boolean isUpdate = downloadId == MarketForceUpdateDialog.getUpdateInfo(this.dialog).getAid();
        if (!isUpdate)
            return;
        this.dialog.post(new DownloadProgressTask2(this, downloadId));
     }
  }

  public void onDownloadDeleted(long[] ids)
  {
    if (MarketForceUpdateDialog.getUpdateInfo(this.dialog) != null)
    {
      boolean hasIds = ids.length > 0;
      if (!hasIds)
        return;
       // Deleting the update download triggers DownloadDeletedTask2, which shows the downloading
       // layout and starts the download again.
       if (ids[0] == MarketForceUpdateDialog.getUpdateInfo(this.dialog).getAid())
        this.dialog.post(new DownloadDeletedTask2(this));
    }
  }

}
