/*
 * Builds the invite screen's share entries from the enabled channel bits in settings, then posts
 * ShareListApplier to show them. Bits 1, 2, 4, 8, 16 and 32 are checked in that order and map to
 * indexes 3, 4, 6, 2, 1 and 0. The order of these checks is the order of rows, which
 * ShareItemClickListener2 reads by position. Each app entry is marked checked when its package is
 * installed, which the click handler uses to choose between sharing and a missing-app dialog.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.azyx.R;

import java.util.List;
import java.util.Vector;

public class ShareListLoader implements Runnable {

    final InviteInstallAnzhiActivity activity;

    public ShareListLoader(InviteInstallAnzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list is replaced, not cleared, so each run starts from an empty Vector and entries
        // never pile up across runs.
        InviteInstallAnzhiActivity.setShareInfos(activity, new Vector());
        // Shared by all blocks; each enabled channel assigns a fresh AppShareInfo before use.
        AppShareInfo appInfo = null;
        if (InviteInstallAnzhiActivity.getSettings(activity).isShareChannelEnabled(1)) {
            appInfo = new AppShareInfo();
            // Left unchecked when the package is absent; the click handler then shows the
            // missing-app dialog instead of sharing.
            if (InviteInstallAnzhiActivity.getAppManager(activity).isInstalled("com.tencent.mm")) {
                appInfo.setChecked(true);
            }
            // The packageName field is given a theme title string here, not a package id. Index 0
            // entries get an app label instead.
            appInfo.setPackageName(activity.getThemeString(R.string.weixin_friend_title));
            appInfo.setIndex(3);
            // The label comes from the Weixin config's carrier; the next entry from the same
            // config uses its channel value instead.
            appInfo.setLabel(InviteInstallAnzhiActivity.getSettings(activity).loadWeixinShareConfig().getCarrier());
            InviteInstallAnzhiActivity.getShareInfos(activity).add(appInfo);
        }

        if (InviteInstallAnzhiActivity.getSettings(activity).isShareChannelEnabled(2)) {
            appInfo = new AppShareInfo();
            if (InviteInstallAnzhiActivity.getAppManager(activity).isInstalled("com.tencent.mm")) {
                appInfo.setChecked(true);
            }
            appInfo.setPackageName(activity.getThemeString(R.string.weixin_friend_circle_title));
            appInfo.setIndex(4);
            appInfo.setLabel(InviteInstallAnzhiActivity.getSettings(activity).loadWeixinShareConfig().getChannel());
            InviteInstallAnzhiActivity.getShareInfos(activity).add(appInfo);
        }

        if (InviteInstallAnzhiActivity.getSettings(activity).isShareChannelEnabled(4)) {
            appInfo = new AppShareInfo();
            // Either of the two Tencent packages is enough to mark the entry checked.
            if (InviteInstallAnzhiActivity.getAppManager(activity).isInstalled("com.tencent.mobileqq")
                    || InviteInstallAnzhiActivity.getAppManager(activity).isInstalled("com.tencent.qqlite")) {
                appInfo.setChecked(true);
            }

            appInfo.setPackageName(activity.getThemeString(R.string.qqfriend_title));
            appInfo.setIndex(6);
            appInfo.setLabel(InviteInstallAnzhiActivity.getSettings(activity).loadQqzoneShareConfig().getCarrier());
            InviteInstallAnzhiActivity.getShareInfos(activity).add(appInfo);
        }

        // For example, with only bits 8 and 16 enabled, the list holds two rows: index 2 at
        // position 0 and index 1 at position 1.
        if (InviteInstallAnzhiActivity.getSettings(activity).isShareChannelEnabled(8)) {
            appInfo = new AppShareInfo();
            if (InviteInstallAnzhiActivity.getAppManager(activity).isInstalled("com.tencent.mobileqq")
                    || InviteInstallAnzhiActivity.getAppManager(activity).isInstalled("com.tencent.qqlite")) {
                appInfo.setChecked(true);
            }
            appInfo.setPackageName(activity.getThemeString(R.string.qqzone_title));
            appInfo.setIndex(2);
            appInfo.setLabel(InviteInstallAnzhiActivity.getSettings(activity).loadQqzoneShareConfig().getChannel());
            InviteInstallAnzhiActivity.getShareInfos(activity).add(appInfo);
        }

        if (InviteInstallAnzhiActivity.getSettings(activity).isShareChannelEnabled(16)) {
            appInfo = new AppShareInfo();
            if (InviteInstallAnzhiActivity.getAppManager(activity).isInstalled("com.sina.weibo")) {
                appInfo.setChecked(true);
            }
            appInfo.setPackageName(activity.getThemeString(R.string.weibo_title));
            appInfo.setIndex(1);
            appInfo.setLabel(InviteInstallAnzhiActivity.getSettings(activity).loadSinaShareConfig().getCarrier());
            InviteInstallAnzhiActivity.getShareInfos(activity).add(appInfo);
        }

        // The SMS entry differs from the others: it is built from a resolved activity rather than
        // a package check, and it is always marked checked.
        if (InviteInstallAnzhiActivity.getSettings(activity).isShareChannelEnabled(32)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto://1000"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Lists activities that accept SENDTO for an smsto URI. An empty or null result adds
            // no SMS row.
            List list = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo resolve = (ResolveInfo) list.get(i);
                    if (resolve.activityInfo != null) {
                        ApplicationInfo info = resolve.activityInfo.applicationInfo;
                        // Only the first system app that handles SMS is offered
                        if ((info.flags & 1) != 0) {
                            appInfo = new AppShareInfo();
                            appInfo.setPackageName(info.loadLabel(activity.getPackageManager()).toString());
                            // The ResolveInfo is kept so the click handler can target this exact
                            // activity's component when index 0 is clicked.
                            appInfo.setResolveInfo(resolve);
                            appInfo.setChecked(true);
                            appInfo.setIndex(0);
                            InviteInstallAnzhiActivity.getShareInfos(activity).add(appInfo);
                            break;
                        }
                    }
                }
            }
        }
        // Posting happens after every channel is checked, so ShareListApplier sees the complete
        // list.
        activity.post(new ShareListApplier(this));
    }
}
