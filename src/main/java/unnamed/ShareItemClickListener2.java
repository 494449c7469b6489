/*
 * Click handler for the invite share list that dispatches on the entry's index rather than its
 * row. Indexes 3/4 (Weixin), 2/6 (Tencent), 1 (Weibo) and 0 (SMS) are handled. For the first three
 * channels, a checked entry queues a share task on HighPriorityTaskQueue. An unchecked one opens
 * dialog 6 with the app's name and package in a Bundle, which DismissDialogListener later closes.
 * Index 0 starts the chosen SMS activity directly and watches the SMS provider for changes. Each
 * handled index also records a SHARE_INVITE event with its own code.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.azyx.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;

import java.util.Vector;

public class ShareItemClickListener2 implements AdapterView.OnItemClickListener {

    final InviteInstallAnzhiActivity activity;
    /**
     * Raw Vector of AppShareInfo, indexed by the clicked adapter position. It must stay aligned
     * with the rows the list shows.
     */
    final Vector shareList;

    public ShareItemClickListener2(InviteInstallAnzhiActivity activity, Vector shareList) {
        this.activity = activity;
        this.shareList = shareList;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        boolean weiboSupported;
        Bundle bundle = new Bundle();
        // A position past the end of the Vector throws here, before any branch runs.
        AppShareInfo shareInfo = (AppShareInfo) shareList.get(position);
        switch (shareInfo.getIndex()) {
            case 0:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                // The same text goes in both the standard EXTRA_TEXT and the sms_body extra, so
                // messaging apps that read either field get the invite.
                String cnt = InviteInstallAnzhiActivity.getShareContent(activity, false, 0);
                intent.putExtra("android.intent.extra.TEXT", cnt);
                intent.putExtra("sms_body", cnt);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The component comes from the ResolveInfo that ShareListLoader stored for index
                // 0. Without it, getResolveInfo() would be null and this line would throw.
                intent.setComponent(new ComponentName(shareInfo.getResolveInfo().activityInfo.packageName, shareInfo.getResolveInfo().activityInfo.name));
                activity.startActivity(intent);
                // A new SmsObserver is registered on ShareResultHub.SMS_URI, including
                // descendants, on every click of this entry.
                activity.getContentResolver().registerContentObserver(ShareResultHub.SMS_URI, true, new SmsObserver(activity));
                break;
            case 3:
                // ShareListLoader sets checked only when the matching app package is installed.
                // Here it decides between sharing and showing the missing-app dialog.
                if (shareInfo.isChecked()) {
                    HighPriorityTaskQueue.execute(new WeixinShareTask(this, shareInfo));
                } else {
                    bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weixin_name));
                    bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mm");
                    activity.showDialogSafe(6, bundle);
                }
                break;
            case 4:
                if (shareInfo.isChecked()) {
                    HighPriorityTaskQueue.execute(new WeixinShareRunnable(this, shareInfo));
                } else {
                    bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weixin_name));
                    bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mm");
                    activity.showDialogSafe(6, bundle);
                }
                break;
            case 1:
                if (shareInfo.isChecked()) {
                    // The Weibo config is loaded from settings once and cached on the activity;
                    // later clicks reuse it.
                    if (InviteInstallAnzhiActivity.getShareConfig(activity) == null) {
                        InviteInstallAnzhiActivity.setShareConfig(activity, InviteInstallAnzhiActivity.getSettings(activity).loadSinaShareConfig());
                    }
                    // Stays false if creating the API or the support check throws. An installed
                    // but unsupported client then follows the same path as a failure.
                    weiboSupported = false;
                    try {
                        // The API object is stored on the activity so the Weibo sender runnables
                        // can read it through getWeiboShareApi.
                        InviteInstallAnzhiActivity.setWeiboShareApi(activity, WeiboShareSDK.createWeiboAPI(activity, InviteInstallAnzhiActivity.getShareConfig(activity).getModel()));
                        weiboSupported = InviteInstallAnzhiActivity.getWeiboShareApi(activity).isWeiboAppSupportAPI();
                    } catch (Exception e) {
                        Logger.error("Weibo Environment Not support!");
                    }
                    if (weiboSupported) {
                        InviteInstallAnzhiActivity.getWeiboShareApi(activity).registerApp();
                        HighPriorityTaskQueue.execute(new WeiboShareSuccessRunnable(this, shareInfo));
                        // WEIBO_SHARE is recorded only on this supported path, in addition to the
                        // SHARE_INVITE event below.
                        BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("WEIBO_SHARE", 2);
                    } else {
                        bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weibo_name));
                        bundle.putString("EXTRA_SHARE_APP_PKG", "com.sina.weibo");
                        // Error code 2 marks an installed client whose API could not be created or
                        // is not supported.
                        bundle.putInt("SHARE_WEIBO_ERROR", 2);
                        activity.showDialogSafe(6, bundle);
                    }
                } else {
                    bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weibo_name));
                    bundle.putString("EXTRA_SHARE_APP_PKG", "com.sina.weibo");
                    // Error code 1 marks a Weibo entry that was not checked, meaning the package
                    // was not found by ShareListLoader.
                    bundle.putInt("SHARE_WEIBO_ERROR", 1);
                    activity.showDialogSafe(6, bundle);
                }
                break;
            case 2:
                // The app id is the QQ-zone config's model turned into a string by concatenation.
                // The Tencent instance is created even when the entry is unchecked and only the
                // dialog is shown.
                Tencent qzoomShare = Tencent.createInstance("" + InviteInstallAnzhiActivity.getSettings(activity).loadQqzoneShareConfig().getModel(), activity);
                if (shareInfo.isChecked()) {
                    HighPriorityTaskQueue.execute(new QqShareRunnable2(this, shareInfo, qzoomShare));
                } else {
                    bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_qq_name));
                    bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mobileqq");
                    activity.showDialogSafe(6, bundle);
                }
                break;
            case 6:
                Tencent qzoomShare2 = Tencent.createInstance("" + InviteInstallAnzhiActivity.getSettings(activity).loadQqzoneShareConfig().getModel(), activity);
                if (shareInfo.isChecked()) {
                    HighPriorityTaskQueue.execute(new QqShareRunnable(this, shareInfo, qzoomShare2));
                } else {
                    bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_qq_name));
                    bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mobileqq");
                    activity.showDialogSafe(6, bundle);
                }
                break;
            // Any other index, such as 5, does nothing and records no event below.
            default:
        }
        // Each handled index maps to its own event code: 1→6, 2→4, 6→5, 4→2, 3→3, 0→7. These run
        // after the switch whatever branch was taken, including the missing-app dialog.
        if (shareInfo.getIndex() == 1) {
            BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_INVITE", 6);
        } else if (shareInfo.getIndex() == 2) {
            BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_INVITE", 4);
        } else if (shareInfo.getIndex() == 6) {
            BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_INVITE", 5);
        } else if (shareInfo.getIndex() == 4) {
            BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_INVITE", 2);
        } else if (shareInfo.getIndex() == 3) {
            BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_INVITE", 3);
        } else if (shareInfo.getIndex() == 0) {
            BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_INVITE", 7);
        }
    }
}
