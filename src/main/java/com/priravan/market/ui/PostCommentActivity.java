/*
 * Lets the user rate an app and write a comment, posts it, and reports the outcome as a toast and
 * an activity result. onCreate reads an unsent draft and the app from the intent, and
 * createContentView uses the draft to prefill the rating bar and text box. Submit runs
 * checkAndSubmit, which validates the input and may ask for confirmation; submitComment then shows
 * a processing dialog and queues a PostCommentTask, and onHandleMessage turns outcome messages
 * into toasts. Leaving without committing returns the current input as a draft with result code
 * 100's sibling code 101, and processTask and rewardTask poll and credit a point task tied to
 * commenting.
 */
package com.priravan.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppCommentInfo;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

import unnamed.ActionBarView;
import unnamed.AnimationFactory;
import unnamed.AppPrefs;
import unnamed.AppSettings;
import unnamed.CommentSubmitListener;
import unnamed.CursorUtils;
import unnamed.DialogBuilder;
import unnamed.HighPriorityTaskQueue;
import unnamed.Logger;
import unnamed.NavigationPath;
import unnamed.OnBackClickListener;
import unnamed.PostCommentTask;
import unnamed.StringUtils;
import unnamed.SyncTaskResultRequest;
import unnamed.TaskInfo;
import unnamed.TaskManager;
import unnamed.TaskPointManager;
import unnamed.TaskSyncInfo;
import unnamed.TitleActionBarItem;

