/*
 * Shows an invite screen with an optional QR code image and a grid of share targets, and builds
 * and sends invite text and links to WeChat, QQ, Qzone and Weibo. Share targets are told apart by
 * the AppShareInfo index: 1 Weibo, 2 Qzone, 3 WeChat chat, 4 WeChat circle, 6 QQ, and 0 uses the
 * SMS invite URL. buildShareContent is the common source of every message text and link. Package
 * install and removal events keep each entry's checked flag in step with its client, and image
 * load callbacks put the QR code into its view on the UI thread. The public static methods expose
 * private fields and methods to other classes, which receive the activity as an argument.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AccessTokenInfo;
import com.priravan.market.model.AppShareInfo;
import com.priravan.market.ui.widget.InviteGridView;
import com.azyx.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.AppPrefs;
import unnamed.OnMenuItemSelectedListener;
import unnamed.TitleActionBarItem;
import unnamed.OnBackClickListener;
import unnamed.InviteFinishCallback;
import unnamed.WeiboMultiMessageSender;
import unnamed.ShareIconUpdater;
import unnamed.InviteContextItem;
import unnamed.SiteLinkClickListener;
import unnamed.ShareListLoader;
import unnamed.ShareItemClickListener2;
import unnamed.AppDetailsOpener;
import unnamed.DismissDialogListener;
import unnamed.WeiboAuthCallback;
import unnamed.WeiboMessageSender;
import unnamed.ShareListAdapter;
import unnamed.ActionItemData;
import unnamed.ActionBarView;
import unnamed.StateFrameLayout;
import unnamed.DialogBuilder;
import unnamed.AppStorage;
import unnamed.WeixinResponse;
import unnamed.WeixinMessageRequest;
import unnamed.WeixinApi;
import unnamed.ImageUtils;
import unnamed.StringUtils;
import unnamed.BehaviorAnalyzer;
import unnamed.ImageLoader;
import unnamed.DrawableLoadCallback;
import unnamed.HighPriorityTaskQueue;
import unnamed.PackageChangeListener;
import unnamed.DrawableCache;
import unnamed.ShareResultHub;
import unnamed.WeiboResponseListener;
import unnamed.ApiResponseListener;
import unnamed.TaskManager;
import unnamed.DeviceInfo2;

@SuppressLint(value = { "NewApi" })
public class InviteInstallAnzhiActivity extends ActionBarActivity implements
		OnMenuItemSelectedListener, OnBackClickListener, IUiListener,
		DrawableLoadCallback, PackageChangeListener, WeiboResponseListener,
		ApiResponseListener {
	private ShareListAdapter adapter = null;
	private InviteGridView inviteGridView;

	private TitleActionBarItem titleBar;

	private AppPrefs settings;

	// The static accessors take the activity explicitly; getContentView builds a new view on each
	// call and loadShareList replaces the grid adapter.
	public static AppPrefs getSettings(InviteInstallAnzhiActivity activity) {
		return activity.settings;
	}

	public static AppManager getAppManager(InviteInstallAnzhiActivity activity) {
		return activity.appManager;
	}

	public static View getContentView(InviteInstallAnzhiActivity activity) {
		return activity.initViews();
	}

	public static ImageView getQrCodeView(InviteInstallAnzhiActivity activity) {
		return activity.qrCodeView;
	}

	public static Vector getShareInfos(InviteInstallAnzhiActivity activity) {
		return activity.shareInfos;
	}

	public static void setShareInfos(InviteInstallAnzhiActivity activity, Vector shareInfos) {
		activity.shareInfos = shareInfos;
	}

	public static void loadShareList(InviteInstallAnzhiActivity activity, Vector lists) {
		activity.setupGridView(lists);
	}

	public static String getShareContent(InviteInstallAnzhiActivity activity, boolean isUrl, int id) {
		return activity.buildShareContent(isUrl, id);
	}

	public static DeviceInfo2 getShareConfig(InviteInstallAnzhiActivity activity) {
		return activity.shareConfig;
	}

	public static void setShareConfig(InviteInstallAnzhiActivity activity, DeviceInfo2 config) {
		activity.shareConfig = config;
	}

	public static IWeiboShareAPI getWeiboShareApi(InviteInstallAnzhiActivity activity) {
		return activity.weiboShareApi;
	}

	public static void setWeiboShareApi(InviteInstallAnzhiActivity activity, IWeiboShareAPI api) {
		activity.weiboShareApi = api;
	}

	public static AccessTokenInfo getAccessToken(InviteInstallAnzhiActivity activity) {
		return activity.accessToken;
	}

	public static void setAuthorizing(InviteInstallAnzhiActivity activity, boolean authorizing) {
		activity.authorizing = authorizing;
	}

	public static void authorizeWeibo(InviteInstallAnzhiActivity activity, AppShareInfo entry) {
		activity.authorizeWeibo(entry);
	}

	public static void sendWeiboShare(InviteInstallAnzhiActivity activity, boolean isText, boolean isImage,
			boolean isWebpage, boolean isMusic, boolean isVideo, boolean isVoice) {
		activity.sendWeiboShare(isText, isImage, isWebpage, isMusic, isVideo, isVoice);
	}

	public static ImageObject buildWeiboImage(InviteInstallAnzhiActivity activity) {
		return activity.buildImageObject();
	}

	public static void shareToWeChat(InviteInstallAnzhiActivity activity, AppShareInfo entry) {
		activity.shareToWeChat(entry);
	}

	public static void shareToQq(InviteInstallAnzhiActivity activity, AppShareInfo entry, Tencent tencent) {
		activity.shareToQq(entry, tencent);
	}

	public static void shareToQzone(InviteInstallAnzhiActivity activity, AppShareInfo entry, Tencent tencent) {
		activity.shareToQzone(entry, tencent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// settings is assigned ahead of super.onCreate so the field is already set for any view
		// building done during that call; the package listener added below is removed in
		// onDestroy.
		settings = AppPrefs.getInstance(this);
		super.onCreate(savedInstanceState);
		appManager = AppManager.getInstance(this);
		appManager.addPackageListener(this);
	}

	@Override
	public ActionBarView createActionBar() {
		titleBar = new TitleActionBarItem(this);
		titleBar.setListener((OnBackClickListener) this);
		titleBar.setTitle(getThemeString(R.string.title_manage_invite_install_anzhi));

		// Title bar items -1 and -4 are hidden on this screen.
		titleBar.setItemVisibility(-1, View.GONE);
		titleBar.setItemVisibility(-4, View.GONE);

		titleBar.setListener(new InviteFinishCallback(this));
		TaskManager manager = TaskManager
				.getInstance(InviteInstallAnzhiActivity.this);
		// The extra item -5 and the routing of item clicks to onMenuItemSelected exist only while
		// the task manager has a task named T3.
		Object task = manager.findTask("T3");
		if (task != null) {
			titleBar.addItem(-5, null, getString(R.string.invite_task_desc));
			setItemClickListener(this);
		}

		return titleBar;
	}

	@Override
	public void onMenuItemSelected(ActionItemData item) {
		// Every selected item, whatever its id, opens TaskDescriptionActivity with type 1.
		Intent intent = new Intent(this, TaskDescriptionActivity.class);
		intent.putExtra("EXTRA_TYPE_DESC", 1);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the package listener added in onCreate so package events stop reaching this
		// activity once it is destroyed.
		AppManager.getInstance(this).removePackageListener(this);
	}

	@Override
	public View createContentView() {
		// The content comes from InviteContextItem, which gets this activity; initViews is
		// reachable from outside through getContentView.
		StateFrameLayout root = new InviteContextItem(this, this);
		root.load();
		return root;
	}

	// Set only by initViews, and only when there is no land token and a QR URL exists; setDrawable
	// does nothing while it is null. volatile because setDrawable checks for calls off the UI
	// thread.
	private volatile ImageView qrCodeView = null;

	private View initViews() {
		View content = inflate(R.layout.invite_install_anzhi_layout);

		// The QR code is shown only without a land token. Lookup order: the tertiary DrawableCache
		// by URL, then ImageLoader's cached icons keyed by the URL's hashCode string, and only
		// then a load request through ImageLoader with this activity as the DrawableLoadCallback.
		String imageUrl = settings.getInviteInstallQrUrl();
		if (!settings.hasLandToken() && !StringUtils.isEmpty(imageUrl)) {
			qrCodeView = (ImageView) content
					.findViewById(R.id.invite_install_qrcode);
			Drawable icon = DrawableCache.getFromTertiary(imageUrl);
			if (icon == null) {
				icon = ImageLoader.getCachedIcon(this,
						String.valueOf(imageUrl.hashCode()), false);

				if (icon == null) {
					ImageLoader.getInstance(this).loadInto(imageUrl,
							InviteInstallAnzhiActivity.this);
				} else {
					setDrawable(imageUrl, icon);
				}
			} else {
				setDrawable(imageUrl, icon);
			}
		}

		TextView anzhiUrl = (TextView) content
				.findViewById(R.id.anzhi_url_homepage);
		// The homepage link is optional in the layout, so a missing view is skipped.
		if (anzhiUrl != null) {
			anzhiUrl.setOnClickListener(new SiteLinkClickListener(this, anzhiUrl));
		}

		inviteGridView = (InviteGridView) content
				.findViewById(R.id.shard_item_gridview);

		// inviteGridView is assigned before this call; setupGridView dereferences it.
		loadInstalledApps();
		return content;
	}

	private final void loadInstalledApps() {
		HighPriorityTaskQueue.execute(new ShareListLoader(this));
	}

	// Builds a new adapter over lists and attaches it; the click listener gets the same Vector as
	// the adapter. Each call records one SHARE_INVITE event.
	private void setupGridView(final Vector lists) {
		adapter = new ShareListAdapter(this, lists);

		inviteGridView.setAdapter(adapter);
		// 32 dp between rows, converted to pixels; the nothing drawable is set as the grid's
		// selector.
		inviteGridView.setVerticalSpacing(dip2px(32));
		inviteGridView.setSelector(getResDrawable(R.drawable.nothing));
		inviteGridView.setOnItemClickListener(new ShareItemClickListener2(this,
				lists));

		BehaviorAnalyzer.getInstance(getApplicationContext()).recordEvent(
				"SHARE_INVITE", 1);
	}

	private SsoHandler ssoHandler;
	private AppManager appManager = null;
	private IWeiboShareAPI weiboShareApi;
	private AccessTokenInfo accessToken;

	// Set from outside through setAuthorizing; onActivityResult forwards results to the SSO
	// handler only while it is true.
	private boolean authorizing = false;

	@Override
	public Dialog onCreateDialog(final int id, final Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 6:
			DialogBuilder builder = null;
			final String appName = args
					.getString("EXTRA_SHARE_APP_NAME");
			final String appPkgName = args
					.getString("EXTRA_SHARE_APP_PKG");
			builder = new DialogBuilder(this);
			builder.setTitle(getThemeString(R.string.dlg_title_common))
					.setButtonBarVisible(true);
			// SHARE_WEIBO_ERROR 2 selects the environment error message; any other value,
			// including a missing key which getInt reads as 0, selects the not installed message.
			int weiboError = args.getInt("SHARE_WEIBO_ERROR");
			if (weiboError == 2) {
				builder.setMessage(getThemeString(
						R.string.weibo_share_environment_error, appName));
			} else {
				builder.setMessage(getThemeString(
						R.string.dlg_app_share_uninstalled, appName));
			}
			builder.setNegativeText(R.string.cancel).setNegativeListener(
					new DismissDialogListener(this));
			// The install action, AppDetailsOpener for appPkgName and appName, is attached through
			// setContentClickListener.
			builder.setPositiveText(
					getThemeString(R.string.dlg_app_share_go_install))
					.setContentClickListener(
							new AppDetailsOpener(this, appPkgName, appName));
			dialog = builder.getDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	private void shareToWeChat(final AppShareInfo entry) {
		// Registers this activity for WeChat API responses before sending; onApiResponse ignores
		// every code.
		ShareResultHub.getInstance().setApiListener(this);
		final String icon = settings.getShareInviteUrlAnzhi();
		int id = entry.getIndex();
		String txt = buildShareContent(false, id);
		// The config's model value serves as the WeChat app id, both when creating the API and
		// when registering it.
		final DeviceInfo2 config = settings.loadWeixinShareConfig();
		final WeixinApi api = WXAPIFactory.createWXAPI(this, config.getModel(),
				true);
		api.registerApp(config.getModel());

		WXWebpageObject webpage = new WXWebpageObject();
		// The link travels in webpageUrl and the text in description; for ids 3 and 4
		// buildShareContent leaves the link out of the text.
		webpage.webpageUrl = buildShareContent(true, id);

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.app_name);
		msg.description = txt;

		// The thumbnail is optional: without a share image URL, or when the image cannot be
		// loaded, the message goes out with no thumbData.
		if (icon != null) {
			Drawable drawable = loadShareImage(icon);
			if (drawable != null) {
				Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
				msg.thumbData = ImageUtils.bitmapToPng(bitmap);
			}
		}

		msg.mediaObject = webpage;

		WeixinMessageRequest msgReq = new WeixinMessageRequest();
		msgReq.transaction = "appmarket:" + System.currentTimeMillis();
		msgReq.message = msg;

		// 3 shares to a friend chat, 4 to the friend circle
		if (id == 3) {
			msgReq.scene = 0;
		} else if (id == 4) {
			msgReq.scene = 1;
		}
		// Any id other than 3 or 4 leaves scene at its default.
		api.sendRequest(msgReq);
	}

	// Returns the share image from ImageLoader's icon cache keyed by the URL's hashCode string,
	// downloading under the same key on a miss; may return null. The same key names the QR code
	// cache entry and the Weibo image path.
	private Drawable loadShareImage(final String url) {
		Drawable drawable = null;
		String hashcode = String.valueOf(url.hashCode());
		drawable = ImageLoader.getCachedIcon(this, hashcode, false);
		if (drawable == null) {
			drawable = ImageLoader.downloadIcon(this, hashcode, url, false);
		}
		return drawable;
	}

	private void shareToQq(final AppShareInfo entry, final Tencent tencent) {
		final Bundle params = new Bundle();
		int id = entry.getIndex();
		// Acts only for index 6; any other entry sends nothing. The summary is the id 6 text,
		// which omits the link, and targetUrl carries the link with azfrom=qqfriend.
		if (id == 6) {
			params.putInt("req_type", 1);
			params.putString("title", getString(R.string.app_name));
			params.putString("summary", buildShareContent(false, 6));
			params.putString("targetUrl", buildShareContent(true, 6));
			params.putString("imageUrl", settings.getShareInviteUrlAnzhi());
			params.putString("appName", getString(R.string.app_name));
			tencent.shareToQQ(this, params, this);
		}
	}

	private void shareToQzone(final AppShareInfo entry, final Tencent tencent) {
		final Bundle params = new Bundle();
		int id = entry.getIndex();
		// Same pattern as shareToQq for index 2, except Qzone takes imageUrl as a list; when a
		// share text is configured, the id 2 summary already contains the link as well as
		// targetUrl.
		if(id == 2) {
			params.putInt("req_type", 1);
			params.putString("title", getString(R.string.app_name));
			params.putString("summary", buildShareContent(false, 2));
			params.putString("targetUrl", buildShareContent(true, 2));
			final ArrayList<String> images = new ArrayList<String>();
			images.add(settings.getShareInviteUrlAnzhi());
			params.putStringArrayList("imageUrl", images);
			tencent.shareToQzone(this, params, this);
		}
	}

	// QQ and Qzone results are ignored: cancel, error and completion do nothing.
	@Override
	public void onCancel() {
	}

	@Override
	public void onError(UiError e) {
	}

	@Override
	public void onComplete(Object o) {
	}

	// Must be set through setShareConfig before authorizeWeibo runs without a valid token, since
	// its model and resolution become the AuthInfo app key and redirect URL.
	private DeviceInfo2 shareConfig = null;
	private void authorizeWeibo(final AppShareInfo entry) {
		// Registers for Weibo share responses, reloads the saved token, then either starts SSO
		// authorization with WeiboAuthCallback or, with a valid token, shares text plus image at
		// once.
		ShareResultHub.getInstance().setShareListener(this);
		accessToken = settings.loadSinaToken();
		if (!isWeiboTokenValid()) {
			final AuthInfo auth = new AuthInfo(this, shareConfig.getModel(),
					shareConfig.getResolution(),
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			ssoHandler = new SsoHandler(this, auth);
			ssoHandler.authorize(new WeiboAuthCallback(this));
		} else {
			sendWeiboShare(true, true, false, false, false, false);
		}
	}

	// A token is usable while it is set and younger than its lifetime
	private boolean isWeiboTokenValid() {
		String token = accessToken.getToken();
		long expireIn = accessToken.getExpiresIn();
		long lastUpdate = accessToken.getLastUpdateTime();

		long curTime = System.currentTimeMillis();
		// Example: lastUpdate 1000 and expireIn 500: at curTime 1400 the age 400 is within 500 and
		// the token counts; at 1600 it does not. A zero expiry or update time always fails.
		if (!StringUtils.isEmpty(token) && expireIn != 0L
				&& lastUpdate != 0L) {
			if (curTime - lastUpdate <= expireIn) {
				return true;
			}
		}
		return false;
	}

	private void sendWeiboShare(final boolean isText, final boolean isImage,
			final boolean isWebpage, final boolean isMusic,
			final boolean isVideo, final boolean isVoice) {
		// weiboShareApi must be set through setWeiboShareApi first. When the installed client
		// lacks API support a toast is shown and nothing is sent.
		if (weiboShareApi.isWeiboAppSupportAPI()) {
			final int supportApi = weiboShareApi.getWeiboAppSupportAPI();
			// Newer Weibo clients accept multi-part messages
			if (supportApi >= 10351) {
				sendWeiboMultiMessage(isText, isImage, isWebpage, isMusic,
						isVideo, isVoice);
			} else {
				sendWeiboMessage(isText, isImage, isWebpage, isMusic, isVideo);
			}
		} else {
			showToastSafe(getThemeString(R.string.weibo_share_version_error), 0);
		}
	}

	// Only text is set here; when isImage is true the message is handed to WeiboMessageSender on
	// HighPriorityTaskQueue, otherwise it is sent at once with the current milliseconds as
	// transaction.
	private void sendWeiboMessage(final boolean isText, final boolean isImage,
			final boolean isWebpage, final boolean isMusic, final boolean isVoice) {
		WeiboMessage weiboMessage = new WeiboMessage();
		if (isText) {
			weiboMessage.mediaObject = buildTextObject();
		}

		if (isImage) {
			HighPriorityTaskQueue
					.execute(new WeiboMessageSender(this, weiboMessage));
		} else {
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			weiboShareApi.sendRequest(this, request);
		}
	}

	// Multi-message path with the same split as sendWeiboMessage, using WeiboMultiMessageSender
	// for the image case.
	private void sendWeiboMultiMessage(final boolean isText,
			final boolean isImage, final boolean isWebpage,
			final boolean isMusic, final boolean isVoice, final boolean isVideo) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (isText) {
			weiboMessage.textObject = buildTextObject();
		}

		if (isImage) {
			HighPriorityTaskQueue
					.execute(new WeiboMultiMessageSender(this, weiboMessage));
		} else {
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			weiboShareApi.sendRequest(this, request);
		}
	}

	// Weibo text is the id 1 content, which includes the weibo tracking link.
	private TextObject buildTextObject() {
		TextObject object = new TextObject();
		object.text = buildShareContent(false, 1);
		return object;
	}

	// Returns null unless the share image is a BitmapDrawable and the cached icon file under the
	// URL's hashCode key exists, is non-empty and is at most 10 MB; imageData holds the bitmap
	// re-encoded as full quality PNG.
	private ImageObject buildImageObject() {
		ImageObject result = null;
		final String iconUrl = settings.getShareInviteUrlAnzhi();
		final Drawable drawable = loadShareImage(iconUrl);
		if (drawable != null && drawable instanceof BitmapDrawable) {
			ImageObject image = new ImageObject();
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			BitmapFactory.decodeStream(new ByteArrayInputStream(
					output.toByteArray()));
			byte[] bytes = output.toByteArray();
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			image.imageData = bytes;
			image.imagePath = AppStorage.getIconPathOrFallback(getBaseContext(),
					String.valueOf(iconUrl.hashCode()));
			result = image;
			// Only a non-empty image file of at most 10 MB is shared
			try {
				File imageFile = new File(image.imagePath);
				if (imageFile.exists()) {
					if (imageFile.length() == 0L) {
						result = null;
					}
					// 10 * 1024 * 1024 is 10485760 bytes; a file of exactly that size is still
					// accepted.
					if (imageFile.length() > 10 * 1024 * 1024) {
						result = null;
					}
				} else {
					result = null;
				}
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	// isUrl true builds the link, false the message text; text for ids 0 and 1 always embeds the
	// link, for id 2 only when a share text is configured. Preferences come from a local AppPrefs
	// instance, while the id 0 land token check uses the field.
	private final String buildShareContent(final boolean isUrl, final int id) {
		String result = null;
		StringBuilder builder = null;
		AppPrefs settings = AppPrefs.getInstance(this);
		if (isUrl) {
			String baseUrl = null;
			// Id 0 picks the SMS URL that matches the land token state; every other id uses the
			// general invite URL.
			if(id == 0) {
				if(this.settings.hasLandToken()) {
					baseUrl = settings.getShareInviteUrlSms();
				} else {
					baseUrl = settings.getInviteInstallSmsUrl();
				}
			} else {
				baseUrl = settings.getShareInviteUrl();
			}
			final String packageName = getPackageName();
			// A configured URL is a format string whose %s receives the package name; without one,
			// the fixed pkg URL plus package name is used.
			if (StringUtils.isEmpty(baseUrl)) {
				baseUrl = "http://www.appmarket.example/pkg/" + packageName;
			} else {
				baseUrl = String.format(baseUrl, packageName);
			}
			// Example: id 1 with no configured URL and no land token gives the pkg URL, the
			// package name, ?azfrom=weibo, then &azinvitepid= and the UC pid. Id 0 gets no suffix
			// and no pid.
			String suffix = "";
			switch (id) {
			case 6:
				suffix = "?azfrom=qqfriend";
				break;
			case 2:
				suffix = "?azfrom=qqzone";
				break;
			case 3:
				suffix = "?azfrom=weixinfriend";
				break;
			case 4:
				suffix = "?azfrom=weixincircle";
				break;
			case 1:
				suffix = "?azfrom=weibo";
				break;
			}
			baseUrl = baseUrl + suffix;
			// The inviter pid is appended only without a land token and never for id 0.
			if (!settings.hasLandToken() && id != 0) {
				baseUrl = baseUrl + "&azinvitepid=" + settings.getUcPid();
			}
			result = baseUrl;
			return result;
		}
		
		String baseContent = settings.getShareInviteText();
		// Without a configured text, every listed id uses invite_share_txt, ids 1 and 0 followed
		// by their link; any other id yields an empty string.
		if (StringUtils.isEmpty(baseContent)) {
			builder = new StringBuilder();
			switch (id) {
			case 6:
				builder.append(getThemeString(R.string.invite_share_txt));
				break;
			case 2:
				builder.append(getThemeString(R.string.invite_share_txt));
				break;
			case 3:
				builder.append(getThemeString(R.string.invite_share_txt));
				break;
			case 4:
				builder.append(getThemeString(R.string.invite_share_txt));
				break;
			case 1:
				builder.append(getThemeString(R.string.invite_share_txt));
				builder.append(buildShareContent(true, id));
				break;
			case 0:
				builder.append(getThemeString(R.string.invite_share_txt));
				builder.append(buildShareContent(true, id));
				break;
			}
			result = builder.toString();
		} else {
			// A configured text gets %s replaced by the app name; ids 0, 1 and 2 then get their
			// link appended, ids 3, 4 and 6 send the link separately, and other ids return the
			// text unchanged.
			switch (id) {
			case 0:
			case 1:
			case 2:
				if (baseContent.contains("%s")) {
					baseContent = String.format(baseContent,
							getString(R.string.app_name));
				}
				baseContent = baseContent + buildShareContent(true, id);
				break;
			case 3:
			case 4:
			case 6:
				if (baseContent.contains("%s")) {
					baseContent = String.format(baseContent,
							getString(R.string.app_name));
				}
				break;
			}
			result = baseContent;
		}
		return result;
	}
	
	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results arriving while authorizing, with an SSO handler and non-null data, are
		// passed to the handler.
		if (authorizing && ssoHandler != null) {
			if (data != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onShareResponse(BaseResponse resp) {
		// Every Weibo share response code is ignored.
		switch (resp.errCode) {
		default:
			return;
		}
	}

	@Override
	public void onApiResponse(WeixinResponse resp) {
		// Every WeChat response code is ignored.
		switch (resp.errCode) {
		default:
			return;
		}
	}

	@Override
	public void onPackageAdded(final PackageInfo info, final boolean replace) {
		// Only fresh installs count; replacements are ignored. Installing WeChat checks indexes 3
		// and 4, Weibo checks 1, QQ checks 6 and 2. The adapter is refreshed after any fresh
		// install while shareInfos is loaded, even of an unrelated package.
		if (!replace && info != null && shareInfos != null) {
			if (info.packageName.equals("com.tencent.mm")
					|| info.packageName.equals("com.sina.weibo")
					|| info.packageName.equals("com.tencent.mobileqq")) {
				for (AppShareInfo entry : (Vector<AppShareInfo>) shareInfos) {
					if (info.packageName.equals("com.tencent.mm")
							&& (entry.getIndex() == 3
									|| entry.getIndex() == 4)) {
						entry.setChecked(true);
					}
					if (info.packageName.equals("com.sina.weibo")
							&& entry.getIndex() == 1) {
						entry.setChecked(true);
					}
					if (info.packageName.equals("com.tencent.mobileqq")
							&& (entry.getIndex() == 6
									|| entry.getIndex() == 2)) {
						entry.setChecked(true);
					}
				}
			}
			refreshAdapterViewSafe(adapter);
		}
	}

	@Override
	public void onPackageRemoved(final String packageName, final boolean replace) {
		// Mirror of onPackageAdded: removing one of the three clients unchecks the same indexes,
		// and the refresh happens for any non-replacing removal.
		if (!replace && packageName != null) {
			if (shareInfos != null
					&& (packageName.equals("com.tencent.mm")
					|| packageName.equals("com.sina.weibo")
					|| packageName.equals("com.tencent.mobileqq"))) {
				for (AppShareInfo entry : (Vector<AppShareInfo>) shareInfos) {
					if (packageName.equals("com.tencent.mm")
							&& (entry.getIndex() == 3
									|| entry.getIndex() == 4)) {
						entry.setChecked(false);
					}
					if (packageName.equals("com.sina.weibo")
							&& entry.getIndex() == 1) {
						entry.setChecked(false);
					}
					if (packageName.equals("com.tencent.mobileqq")
							&& (entry.getIndex() == 6
									|| entry.getIndex() == 2)) {
						entry.setChecked(false);
					}
				}
			}
			refreshAdapterViewSafe(adapter);
		}
	}

	// Set through setShareInfos; while null, package events change no entries.
	private Vector shareInfos;
	@Override
	public Drawable loadDrawable(final Object key) {
		return DrawableCache.getFromPrimary(key);
	}

	@Override
	public Drawable getPlaceholder(final Object key) {
		return loadShareImage((String)key);
	}

	// Only the current QR URL is accepted for loading.
	@Override
	public boolean shouldLoad(Object key) {
		return key.equals(settings.getInviteInstallQrUrl());
	}

	@Override
	public void setDrawable(Object key, Drawable drawable) {
		// Applies the image directly on the UI thread, else posts a ShareIconUpdater; either way
		// the drawable goes into the tertiary cache, which initViews checks first.
		if (drawable != null && qrCodeView != null) {
			int tid = getUIThreadId();
			int current = android.os.Process.myTid();
			if (tid == current) {
				qrCodeView.setImageDrawable(drawable);
			} else {
				post(new ShareIconUpdater(this, drawable));
			}
			DrawableCache.putInTertiary(key, drawable);
			DrawableCache.addToTertiaryQueue(drawable);
		}
	}
}
