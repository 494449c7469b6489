/*
 * Handles a tap in the share dialog. It closes the dialog, looks up the tapped AppShareInfo by
 * position and branches on its index. Index 0 sends the share text and URL to the chosen app
 * through a SEND intent and watches the SMS content URI. Indices 3 and 4 share to WeChat and 2 and
 * 6 to QQ through HighPriorityTaskQueue, while 1 starts Weibo authorization. When a target is not
 * checked, dialog 15 is shown with its name and package instead. Each handled index then records a
 * SHARE_ACTION event.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.WebPageBaseActivity;
import com.azyx.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;

import java.util.Vector;

public class ShareItemClickListener3 implements AdapterView.OnItemClickListener{
	
	final WebPageBaseActivity activity;
	/**
	 * Holds the AppShareInfo entries in list order. The tapped position indexes it directly, so it
	 * must match the adapter's order.
	 */
	final Vector shareInfos;

	public ShareItemClickListener3(WebPageBaseActivity webpagebaseactivity, Vector vector)
	{
		super();
		activity = webpagebaseactivity;
		shareInfos = vector;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		WebPageBaseActivity.getShareDialog(activity).dismiss();
		Bundle bundle = new Bundle();
		// The Weibo authing flag is reset on every tap and set again only when the Weibo branch
		// starts authorization.
		WebPageBaseActivity.setWeiboAuthing(activity, false);
		AppShareInfo appshareinfo = (AppShareInfo)shareInfos.get(i);
		if(appshareinfo.getIndex() == 0)
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SEND");
			intent.setType("text/plain");
			// The share text and URL are joined with no separator. The same string goes into both
			// EXTRA_TEXT and sms_body, so SMS apps receive it too.
			String shareText = WebPageBaseActivity.getShareText(activity) + WebPageBaseActivity.getShareUrl(activity);
			intent.putExtra("android.intent.extra.TEXT", shareText);
			intent.putExtra("sms_body", shareText);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// Setting the component makes this an explicit intent, so it opens the activity named
			// by the entry's ResolveInfo directly.
			intent.setComponent(new ComponentName(appshareinfo.getResolveInfo().activityInfo.packageName, appshareinfo.getResolveInfo().activityInfo.name));
			activity.startActivity(intent);
			WebPageBaseActivity.setShareType(0);
			// After the launch, share type 0 is stored and an SmsObserver is registered on
			// ShareResultHub.SMS_URI, including its descendants.
			activity.getContentResolver().registerContentObserver(ShareResultHub.SMS_URI, true, new SmsObserver(activity));
		} 
		else if(appshareinfo.getIndex() == 3 || appshareinfo.getIndex() == 4)
		{
			// Index 3 and index 4 both queue the WeChat share, and both use the WeChat name in the
			// dialog.
			if(appshareinfo.isChecked())
				HighPriorityTaskQueue.execute(new WeixinShareRunnable2(this, appshareinfo));
			else
			{
				bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weixin_name));
				bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mm");
				activity.showDialogSafe(15, bundle);
			}
		} 
		else if(appshareinfo.getIndex() == 1)
		{
			boolean weiboSupported;
			if(appshareinfo.isChecked())
			{
				// The Weibo config is loaded from AppPrefs only on first use and is then kept on
				// the activity.
				if(WebPageBaseActivity.getWeiboConfig(activity) == null)
					WebPageBaseActivity.setWeiboConfig(activity, AppPrefs.getInstance(activity).loadSinaShareConfig());
				// Any exception while creating the API or checking support is logged and treated
				// as unsupported.
				try
				{
					WebPageBaseActivity.setWeiboShareApi(activity, WeiboShareSDK.createWeiboAPI(activity, WebPageBaseActivity.getWeiboConfig(activity).getModel()));
					weiboSupported = WebPageBaseActivity.getWeiboShareApi(activity).isWeiboAppSupportAPI();
				}
				catch(Exception exception)
				{
					Logger.e("Weibo Environment Not support!");
					weiboSupported = false;
				}
				// The unsupported case records WEIBO_SHARE 2 and passes SHARE_WEIBO_ERROR 2 to
				// dialog 15. The unchecked case below passes error 1, so the dialog can tell the
				// two apart.
				if(weiboSupported)
				{
					// The app is registered before the authing flag is set and authorization
					// starts.
					WebPageBaseActivity.getWeiboShareApi(activity).registerApp();
					WebPageBaseActivity.setWeiboAuthing(activity, true);
					WebPageBaseActivity.authorizeWeibo(activity, appshareinfo);
				} else
				{
					BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("WEIBO_SHARE", 2);
					bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weibo_name));
					bundle.putString("EXTRA_SHARE_APP_PKG", "com.sina.weibo");
					bundle.putInt("SHARE_WEIBO_ERROR", 2);
					activity.showDialogSafe(15, bundle);
				}
			} else
			{
				bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_weibo_name));
				bundle.putString("EXTRA_SHARE_APP_PKG", "com.sina.weibo");
				bundle.putInt("SHARE_WEIBO_ERROR", 1);
				activity.showDialogSafe(15, bundle);
			}
		} 
		else if(appshareinfo.getIndex() == 2 || appshareinfo.getIndex() == 6)
			if(appshareinfo.isChecked())
			{
				DeviceInfo2 deviceinfo = AppPrefs.getInstance(activity).loadQqzoneShareConfig();
				// The Tencent instance is created once, from the QQ-zone config's model, and then
				// reused. The config itself is still loaded on every tap.
				if(WebPageBaseActivity.getTencentApi(activity) == null)
					WebPageBaseActivity.setTencentApi(activity,Tencent.createInstance(deviceinfo.getModel(), activity.getApplicationContext()));
				HighPriorityTaskQueue.execute(new QqShareRunnable3(this, appshareinfo));
			} else
			{
				bundle.putString("EXTRA_SHARE_APP_NAME", activity.getThemeString(R.string.share_qq_name));
				bundle.putString("EXTRA_SHARE_APP_PKG", "com.tencent.mobileqq");
				activity.showDialogSafe(15, bundle);
			}
		// Event codes by index: 1→6, 2→4, 6→5, 4→2, 3→3, 0→7. An index outside these, such as 5,
		// only dismisses the dialog.
		if(appshareinfo.getIndex() == 1)
			BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_ACTION", 6);
		else if(appshareinfo.getIndex() == 2)
			BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_ACTION", 4);
		else if(appshareinfo.getIndex() == 6)
			BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_ACTION", 5);
		else if(appshareinfo.getIndex() == 4)
			BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_ACTION", 2);
		else if(appshareinfo.getIndex() == 3)
			BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_ACTION", 3);
		else if(appshareinfo.getIndex() == 0)
			BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_ACTION", 7);
	}
}