// 发表评论页面
public class PostCommentActivity extends ActionBarActivity
        implements OnBackClickListener, View.OnClickListener {

    /**
     * App being commented on, read from the "item" extra; its id, package and version feed
     * buildComment.
     */
    private AppInfo appInfo = null;

    /**
     * Holds either the incoming unsent draft or the comment built by buildComment, and is what
     * goes back in the result intent.
     */
    private AppCommentInfo comment = null;

    private EditText contentEdit = null;

    private RatingBar ratingBar = null;

    private LinearLayout submitButton = null;

    /**
     * Both paddings are read in createContentView and applied again by setEditBackground.
     */
    private int verticalPadding;

    private int horizontalPadding;

    /**
     * Set from outside through setCommitted; once true, leaving no longer returns a draft.
     */
    private boolean committed = false;

    /**
     * These static accessors let code outside this class reach its private fields and methods.
     */
    public static EditText getContentEdit(PostCommentActivity activity) {
        return activity.contentEdit;
    }

    public static void callBuildComment(PostCommentActivity activity, String content) {
        activity.buildComment(content);
    }

    public static void callSubmitComment(PostCommentActivity activity, String content, String path) {
        activity.submitComment(content, path);
    }

    public static void callRewardTask(PostCommentActivity activity, TaskSyncInfo syncInfo) {
        activity.rewardTask(syncInfo);
    }

    /**
     * Returns the value it stored so the call can be used inline.
     */
    public static boolean setCommitted(PostCommentActivity activity, boolean committed) {
        activity.committed = committed;
        return committed;
    }

    public static AppInfo getAppInfo(PostCommentActivity activity) {
        return activity.appInfo;
    }

    public static void callProcessTask(PostCommentActivity activity, TaskSyncInfo syncInfo) {
        activity.processTask(syncInfo);
    }

    public static RatingBar getRatingBar(PostCommentActivity activity) {
        return activity.ratingBar;
    }

    @Override
    public View createContentView() {
        verticalPadding = getThemeDimensionPixel(R.dimen.detail_post_edit_vertical_padding);
        horizontalPadding = getThemeDimensionPixel(R.dimen.detail_post_edit_horizontal_padding);
        View view = inflate(R.layout.post_comment_layout);
        if (view != null) {
            ratingBar = (RatingBar) view.findViewById(R.id.rat_rating);
            // The rating bar takes focus so the text box does not hold the initial focus.
            ratingBar.setFocusable(true);
            ratingBar.setFocusableInTouchMode(true);
            ratingBar.requestFocus();
            contentEdit = (EditText) view.findViewById(R.id.edit_content);
            CursorUtils.setCursorDrawableRes(contentEdit, R.drawable.text_cursor_holo);
            contentEdit.setPadding(
                    horizontalPadding,
                    verticalPadding, 
                    horizontalPadding, 
                    verticalPadding);
            contentEdit.setTextColor(getThemeColor(R.color.comment_content));
            submitButton = (LinearLayout) view.findViewById(R.id.btn_submit);
            submitButton.setOnClickListener(this);
            // Prefills from the draft; buildComment stores the typed text through setUserName, so
            // it is read back the same way here.
            if (comment != null) {
                ratingBar.setRating(comment.getRating());
                contentEdit.setText(comment.getUserName());
            }
        }
        return view;
    }

    /**
     * Setting a background resource replaces the view's padding with the drawable's own, so the
     * saved paddings are applied again afterwards.
     */
    public void setEditBackground(EditText edit, int resourceId) {
        edit.setBackgroundResource(resourceId);
        edit.setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding);
    }

    public void animateView(View view) {
        view.setAnimation(AnimationFactory.createShakeAnimation(10));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The draft is read before super.onCreate; createContentView checks comment to prefill the
        // form.
        Intent intent = getIntent();
        comment = intent.getParcelableExtra("EXTRA_COMMENT_UNPOST");
        super.onCreate(savedInstanceState);
        // The same id is used again in onDestroy to unwind the navigation path.
        NavigationPath.replaceInCategory(18087936);
        appInfo = (AppInfo) intent.getParcelableExtra("item");
    }

    @Override
    public ActionBarView createActionBar() {
        TitleActionBarItem actionBarView = new TitleActionBarItem(this);
        actionBarView.setListener((OnBackClickListener) this);
        actionBarView.setTitle(getThemeString(R.string.tab_comments));
        return actionBarView;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Any message first closes the dialog, so a failure never leaves it showing; unknown what
        // values do nothing else.
        dismissDialogSafe(2);
        switch (msg.what) {
            // Success returns the comment with result code 100, distinct from the draft code 101
            // used when leaving unsent.
            case 0: {
                    showToastSafe(R.string.commit_success, 0);
                    Intent data = new Intent();
                    data.putExtra("item", comment);
                    setResult(100, data);
                    finish();
                }
                break;
            case 1:
                showToastSafe(R.string.commit_fail, 0);
                break;
            case 2:
                showToastSafe((String) msg.obj, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether there is anything worth keeping as a draft: true when a rating is set or the
     * text has non-blank content, and then comment is rebuilt from the current input. Example:
     * rating 0 and text "   " gives false and leaves comment as it was.
     */
    private boolean initViews() {
        String content = contentEdit.getText().toString();
        if (ratingBar.getRating() > 0 || !StringUtils.isEmpty(content.trim())) {
            buildComment(content);
            return true;
        }
        return false;
    }

    /**
     * The rating is checked before the text, so with both missing only the rating toast shows.
     * Blank text gets an error background, a shake and a toast. With the replace-comment setting
     * on, a dialog's CommentSubmitListener receives the checkbox and path and takes over;
     * otherwise the text is submitted at once.
     */
    private void checkAndSubmit(String path) {
        if (ratingBar.getRating() <= 0) {
            showToastSafe(R.string.comment_rating_is_null, 0);
        } else {
            String content = contentEdit.getText().toString();
            if (StringUtils.isEmpty(content.trim())) {
                contentEdit.requestFocus();
                setEditBackground(contentEdit, R.drawable.editview_wrong_selector);
                animateView(contentEdit);
                showToastSafe(R.string.comment_content_is_null, 0);
            } else {
                AppSettings settings = AppSettings.getInstance(this);
                if (settings.isReplaceComment()) {
                    View v = inflate(R.layout.dialog_no_sdcard);
                    TextView txtMsg = (TextView) v.findViewById(R.id.txt_msg);
                    CheckBox chkRemember = (CheckBox) v.findViewById(R.id.chk_remember);
                    chkRemember.setButtonDrawable(getThemeDrawable(R.drawable.btn_checkbox));
                    chkRemember.setText(R.string.button_never_show);
                    txtMsg.setText(R.string.comment_covered);
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.setContentView(v)
                            .setContentClickListener(new CommentSubmitListener(this, chkRemember, path))
                            .getDialog()
                            .show();
                } else submitComment(content, path);
            }
        }
    }

    private void submitComment(String content, String path) {
        showCommonProcessingDialog(R.string.user_handle_loading);
        // content is passed untrimmed; trimming is only used for the blank check.
        HighPriorityTaskQueue.execute(new PostCommentTask(this, path, content));
    }

    /**
     * Polls the task-result request until it stops asking for more or the request count reaches
     * 50. Each round sleeps getQueryWait seconds on the calling thread first, e.g. a wait of 3
     * sleeps 3000 ms. A response code other than 200 ends polling with no retry.
     */
    private void processTask(TaskSyncInfo syncInfo) {
        if (syncInfo.getRequestCount() < 50) {
            try {
                Thread.sleep(syncInfo.getQueryWait() * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TaskSyncInfo res = new TaskSyncInfo();
            int code = new SyncTaskResultRequest(this)
                    .setParams(syncInfo.getSyncLogid(),
                            syncInfo.getRequestCount())
                    .setResponseArgs(res)
                    .execute();
            if (code == 200) {
                // Code 1 goes to rewardTask; 0 raises the request count and recurses, so the 50
                // limit also bounds the recursion depth; any other code stops polling.
                switch (res.getCode()) {
                    case 1:
                        rewardTask(res);
                        break;
                    case 0:
                        Logger.e("TaskResult:" + syncInfo.getFinishTime());
                        syncInfo.incrementRequestCount();
                        processTask(syncInfo);
                        break;
                    default:
                        Logger.e("TaskResult:" + syncInfo.getFinishTime());
                        if (TaskManager.getInstance(this).isErrorCode(syncInfo.getCode())) {
                            showToastSafe(getString(R.string.task_user_info_error), 0);
                        }
                        if (syncInfo.getCode() == 53003) {
                            TaskManager.getInstance(this).refreshTasks();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Total quantity 0, -1 or 1 gives the plain message with points (0 is logged and then falls
     * through); any other total gives the progress message, e.g. finished 2 of total 3. Task
     * counts and points are only updated, and listeners only notified, when findTask knows the
     * task type.
     */
    private void rewardTask(TaskSyncInfo syncInfo) {
        TaskManager taskManager = TaskManager.getInstance(this);
        switch (syncInfo.getTotalQty()) {
            case 0:
                Logger.e("res data totalQty error!");
            case -1:
            case 1:
                taskManager.addAction(getString(R.string.task_toast_comment_ok,
                        syncInfo.getPoint()));
                break;
            default:
                taskManager.addAction(getString(R.string.task_toast_comment_ok_progress,
                        syncInfo.getFinishedQty(), syncInfo.getTotalQty(), syncInfo.getPoint()));
                break;
        }
        TaskInfo taskInfo = taskManager.findTask(syncInfo.getTaskType());
        if (taskInfo != null) {
            taskInfo.setFinishedNum(syncInfo.getFinishedQty());
            taskInfo.setTotalNum(syncInfo.getTotalQty());
            taskInfo.setFinishTime(syncInfo.getFinishTime());

            TaskPointManager.getInstance().addPoints(syncInfo.getPoint());
            taskManager.notifyListeners();
        }
    }

    /**
     * Replaces any earlier comment object with one built from the current input, so the views and
     * appInfo must already be set.
     */
    private void buildComment(String content) {
        comment = new AppCommentInfo();
        Context context = this;

        String userName;
        AppPrefs prefs = AppPrefs.getInstance(this);

        // With a land token present the name is the default name plus a masked IMEI; otherwise
        // prefs.getLandToken() is used.
        if (prefs.hasLandToken()) {
            String imei = prefs.getImei();
            String defaultName = this.getThemeString(R.string.default_username);
            userName = maskUserName(context, imei, defaultName);
        } else userName = prefs.getLandToken();

        comment.setUserName(content);
        comment.setCommentId(appInfo.getAid());
        comment.setRating(ratingBar.getRating());

        String packageName = appInfo.getPackageName();
        AppManager manager = AppManager.getInstance(this);
        String version = manager.getVersionName(packageName);
        // The installed version wins; appInfo's version is used only when AppManager returns null.
        if (version == null) version = appInfo.getVersionName();
        
        comment.setTime(version);
        comment.setContent(StringUtils.formatDate(System.currentTimeMillis()));
        comment.setUserIcon(userName);
    }

    /**
     * Appends the first and last four characters of name to defaultName when name is longer than
     * six characters; for null, empty or shorter names defaultName is returned unchanged. Example:
     * "abcdefg" yields defaultName + "abcd" + "defg", the middle character appearing twice.
     */
    private String maskUserName(Context context, String name, String defaultName) {
        if (!StringUtils.isEmpty(name)) {
            int len = name.length();
            if (len > 6) {
                defaultName += name.substring(0, 4) + name.substring(len - 4);
            }
        }
        return defaultName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The node is appended before getPath so the submit path includes this click.
                NavigationPath.appendPath(18087937);
                checkAndSubmit(NavigationPath.getPath());
                break;
        }
    }

    @Override
    public void onBackClick() {
        hideInputMethodManagerKeyStore();
        // Only an uncommitted screen with a rating or non-blank text returns a draft; otherwise no
        // result is set here. onBackKeyPressed repeats this logic for the hardware key.
        if (!committed && initViews()) {
            Intent data = new Intent();
            data.putExtra("item", comment);
            setResult(101, data);
        }
        finish();
    }

    @Override
    protected boolean onBackKeyPressed() {
        hideInputMethodManagerKeyStore();
        if (!committed && initViews()) {
            Intent data = new Intent();
            data.putExtra("item", comment);
            setResult(101, data);
        }
        return super.onBackKeyPressed();
    }

    @Override
    protected void onDestroy() {
        // Unwinds the navigation path back to the id set in onCreate.
        NavigationPath.removeBackwardTo(18087936, true);
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        super.onDestroy();
    }
}
