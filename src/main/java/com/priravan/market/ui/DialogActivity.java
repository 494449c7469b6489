/*
 * Base activity that shows a DialogView as a fixed-width window and keeps a process-wide count of
 * open dialog activities. onCreate increments dialogCount and installs default OK and cancel
 * listeners that subclasses can replace through getDialogView(). finish decrements the count and,
 * once it and MarketActivity's showing-dialog count sum to zero, runs the pending dismiss
 * runnables on the UI thread. createTitleView builds a title block with an optional right-aligned
 * info line for subclasses.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

import unnamed.DialogCancelClickListener;
import unnamed.DialogView;
import unnamed.DismissPendingRunnable;
import unnamed.FinishClickListener2;
import unnamed.MarketActivity;

public class DialogActivity extends MarketActivity {
    
    /**
     * Incremented in onCreate and decremented in finish. getDialogCount clamps negative values to
     * 0.
     */
    public static int dialogCount = 0;

    private DialogView dialogView;

    public DialogView getDialogView() {
        return dialogView;
    }


    @Override
    protected void onHandleMessage(Message msg) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = new DialogView(this);
        dialogCount++;

        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_body);

        dialogView.setPositiveText(R.string.ok);
        dialogView.setPositiveListener(new FinishClickListener2(this));

        dialogView.setNegativeText(R.string.cancel);
        dialogView.setNegativeListener(new DialogCancelClickListener(this));

        setContentView(dialogView);
        // Width comes from dlg_content_width and height wraps the content; this is set after
        // setContentView.
        getWindow().setLayout(getDimensionPixel(R.dimen.dlg_content_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected View createTitleView(CharSequence title, String... infos) {
        RelativeLayout titleView = new RelativeLayout(this);
        final TextView titleText = new TextView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setId(R.id.dlg_title);
        titleText.setTextColor(getThemeColor(R.color.dlg_title));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getThemeDimensionPixel(R.dimen.dlg_title_text_size));
        titleText.setText(title);
        titleView.addView(titleText, lp);

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The info line sits below the title, aligned to the right edge.
        infoParams.addRule(RelativeLayout.BELOW, titleText.getId());
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // With no infos, only the title text is added. Otherwise each string is followed by two
        // spaces, so "v1.2" and "3MB" give "v1.2  3MB  ".
        if (infos.length > 0) {
            TextView info = new TextView(this);
            String content = "";
            for (String infoText : infos) {
                content += (infoText  + "  ");
            }
            info.setText(content);
            info.setTextColor(getThemeColor(R.color.dlg_msg) );
            info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getThemeDimensionPixel(R.dimen.dlg_title_info_size));

            titleView.addView(info, infoParams);
        }
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(titleViewParams);
        return titleView;
    }

    @Override
    public void finish() {
        super.finish();
        // The decrement follows super.finish, so the check below already counts this dialog as
        // closed. The pending runnables fire only when neither count has an open dialog left.
        dialogCount--;
        if (MarketActivity.getShowingDialogCount() + getDialogCount() == 0) {
            // 在主线程执行对话框关闭后的待处理任务
            if (Process.myTid() == getUIThreadId()) {
                runDialogDismissPendingRunnables();
            } else {
                post(new DismissPendingRunnable(this));
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Back is consumed when the view is not cancelable; otherwise the superclass decides.
        return !dialogView.isCancelable() || super.onBackKeyPressed();
    }

    public static int getDialogCount() {
        // Never reports a negative count, even if finish has run more times than onCreate.
        return dialogCount < 0 ? 0 : dialogCount;
    }

}
