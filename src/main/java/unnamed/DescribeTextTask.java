/*
 * Shows an intro text in the page's describeView, using the warning style and delta color when the
 * text ends with RichTxtView.WARNING_SUFFIX and the normal style otherwise.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

class DescribeTextTask implements Runnable {
    /**
     * 外部类的引用
     */
    private final AppDetailIntroPage page;
    /**
     * 外部类的父Activity
     */
    private final BaseActivity activity;
    /**
     * 简介信息
     */
    private final CharSequence text;

    /**
     * 构造函数
     *
     * @param p 外部类的引用
     * @param b 父Activity
     * @param t 信息
     */
    DescribeTextTask(AppDetailIntroPage p, BaseActivity b, CharSequence t) {
        page = p;
        activity = b;
        text = t;
    }

    @Override
    public void run() {
        // Does nothing when the view is missing or the activity is missing or finishing, so a late
        // run after leaving the screen changes no views.
        if (page.describeView != null && activity != null && !activity.isFinishing()) {
            if (text.toString().endsWith(RichTxtView.WARNING_SUFFIX)) {
                page.describeView.setDeltaColor(activity.getThemeColor(R.color.item_delta_text));
                page.describeView.setMode(RichTxtView.STYLE_WARNING);
                // The suffix test reads the untrimmed text, so trailing whitespace after the
                // suffix sends the text down the normal branch.
                page.describeView.setText(text.toString().trim());
                page.describeView.setVisibility(View.VISIBLE);
                page.describeView.requestLayout();
            } else {
                page.describeView.setDeltaColor(activity.getThemeColor(R.color.detail_safe_describe_text_default));
                page.describeView.setMode(RichTxtView.STYLE_NORMAL);
                page.describeView.setText(text.toString().trim());
                page.describeView.setVisibility(View.VISIBLE);
                page.describeView.requestLayout();
            }
        }
    }
}
