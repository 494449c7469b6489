/*
 * Assembles the share channels offered on web and app detail pages. buildShareTargets checks each
 * channel bit in AppPrefs in a fixed order and appends one AppShareInfo per enabled channel,
 * marked by whether its client is installed. run() builds that list and posts it to the web page's
 * share dialog. The entries' indexes are the values ShareItemClickListener switches on.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.WebPageBaseActivity;
import com.azyx.R;

import java.util.List;
import java.util.Vector;

/**
 * Builds the share targets of a web page from the channel bits enabled in settings, then posts the
 * list to the page's share dialog.
 */
public class ShareTargetLoader implements Runnable {

    final WebPageBaseActivity activity;

    public ShareTargetLoader(WebPageBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Vector targets = buildShareTargets(activity);
        activity.post(new Runnable() {
            public void run() {
                WebPageBaseActivity.buildShareDialog(activity, targets);
            }
        });
    }

    /**
     * Channel bits: 1 WeChat friend, 2 WeChat moments, 4 QQ friend, 8 QZone, 16 Weibo, 32 SMS. The
     * entry's index is the share type the click listeners switch on (3, 4, 6, 2, 1, 0); it is
     * checked when its client is installed.
     */
    static Vector buildShareTargets(MarketActivity activity) {
        AppPrefs settings = AppPrefs.getInstance(activity);
        AppManager appManager = AppManager.getInstance(activity);
        Vector targets = new Vector();
        boolean weixin = appManager.isInstalled("com.tencent.mm");
        // QQ counts as installed if either of the two QQ packages is present. It is checked once
        // for both QQ entries.
        boolean qq = appManager.isInstalled("com.tencent.mobileqq") || appManager.isInstalled("com.tencent.qqlite");
        if (settings.isShareChannelEnabled(1)) {
            // The list follows the order of these checks. For example, with bits 1 and 16 enabled,
            // WeChat installed and Weibo missing, the result is [index 3 checked, index 1
            // unchecked].
            targets.add(createTarget(activity.getThemeString(R.string.weixin_friend_title), 3, weixin,
                    settings.loadWeixinShareConfig().getCarrier()));
        }
        if (settings.isShareChannelEnabled(2)) {
            targets.add(createTarget(activity.getThemeString(R.string.weixin_friend_circle_title), 4, weixin,
                    settings.loadWeixinShareConfig().getChannel()));
        }
        if (settings.isShareChannelEnabled(4)) {
            targets.add(createTarget(activity.getThemeString(R.string.qqfriend_title), 6, qq,
                    settings.loadQqzoneShareConfig().getCarrier()));
        }
        if (settings.isShareChannelEnabled(8)) {
            targets.add(createTarget(activity.getThemeString(R.string.qqzone_title), 2, qq,
                    settings.loadQqzoneShareConfig().getChannel()));
        }
        if (settings.isShareChannelEnabled(16)) {
            targets.add(createTarget(activity.getThemeString(R.string.weibo_title), 1,
                    appManager.isInstalled("com.sina.weibo"), settings.loadSinaShareConfig().getCarrier()));
        }
        if (settings.isShareChannelEnabled(32)) {
            // The recipient only serves to find the SMS apps; this intent is never started.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // Any smsto recipient would do here, because the intent is only used for
            // queryIntentActivities.
            intent.setData(Uri.parse("smsto://1000"));
            List list = activity.getPackageManager().queryIntentActivities(intent, 0);
            for (int i = 0; list != null && i < list.size(); i++) {
                ResolveInfo resolve = (ResolveInfo) list.get(i);
                // The first system app that answers SMSTO wins, and third-party SMS apps are
                // passed over. If none of the answering apps is a system app, no SMS entry is
                // added.
                if (resolve.activityInfo != null
                        && (resolve.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // The SMS entry is always checked and has no label. Its title is the SMS app's
                    // own label, and its ResolveInfo is kept for the explicit launch.
                    AppShareInfo sms = createTarget(
                            resolve.activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString(),
                            0, true, null);
                    sms.setResolveInfo(resolve);
                    targets.add(sms);
                    break;
                }
            }
        }
        return targets;
    }

    private static AppShareInfo createTarget(String title, int index, boolean installed, String label) {
        AppShareInfo target = new AppShareInfo();
        // The shown title is stored through setPackageName. label holds the channel's config
        // string, which is null for SMS.
        target.setPackageName(title);
        target.setIndex(index);
        target.setChecked(installed);
        target.setLabel(label);
        return target;
    }
}
