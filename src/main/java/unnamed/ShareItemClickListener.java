/*
 * Turns a tap on one share target into the share for that channel, or into an install prompt when
 * the channel's client is missing. Dialog 14 is dismissed first. The AppShareInfo at the tapped
 * position then chooses the branch through its index. Work that talks to a share SDK is passed to
 * TaskExecutor, and the tap itself returns at once. The activity's static accessors hold the state
 * that carries over from one tap to the next: the Weibo config and API, the Tencent instance, and
 * the auth-pending flags.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;

import java.util.Vector;

/**
 * Handles a tapped share target of the app detail page by its index: a checked (installed) target
 * starts that share, an unchecked one opens dialog 15 with the app to install. Each tap records
 * one SHARE_5400 event.
 */
public class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final AppDetailsActivity activity;
    final Vector shareList;

    public ShareItemClickListener(AppDetailsActivity activity, Vector shareList) {
        this.activity = activity;
        this.shareList = shareList;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.dismissDialogSafe(14);
        // position indexes shareList directly, so the list must be in the same order as the
        // entries the dialog shows.
        final AppShareInfo info = (AppShareInfo) shareList.get(position);
        Bundle bundle = new Bundle();
        switch (info.getIndex()) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String text = AppDetailsActivity.getShareText(activity, false, 0);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The text goes into both extras: EXTRA_TEXT for the ACTION_SEND receiver and
                // sms_body, the extra that SMS composers conventionally read.
                intent.putExtra("sms_body", text);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Only the SMS entry built in ShareTargetLoader.buildShareTargets carries a
                // ResolveInfo. This explicit component therefore sends the intent straight to the
                // system SMS app found there, not through a chooser.
                intent.setComponent(new ComponentName(info.getResolveInfo().activityInfo.packageName,
                        info.getResolveInfo().activityInfo.name));
                activity.startActivity(intent);
                // The observer reports the share as done once the message shows in the outbox.
                activity.getContentResolver().registerContentObserver(ShareResultHub.SMS_URI, true, new SmsObserver(activity));
                break;
            }
            case 3:
            case 4:
                if (info.isChecked()) {
                    // The WeChat share is run by TaskExecutor rather than in this click handler.
                    TaskExecutor.execute(new Runnable() {
                        public void run() {
                            AppDetailsActivity.shareToWeixin(activity, info);
                        }
                    });
                } else {
                    bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weixin_name));
                    bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mm");
                    activity.showDialogSafe(15, bundle);
                }
                break;
            case 1:
                bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weibo_name));
                bundle.putString("EXTRA_SHARE_APP_PKG", "com.sina.weibo");
                if (!info.isChecked()) {
                    // Code 1 marks a client that is not installed. Code 2, further down, marks an
                    // installed client whose API could not be created or checked.
                    bundle.putInt("SHARE_WEIBO_ERROR", 1);
                    activity.showDialogSafe(15, bundle);
                    break;
                }
                // The Sina config is loaded from AppPrefs only on the first Weibo tap. Later taps
                // reuse the copy held by the activity.
                if (AppDetailsActivity.getShareConfig(activity) == null) {
                    AppDetailsActivity.setShareConfig(activity, AppPrefs.getInstance(activity).loadSinaShareConfig());
                }
                // Any exception while creating the API or checking support counts as unsupported.
                boolean supported = false;
                try {
                    AppDetailsActivity.setWeiboApi(activity, WeiboShareSDK.createWeiboAPI(activity,
                            AppDetailsActivity.getShareConfig(activity).getModel()));
                    supported = AppDetailsActivity.getWeiboApi(activity).isWeiboAppSupportAPI();
                } catch (Exception e) {
                    Logger.error("Weibo Environment Not support!");
                }
                if (supported) {
                    // The app is registered and the pending flag is set here, before the task is
                    // queued, so both are already in place when authorizeWeibo runs.
                    AppDetailsActivity.getWeiboApi(activity).registerApp();
                    AppDetailsActivity.setWeiboAuthPending(activity, true);
                    TaskExecutor.execute(new Runnable() {
                        public void run() {
                            AppDetailsActivity.authorizeWeibo(activity, info);
                        }
                    });
                } else {
                    bundle.putInt("SHARE_WEIBO_ERROR", 2);
                    activity.showDialogSafe(15, bundle);
                }
                break;
            case 2:
            case 6:
                if (info.isChecked()) {
                    // The Tencent instance is created once from the QZone config and then reused
                    // on later QQ and QZone taps.
                    if (AppDetailsActivity.getTencent(activity) == null) {
                        AppDetailsActivity.setTencent(activity, Tencent.createInstance(
                                AppPrefs.getInstance(activity).loadQqzoneShareConfig().getModel(),
                                activity.getApplicationContext()));
                    }
                    // The flag is set before the task is queued, so it is already true when
                    // shareToQzone runs.
                    AppDetailsActivity.setQqAuthPending(activity, true);
                    TaskExecutor.execute(new Runnable() {
                        public void run() {
                            AppDetailsActivity.shareToQzone(activity, info);
                        }
                    });
                } else {
                    bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_qq_name));
                    bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mobileqq");
                    activity.showDialogSafe(15, bundle);
                }
                break;
            // Index 5, or any other index not handled above, returns without recording an event.
            default:
                return;
        }
        // Event codes by index, as on the other share screens: 1→6, 2→4, 6→5, 4→2, 3→3, 0→7.
        int[] events = { 7, 6, 4, 3, 2, 0, 5 };
        // Only indexes 0 to 4 and 6 reach this line, and all of them fall inside the array's seven
        // slots. For example, a QZone tap (index 2) records 4.
        BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_5400", events[info.getIndex()]);
    }
}
