/*
 * A web page showing one appeal or comment thread, with a native input row and send button below
 * it. initViews2 reads the message id and type from the intent, resets the reply buffer and marks
 * the message read in FeedbackCache. isLoadNeeded runs MessageDetailRequest to fill that buffer,
 * and page script reads it back through getDetail. The send button queues a FeedbackSubmitTask
 * only when the input is not empty. loadPage schedules an input reset on the serial executor.
 * Static accessors expose the id, input, button and buffer to code holding the activity.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.FeedbackInfo;
import com.azyx.R;

import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.AppPrefs;
import unnamed.FeedbackCache;
import unnamed.FeedbackResetInputTask;
import unnamed.FeedbackSubmitTask;
import unnamed.HighPriorityTaskQueue;
import unnamed.Logger;
import unnamed.MessageDetailRequest;
import unnamed.OnActionItemClickListener;
import unnamed.SerialTaskExecutor;
import unnamed.StringUtils;
import android.webkit.JavascriptInterface;
import unnamed.MarketActivity;

/**
 * 申诉详情
 */
public class FeedbackDetailActivity extends WebPageBaseActivity implements OnActionItemClickListener {

    /**
     * A value of 2 selects the feedback title and any other value the comments title. It is also
     * sent as the page URL's type parameter.
     */
    private int feedbackType; // 申诉类型

    private EditText inputEdit; // 输入框

    private Button sendButton; // 提交按钮

    /**
     * 0 when the intent has no EXTRA_MSGID.
     */
    private int messageId; // 消息ID

    /**
     * Filled by MessageDetailRequest and returned as text by getDetail. It is null until
     * initViews2 runs and can be replaced through setReplyBuilder.
     */
    private StringBuilder replyBuilder;

    public static int getMessageId(FeedbackDetailActivity activity) {
        return activity.messageId;
    }

    public static StringBuilder setReplyBuilder(FeedbackDetailActivity activity, StringBuilder builder) {
        activity.replyBuilder = builder;
        return builder;
    }

    public static EditText getInputEdit(FeedbackDetailActivity activity) {
        return activity.inputEdit;
    }

    public static StringBuilder getReplyBuilder(FeedbackDetailActivity activity) {
        return activity.replyBuilder;
    }

    public static Button getSendButton(FeedbackDetailActivity activity) {
        return activity.sendButton;
    }

    @Override
    public boolean shouldShowBottomNav() {
        return false;
    }

    @Override
    public boolean isTitleBarVisible() { // 显示标题
        return true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarView ab = super.createActionBar();
        ab.addItem(1, Integer.valueOf(R.drawable.ic_ab_help), null);
        return ab;
    }

    @Override
    public String getPageUrl() {
        // Appends the type as a query string. For example, a type of 2 gives the stored URL
        // followed by "?type=2".
        String url = AppPrefs.getInstance(this).getDetailFeedbackUrl();
        url += "?type=" + feedbackType;
        return url;
    }

    @Override
    protected String getPageTitle() {
        return feedbackType == 2 ? getString(R.string.feedback_detail_title)
                : getString(R.string.comments_detail_title);
    }

    @Override
    protected void initViews2() {
        // getPageUrl, getPageTitle and isLoadNeeded read these fields, so until this runs they see
        // 0 and a null buffer.
        messageId = getIntent().getIntExtra("EXTRA_MSGID", 0);
        feedbackType = getIntent().getIntExtra("EXTRA_TYPE", 0);
        replyBuilder = new StringBuilder();
        Logger.debug("mMsgId " + messageId + ", type = " + feedbackType);
        // A FeedbackInfo carrying only the id, as a decimal string, and the type as its status is
        // enough to mark the message read.
        FeedbackInfo info = new FeedbackInfo();
        info.setId("" + messageId);
        info.setStatus(feedbackType);
        FeedbackCache.getInstance(this).markRead(info); // 标记为已读
    }

