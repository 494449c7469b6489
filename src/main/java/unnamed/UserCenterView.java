/*
 * Builds the user center header and drives the avatar change flow across activity results and
 * background tasks. The constructor lays out views, builds the menu, registers for activity
 * results and account preference changes, then fills in the name and starts an avatar load;
 * release unregisters the result observer. An avatar change runs through the picker dialog, a
 * gallery or camera result, a crop, and then an upload through DownloadManager2 on TaskExecutor. A
 * successful upload renames the crop file under the new URL's hash and stores the URL. The crop
 * file path, the static camera cache name and the upload flags are shared by the UI thread and
 * those tasks.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.LocalGiftActivity;
import com.priravan.market.ui.MyFavoritesActivity;
import com.priravan.market.ui.UserRecentGamesActivity;
import com.azyx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header panel of the user center: avatar, name or login button, and a five-entry menu. It reacts
 * to account preference changes, to results from the picker, camera and crop screens, and to
 * avatar image loads.
 */
public class UserCenterView extends RelativeLayout implements ValueListener, DialogInterface.OnCancelListener,
        OnClickListener, ItemClickCallback, DrawableLoadCallback {

    /**
     * Observer registered with the activity in the constructor and removed again in release.
     */
    private final PreferenceManager.OnActivityResultListener resultListener = new UserCenterResultListener(this);
    
    private RelativeLayout infoLayout;
    TextView usernameView;
    private TextView loginButton;
    private RelativeLayout.LayoutParams layoutParams;
    MarketActivity activity;
    private ItemListView menuView;
    /**
     * Set at declaration, so it exists before the constructor body runs initMenu; menuView reports
     * taps to this view, which forwards them here.
     */
    private ItemClickCallback menuListener = new UserCenterMenuClickListener(this);
    private RelativeLayout gravatarLayout;
    private ImageView cameraIcon;
    private View avatarBackground;
    /**
     * Time of the last accepted login-button tap, or -1 before the first one, for the 1000 ms
     * debounce in onClick.
     */
    private long lastClickTime = -1;
    ImageLoader drawableCache;
    AppPrefs accountManager;

    // ---------------------------------------------------------------
    // 上传头像相关
    // ---------------------------------------------------------------
    String uploadKey;
    /**
     * Raw upload response: null while a request is in flight or when uploadFile fails, then ""
     * after a failure or the JSON text on success.
     */
    String uploadResult;
    /**
     * Target edge in pixels of the cropped avatar, used by the crop intent and by the manual
     * center crop alike.
     */
    private static final int avatarWidth = 96;
    private static final int avatarHeight = 96;
    /**
     * Set by onCancel when the loading dialog is cancelled; uploadAvatar reads it to suppress the
     * error toast, then clears it.
     */
    boolean uploadCancelled;
    /**
     * Compared by identity in onCancel, so only a cancel of this dialog aborts the upload.
     */
    LoadingDialog loadingDialog;
    /**
     * In-flight upload request that onCancel hands to requestCanceller; the abort is skipped while
     * it is null.
     */
    HttpRequestBase uploadRequest;
    /**
     * Posted on this view 5000 ms after an upload starts.
     */
    private Runnable uploadTimeoutTask = new UploadTimeoutTask(this);
    /**
     * Passed to uploadFile and used by onCancel to abort the request.
     */
    private RequestGuard requestCanceller = new UploadRequestTracker(this);
    
    public UserCenterView(MarketActivity activity) {
        super(activity);
        this.activity = activity;
        buildViews();
        initMenu();
        activity.registerOnActivityResultObserver(resultListener);
        // Both helpers are assigned before refreshUserInfo, which reads accountManager and may
        // pass the avatar URL to drawableCache.
        drawableCache = ImageLoader.getInstance(activity);
        accountManager = AppPrefs.getInstance(activity);
        // From here on, account preference changes arrive through onValueChanged.
        accountManager.addListener(this);
        refreshUserInfo();
    }

    /**
     * Sets the name and login state from accountManager and, when a URL is stored, starts an
     * avatar load that uses this view as its DrawableLoadCallback.
     */
    private void refreshUserInfo() {

        String avatarUrl = null;
        if (isLoggedIn()) {
            avatarUrl = accountManager.getAvatarUrl();
            String landToken = accountManager.getLandToken();
            String name = accountManager.getUcNick();
            // A third-party account with both a token and a nickname shows the nickname unchanged;
            // every other case shows the token as formatted by setUsernameText.
            if (accountManager.isThirdPartyAccount()
                    && !StringUtils.isEmpty(landToken)
                    && !StringUtils.isEmpty(name)) {
                usernameView.setText(name);
            } else {
                String username = null;
                if (StringUtils.isEmpty(landToken)) {
                    username = landToken;
                } else {
                    // Collapses a doubled suffix, for example "name@qq@qq" becomes "name@qq"; a
                    // single suffix stays as it is.
                    if (landToken.endsWith("@qq") || landToken.endsWith("@weibo")) {
                        username = landToken.replace("@qq@qq", "@qq").replace("@weibo@weibo", "@weibo");
                    } else {
                        username = landToken;
                    }
                }
                setUsernameText(usernameView, username);
            }
            setLoginState(true);
        } else {
            setLoginState(false);
        }

        // avatarUrl stays null when isLoggedIn() is false, so no load starts then.
        if (!TextUtils.isEmpty(avatarUrl)) {
            drawableCache.loadInto(avatarUrl, this);
        }
    }
    
    /**
     * Adds two children to this layout: the avatar block, centered 24 dp from the top, and
     * infoLayout 9 dp below it, which holds the name and the login button.
     */
    private void buildViews() {
        setBackgroundDrawable(activity.getThemeDrawable(R.drawable.personal_center_bg));
        
        gravatarLayout = new RelativeLayout(activity);
        gravatarLayout.setId(R.id.layout_gravatar);
        gravatarLayout.setOnClickListener(this);
        infoLayout = new RelativeLayout(activity);
        // Fixed id, so initMenu can place the menu BELOW infoLayout.
        infoLayout.setId(0x102);
        
        avatarBackground = new View(activity);
        // layoutParams is a reused field; each view gets a fresh instance before addView, so views
        // added earlier keep their own params.
        layoutParams = new RelativeLayout.LayoutParams(activity
                .getThemeDimensionPixel(R.dimen.slide_menu_titlebar_height),
                activity.getThemeDimensionPixel(R.dimen.slide_menu_titlebar_height));
        layoutParams.addRule(CENTER_HORIZONTAL);
        avatarBackground.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.bg_photo));
        gravatarLayout.addView(avatarBackground, layoutParams);
        
        cameraIcon = new ImageView(activity);
        cameraIcon.setAdjustViewBounds(true);
        cameraIcon.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.user_center_avater_camera));
        layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        gravatarLayout.addView(cameraIcon, layoutParams);
        // Hidden until setLoginState(true) shows it.
        cameraIcon.setVisibility(View.GONE);
        
        layoutParams = new RelativeLayout.LayoutParams(activity
                .getThemeDimensionPixel(R.dimen.slide_menu_titlebar_height),
                activity.getThemeDimensionPixel(R.dimen.slide_menu_titlebar_height));
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = activity.dip2px(24);
        addView(gravatarLayout, layoutParams);
        
        usernameView = new TextView(activity);
        layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        infoLayout.addView(usernameView, layoutParams);
        usernameView.setGravity(Gravity.CENTER);
        usernameView.setSingleLine();
        usernameView.setTextColor(activity.getColor(R.color.personal_center_username));
        usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getThemeDimensionPixel(R.dimen.slide_menu_username_text_size));
        usernameView.setVisibility(View.GONE);
        // The login button and usernameView are both centered in infoLayout and overlap;
        // setLoginState keeps only one of them visible.
        loginButton = new TextView(activity);
        // onClick matches this id to recognise the login button.
        loginButton.setId(0x104);
        layoutParams = new RelativeLayout.LayoutParams(activity.dip2px(100),
                activity.dip2px(35));
        layoutParams.addRule(CENTER_HORIZONTAL);
        infoLayout.addView(loginButton, layoutParams);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.bt_toggle));
        loginButton.setText(activity.getString(R.string.menu_login));
        loginButton.setTextColor(Color.WHITE);
        loginButton.setOnClickListener(this);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                activity.dip2px(35));
        // infoLayout is 35 dp high, the login button's height, and its id-based BELOW rule needs
        // gravatarLayout's id set above.
        layoutParams.topMargin = activity.dip2px(9);
        layoutParams.addRule(RelativeLayout.BELOW, gravatarLayout.getId());
        addView(infoLayout, layoutParams);

    }

    /**
     * @return 菜单项集合视图
     */
    public ItemListView getMenuView() {
        // Null until initMenu has run in the constructor.
        return menuView;
    }

    /**
     * Five entries whose types decide routing in UserCenterMenuClickListener, each starting at 0.
     * This must run after buildViews, because the menu anchors below infoLayout.
     */
    private void initMenu() {
        List<ListItem> items = new ArrayList<ListItem>();
        ListItem listItem = new ListItem("\u91d1\u5e01", 0l, ItemType.POINT);
        items.add(listItem);
        listItem = new ListItem("\u5956\u54c1", 0l, ItemType.PRIZE);
        items.add(listItem);
        listItem = new ListItem("\u6536\u85cf", 0l, ItemType.COLLECT);
        items.add(listItem);
        listItem = new ListItem("\u793c\u5305", 0l, ItemType.GIFT);
        items.add(listItem);
        listItem = new ListItem("\u6700\u8fd1\u5728\u73a9", 0l, ItemType.RECENT_GAME);
        items.add(listItem);
        menuView = new ItemListView(activity);
        menuView.setId(0x105);
        menuView.buildItems(items);
        // Taps reach this view's onItemClick, which forwards them to menuListener.
        menuView.setListener(this);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.dip2px(60));
        layoutParams.addRule(RelativeLayout.BELOW, infoLayout.getId());
        // Together with BELOW, ALIGN_PARENT_BOTTOM pins the 60 dp strip between infoLayout and the
        // bottom edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.topMargin = activity.dip2px(10);
        addView(menuView, layoutParams);
    }

    @Override
    public void onItemClick(ListItem item) {

        if (menuListener != null) {
            menuListener.onItemClick(item);
        }
    }
    
    /**
     * Computed from accountManager.hasLandToken() on every call, so it follows preference changes
     * without keeping state of its own.
     */
    private boolean isLoggedIn() {
        return !accountManager.hasLandToken();
    }

    /**
     * force skips the isLoggedIn() check; setDrawable passes false. The bounds copy
     * avatarBackground's current layout rectangle, which is all zeros before the first layout
     * pass.
     */
    void applyAvatarDrawable(Drawable drawable, boolean force) {

        if (force || isLoggedIn()) {
            drawable.setBounds(avatarBackground.getLeft(), avatarBackground.getTop(),
                    avatarBackground.getRight(), avatarBackground.getBottom());
            avatarBackground.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The logged-out state uses INVISIBLE rather than GONE, so the name and the camera icon keep
     * their space and the layout does not shift.
     */
    protected void setLoginState(boolean isLoggedIn) {

        if (isLoggedIn) {
            usernameView.setVisibility(View.VISIBLE);
            cameraIcon.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        } else {
            usernameView.setVisibility(View.INVISIBLE);
            cameraIcon.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the display form from SizeFormatter.getUsernameType: EMAIL goes through formatEmail,
     * PURENUMBER through maskPhone with 3, and NULL shows the raw value. Any other type leaves the
     * previous text in place.
     */
    public void setUsernameText(TextView textView, String username) {
        
        UsernameType type = SizeFormatter.getUsernameType(username);
        if (type == UsernameType.EMAIL) {
            textView.setText(SizeFormatter.formatEmail(username));
        } else if (type == UsernameType.PURENUMBER) {
            textView.setText(SizeFormatter.maskPhone(username, 3));
        } else if (type == UsernameType.NULL) {
            textView.setText(username);
        }
    }

    @Override
    public void onValueChanged(String name, final Object oldValue, final Object newValue) {
        
        // Skipped once the activity is finishing; otherwise UserInfoUpdater is posted through the
        // activity, so views change in a posted task rather than inside the listener callback.
        if (activity != null && !activity.isFinishing()) {
            activity.post(new UserInfoUpdater(this, name, newValue));
        }
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.layout_gravatar:
                // Only when isLoggedIn() holds: the upload URL is captured into uploadKey now, and
                // the camera name is cleared so a stale value cannot pass the REQUEST_CAMERA
                // check.
                if (isLoggedIn()) {
                    uploadKey = accountManager.getAvatarUploadUrl();
                    currentCameraCacheName = null;
                    showAvatarPickerDialog();
                }
                break;
            case 0x104:
                // The debounce ignores taps within 1000 ms of the last accepted one without moving
                // the timestamp: accepted at 5000, a tap at 5800 is ignored, and one at 6100 is
                // accepted.
                if (lastClickTime < 0 || System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    NavigationPath.logEvent(38797316);
                    Intent intent = new Intent(activity, AccountTransactionsActivity.class);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void showAvatarPickerDialog() {

        // The chosen source comes back through AvatarSourcePicker; 15 is the id passed to
        // showDialogSafe.
        AvatarDialog dialog = new AvatarDialog(activity);
        dialog.setListener(new AvatarSourcePicker(this));
        activity.showDialogSafe(15, dialog);
    }

    /**
     * handleActivityResult tells results apart only by these codes, so they must stay distinct;
     * LOCAL_GIFT and USER_RECENT are package-visible for UserCenterMenuClickListener.
     */
    final static int REQUEST_LOCAL_GIFT = 0x01;
    private final static int REQUEST_USERCENTER = 0x04;
    private final static int REQUEST_REGISTER = 0x07;
    final static int REQUEST_USER_RECENT = 0x08;
    private final static int REQUEST_CAMERA = 0x09;
    private final static int REQUEST_GALLERY = 0x0A;
    private final static int REQUEST_CROP = 0x0B;

    /**
     * Opens a menu entry's screen. A guest logs in first, for requestCode: handleActivityResult
     * opens the screen on the login's RESULT_OK.
     */
    void openOrLogin(Class<?> screen, int requestCode) {
        if (isLoggedIn()) {
            activity.startActivity(new Intent(activity, screen));
        } else {
            activity.startActivityForResult(new Intent(activity, AccountTransactionsActivity.class), requestCode);
        }
    }

    /**
     * Opens the gift screen after a guest's login for REQUEST_LOCAL_GIFT returns RESULT_OK.
     */
    private void openLocalGift() {
        Intent localGiftIntent = new Intent();
        localGiftIntent.setClass(activity, LocalGiftActivity.class);
        activity.startActivity(localGiftIntent);
    }

    /**
     * One crop file path, shared by startCrop as the cropper's output, by saveCroppedAvatar and by
     * uploadAvatar; each call builds a new File for the same path.
     */
    private File getCropFile() {
        return new File(AppStorage.getScreenDirectory() + "avatar_corp_cache");
    }

    /**
     * Asks a system crop activity for a square PNG of source, written to the crop file. Returns
     * true only if such an activity resolves and starts, and callers fall back to
     * processPickedImage otherwise.
     */
    boolean startCrop(Uri source) {
        boolean cropSuccess = false;
        int outputX = avatarWidth;
        int outputY = avatarWidth;
        // 先删除原来的剪切文件
        FileUtils.deleteFile(AppStorage.getScreenDirectory() + "avatar_corp_cache");
        // With the old crop file already deleted, a cropper that writes nothing leaves no file,
        // and uploadAvatar then skips the upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // return-data false makes the cropper write to EXTRA_OUTPUT instead of returning the
        // bitmap in the result intent, which is why REQUEST_CROP ignores data and uploads the crop
        // file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropFile()));
        // Devices with no crop activity fail here; a start that still throws also counts as
        // failure.
        if (activity.isIntentAvailable(intent)) {
            try {
                activity.startActivityForResult(intent, REQUEST_CROP);
                cropSuccess = true;
            } catch (Exception e) {
                Logger.error(e);
                cropSuccess = false;
            }
        }
        return cropSuccess;
    }

    /**
     * Rounds the scale ratio down to a power of two, the form the decoder applies inSampleSize in:
     * 10.0 gives 8, 1.0 gives 1, and anything below 1 floors to 0 and returns 1.
     */
    private int calcSampleSize(double maxDiff) {
        int iMaxDiff = (int) Math.floor(maxDiff);
        iMaxDiff = Integer.highestOneBit(iMaxDiff);
        return iMaxDiff == 0 ? 1 : iMaxDiff;
    }

    /**
     * Static, so one value is shared by every instance and read by CameraPhotoSaver, getCameraFile
     * and the REQUEST_CAMERA branch.
     */
    public static String currentCameraCacheName;

    /**
     * 将选取的图片居中裁剪为正方形，保存到裁剪缓存文件
     */
    void saveCroppedAvatar(Uri source) {
        FileOutputStream bos = null;
        InputStream is = null;
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;
        try {
            // 先删除原来的剪切文件
            FileUtils.deleteFile(AppStorage.getScreenDirectory() + "avatar_corp_cache");
            // Opening the stream creates the crop file before any decoding, so the file exists,
            // possibly empty, even when decoding fails.
            bos = new FileOutputStream(getCropFile());
            options = new BitmapFactory.Options();
            is = activity.getContentResolver().openInputStream(source);
            // The first pass reads only the dimensions; the stream cannot be rewound, so it is
            // closed and reopened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options); // 此时返回bm为空
            is.close();
            // BitmapFactory reports -1 when the source cannot be decoded, and nothing is written
            // then.
            if (options.outWidth != -1 && options.outHeight != -1) {
                // rotate means landscape (height below width) and selects the shorter side, which
                // bounds the largest square.
                boolean rotate = options.outHeight < options.outWidth;
                int streachWidth = 0;
                int streachHeight = 0;
                int cropSize = avatarWidth;
                int bitmapSize = rotate ? options.outHeight : options.outWidth;
                if (bitmapSize > avatarWidth) { // 图片比较大，修剪图片
                    // Integer division: a 1000x1200 image gives 1000 / 96 = 10 and sample size 8,
                    // a decoded bitmap of 125x150, and offsets (125 - 96) / 2 = 14 and (150 - 96)
                    // / 2 = 27 for the centered 96x96 square.
                    double maxDiff = bitmapSize / avatarWidth;
                    BitmapFactory.Options smallOptions = new BitmapFactory.Options();
                    smallOptions.inSampleSize = calcSampleSize(maxDiff);
                    is = activity.getContentResolver()
                            .openInputStream(source);
                    bitmap = BitmapFactory.decodeStream(is, null, smallOptions);
                    is.close();
                    streachWidth = bitmap.getWidth();
                    streachHeight = bitmap.getHeight();
                    streachWidth = (streachWidth - avatarWidth) / 2;
                    streachHeight = (streachHeight - avatarHeight) / 2;
                } else {
                    is = activity.getContentResolver()
                            .openInputStream(source);
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // A small image keeps full size and crops its short side: 90x60 gives cropSize
                    // 60, x offset (90 - 60) / 2 = 15 and y offset 0.
                    if (rotate) {
                        cropSize = options.outHeight;
                        streachWidth = (options.outWidth - cropSize) / 2;
                        streachHeight = 0;
                    } else {
                        cropSize = options.outWidth;
                        streachWidth = 0;
                        streachHeight = (options.outHeight - cropSize) / 2;
                    }
                }
                // The square is always 96 for large sources and the short side for small ones.
                bitmap = Bitmap.createBitmap(bitmap, streachWidth, streachHeight, cropSize,
                        cropSize);
                // PNG is lossless, so the quality argument 90 has no effect.
                bitmap.compress(CompressFormat.PNG, 90, bos);
            }
        } catch (FileNotFoundException e) {
            Logger.error(e);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            // is may already be closed above; closing a Closeable a second time has no effect.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
    }
    
    /**
     * Only a cancel of loadingDialog counts, and it sets the flag before aborting, so uploadAvatar
     * treats the resulting null as a user cancel rather than an error.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (loadingDialog == dialog) {
            uploadCancelled = true;
            if (uploadRequest != null) {
                requestCanceller.canAbort(uploadRequest);
            }
        }
    }

    /**
     * Runs through UploadAvatarTask on TaskExecutor and blocks on the upload, reaching the UI
     * through post and the activity's dismissDialogSafe and showToastSafe helpers.
     */
    final void uploadAvatar() {
        
        Logger.info("== uploadAvatar uploadAvatar");
        File corpCacheFile = getCropFile();
        
        // ---------------------------------------------
        long fileLen = corpCacheFile.length();
        Logger.debug("before length=" + fileLen);
        // Re-encoding pass: a single read takes up to 512 KB of the crop file, and if that
        // decodes, the file is rewritten as PNG at quality 100; an undecodable file stays as it
        // is.
        byte[] buffer = new byte[512 * 1024];
        FileInputStream fis;
        try {
            fis = new FileInputStream(corpCacheFile);
            fis.read(buffer);
            Logger.debug("read bytes count=" + buffer.length);
            Bitmap b = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            fis.close();
            if (b != null) {
                FileOutputStream fos = new FileOutputStream(corpCacheFile);
                b.compress(CompressFormat.PNG, 100, fos);
                fos.close();
            }
            fileLen = corpCacheFile.length();
            Logger.debug("after length=" + fileLen);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // ----------------------------------------------
        
        if (corpCacheFile.exists() && !TextUtils.isEmpty(uploadKey)) {
            
            // Nothing is uploaded once the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                // The timeout task and the progress UI are both posted to this view rather than
                // run here.
                postDelayed(uploadTimeoutTask, 5000);
                post(new UploadProgressShower(this));
                try {
                    // Both are reset before each attempt, so an earlier attempt's result or cancel
                    // does not carry over.
                    uploadResult = null;
                    uploadCancelled = false;
                    uploadResult = DownloadManager2.getInstance(activity).uploadFile(uploadKey,
                            corpCacheFile, requestCanceller, true);
                    
                    Logger.info("== resultStr" + uploadResult);
                    if (uploadResult == null) { // 没点取消，才提醒错误
                        // A null result means failure or abort: the crop file is discarded, and
                        // dialog 14 is dismissed and the error toast shown only if onCancel did
                        // not set uploadCancelled.
                        if (corpCacheFile.exists()) {
                            corpCacheFile.delete();
                        }
                        uploadResult = "";
                        if (uploadCancelled) {
                            // Clearing the flag readies it for the next attempt.
                            uploadCancelled = false;
                        } else {
                            activity.dismissDialogSafe(14);
                            activity.showToastSafe(R.string.service_connection_error_title,
                                    Toast.LENGTH_SHORT);
                        }
                    } else { // 上传成功，缓存头像，删除原来的头像
                        // A response that is not JSON throws JSONException, which is caught below
                        // and logged, skipping the rest of this branch.
                        JSONObject json = new JSONObject(uploadResult);
                        // optString returns "" when AVATAR_URL is absent, so the empty check also
                        // covers a missing field.
                        String url = json.optString("AVATAR_URL");
                        if (TextUtils.isEmpty(url)) {
                            activity.showToastSafe(R.string.service_connection_error_title,
                                    Toast.LENGTH_SHORT);
                        } else {
                            // The uploaded file is kept under the URL's hashCode, the same key
                            // string getPlaceholder uses. If the rename fails, the crop file is
                            // deleted.
                            if (!corpCacheFile.renameTo(new File(AppStorage.getScreenDirectory()
                                    + url.hashCode()))) {
                                if (corpCacheFile.exists()) {
                                    corpCacheFile.delete();
                                }
                            }
                            // The previous avatar's file is found by the old URL's hashCode, so
                            // this must run before setAvatarUrl overwrites the old URL.
                            if (!TextUtils.isEmpty(accountManager.getAvatarUrl())) {
                                FileUtils.deleteFile(AppStorage.getScreenDirectory()
                                        + accountManager.getAvatarUrl().hashCode());
                            }
                            accountManager.setAvatarUrl(url);
                            post(new UploadSuccessToast(this));
                            
                        }
                        // Dialog 14 is dismissed whether or not the response held a URL.
                        activity.dismissDialogSafe(14);
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        } else {
            // Reached when the crop file is missing, for example when the cropper wrote nothing,
            // or when uploadKey is empty.
            Logger.info("== corpCacheFile not exists");
        }
    }

    /**
     * Fallback when no cropper could start: AvatarUriHandler gets the raw URI on TaskExecutor.
     */
    private void processPickedImage(Uri mediaUri) {
        TaskExecutor.execute(new AvatarUriHandler(this, mediaUri));
    }
    
    /**
     * Any non-OK result is ignored. Only REQUEST_USERCENTER returns true; every other code returns
     * false even when handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_USERCENTER) {
                Intent favoritesIntent = new Intent();
                favoritesIntent.setClass(activity, MyFavoritesActivity.class);
                activity.startActivity(favoritesIntent);
                return true;
            } else if (requestCode == REQUEST_LOCAL_GIFT) {
                openLocalGift();
            } else if (requestCode == REQUEST_USER_RECENT) {
                Intent userRecentIntent = new Intent(activity, UserRecentGamesActivity.class);
                activity.startActivity(userRecentIntent);
            } else if (requestCode == REQUEST_REGISTER) {
                activity.showToastSafe(activity.getThemeString(R.string.register_success), Toast.LENGTH_SHORT);
            } else if (requestCode == REQUEST_GALLERY) {
                // The picked gallery URI goes to the system cropper when one can start.
                Uri mediaUri = data.getData();
                if (!startCrop(mediaUri)) {
                    processPickedImage(mediaUri);
                }
            } else if (requestCode == REQUEST_CAMERA && !TextUtils.isEmpty(currentCameraCacheName)) {
                // Runs only while currentCameraCacheName is non-empty; the photo is copied to the
                // gallery in the background while the same file is sent to the cropper.
                Logger.info("== REQUEST_CAMERA currentCamaraCacheName:" + currentCameraCacheName);
                TaskExecutor.execute(new CameraPhotoSaver(this));
                Uri mediaUri = Uri.parse("file://" + AppStorage.getScreenDirectory()
                        + currentCameraCacheName);
                if (!startCrop(mediaUri)) {
                    processPickedImage(mediaUri);
                }
            } else if (requestCode == REQUEST_CROP) {
                Logger.info("== REQUEST_CROP data:" + data);
                // After a crop, every file matching CameraCacheFilter's prefix is deleted and the
                // upload starts. list returns null when the directory cannot be read, and that
                // case and an empty array both skip the loop.
                String[] cameraCacheFiles = new File(AppStorage.getScreenDirectory())
                        .list(new CameraCacheFilter(this));
                if (cameraCacheFiles != null && cameraCacheFiles.length > 0) {
                    for (String file : cameraCacheFiles) {
                        Logger.info("== path:" + AppStorage.getScreenDirectory() + file);
                        FileUtils.deleteFile(AppStorage.getScreenDirectory() + file);
                    }
                }
                TaskExecutor.execute(new UploadAvatarTask(this));
            }
            return false;
        }
        return false;
    }

    /**
     * Built from the static name; with a null name the path ends in "null" by string
     * concatenation.
     */
    final File getCameraFile() {
        return new File(AppStorage.getScreenDirectory() + currentCameraCacheName);
    }

    @Override
    public Drawable loadDrawable(Object key) {
        return DrawableCache.getFromPrimary(key);
    }

    @Override
    public Drawable getPlaceholder(Object key) {
        Drawable drawable;
        if (activity == null) {
            drawable = null;
        } else {
            // Lookup and download both key on the decimal text of key.hashCode().
            String cacheKey = String.valueOf(key.hashCode());
            // Locking on the activity serializes lookup and download among callers that lock the
            // same activity.
            synchronized (activity) {
                Drawable loaded = ImageLoader.getCachedIcon(activity, cacheKey, true);
                Logger.info(">>>>" + UserCenterView.class.getSimpleName() + " loadInBackground key:" + key
                        + " d\uff1a" + loaded);
                if (loaded == null) {
                    // The cast needs key to be a String; refreshUserInfo passes the avatar URL.
                    String url = (String) key;
                    loaded = ImageLoader.downloadIcon(activity, cacheKey, url, true);
                    Logger.info(">>>> " + UserCenterView.class.getSimpleName() + " downloadImage key:" + key
                            + " d: " + loaded);
                }
                drawable = DrawableUtils.toAvatarDrawable(loaded);
            }
        }
        return drawable;
    }

    @Override
    public boolean shouldLoad(Object key) {
        // Every key is loaded; nothing is filtered out.
        return true;
    }

    @Override
    public void setDrawable(Object key, Drawable drawable) {
        Logger.info(">>>> " + UserCenterView.class.getSimpleName() + " onLoadComplete key:" + key
                + " d\uff1a" + drawable);
        // Stores the drawable in the primary cache that loadDrawable reads and queues it there,
        // then shows it only while isLoggedIn() holds, since force is false.
        DrawableCache.putInPrimary(key, drawable);
        DrawableCache.addToPrimaryQueue(drawable);
        applyAvatarDrawable(drawable, false);
    }

    /**
     * Call when the view is discarded, so the activity stops delivering results to resultListener.
     */
    public void release() {

        if (activity != null) {
            activity.unregisterOnActivityResultObserver(resultListener);
        }
    }
}