    @Override
    public boolean isLoadNeeded() {
        // The request writes into replyBuilder. Its result is ignored, and loading proceeds with
        // true whatever the outcome.
        new MessageDetailRequest(this).setRequestArgs(messageId)
                .setResponseArgs(replyBuilder).execute();
        return true;
    }

    @Override
    public void loadPage(String url) {
        // Ignores url and only queues FeedbackResetInputTask on the serial executor.
        SerialTaskExecutor.execute(new FeedbackResetInputTask(this));
    }

    @Override
    protected View createCustomBottomView() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setPadding(dip2px(5f), dip2px(5f), dip2px(5f), dip2px(5f));
        // 提交按钮
        sendButton = new Button(this);
        // The id must be set before the input's LEFT_OF rule refers to it below.
        sendButton.setId(1);
        sendButton.setText(R.string.msg_send);
        sendButton.setTextColor(getThemeColor(R.color.txt_action_bar));
        // Sized in raw pixels, because getThemeDimensionPixel already returns a pixel value.
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getThemeDimensionPixel(R.dimen.feedback_feedback_btn_commit_size));
        // Clicks reach this activity's onClick, which tells the button apart from other views by
        // identity.
        sendButton.setOnClickListener(this);
        sendButton.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_log));
        sendButton.setPadding(dip2px(10f), 0, dip2px(10f), 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(sendButton, params);
        // 输入框
        inputEdit = new EditText(this);
        inputEdit.setBackgroundDrawable(getThemeDrawable(R.drawable.editview_normal));
        inputEdit.setHint(R.string.send_msg_hint);
        inputEdit.setHintTextColor(getThemeColor(R.color.msg_detail_edit_hint));
        inputEdit.setTextColor(getThemeColor(R.color.msg_detail_edit));
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getThemeDimensionPixel(R.dimen.feedback_detail_edit_text));
        inputEdit.setPadding(dip2px(8f), dip2px(3f), dip2px(8f), dip2px(3f));
        inputEdit.setSingleLine();
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligned both to the parent's left and to the left of the button, so the input stretches
        // across the space beside it.
        params.addRule(RelativeLayout.LEFT_OF, sendButton.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(inputEdit, params);
        return layout;
    }

    @Override
    public int getBottomHeight() {
        // Reserves a 50dp row, within which the 5dp padding centres the input and the button
        // vertically.
        return dip2px(50f);
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, for views other than the send button.
        super.onClick(v);
        if (v == sendButton) {
            // Empty input only shows a toast. Otherwise the button is disabled before the task is
            // queued, so a second tap cannot queue another submit.
            if (!StringUtils
                    .isEmpty(inputEdit.getText().toString())) {
                sendButton.setEnabled(false); // 禁用提交按钮
                HighPriorityTaskQueue.execute(new FeedbackSubmitTask(this));
            } else {
                showToastSafe(R.string.toast_feedback_empyt, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onActionItemClick(View view) {
        // Same mapping as FeedbackCommitActivity: id 1 opens the help screen, and the tag must be
        // an ActionItemData.
        ActionItemData itemData = (ActionItemData) view.getTag();
        int id = itemData.getId();
        switch (id) {
            case 1:
                startActivity(new Intent(this, FeedbackHelpActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected AnzhiJavaScriptInterface createJsInterface() {
        return new FeedbackDetailJavaInterface(this, this);
    }

    /**
     * getDetail logs its arguments but does not use them to choose data. It returns the current
     * buffer text, which is empty if the request added nothing.
     */
    static class FeedbackDetailJavaInterface extends AnzhiJavaScriptInterface {
        final FeedbackDetailActivity detailActivity;

        public FeedbackDetailJavaInterface(FeedbackDetailActivity activity, MarketActivity marActivity) {
            super(marActivity);
            this.detailActivity = activity;
        }

        //获取申诉详情
        @JavascriptInterface
        public String getDetail(int type, int msgId) {
            Logger.debug("type = " + type + " msgId = " + msgId);
            return FeedbackDetailActivity.getReplyBuilder(detailActivity).toString();
        }

    }
}
