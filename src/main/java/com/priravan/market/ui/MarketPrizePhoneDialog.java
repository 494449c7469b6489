/*
 * Shows the form where a prize winner enters a phone number, titled with the prize's card value.
 * The entry type from the intent picks the lottery or the redeem wording and the navigation path
 * code; onDestroy removes that same code. The submit and give-up buttons get listeners that
 * receive this dialog, and the static accessors expose the form, the gift and the entry type to
 * them.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.priravan.market.control.AppManager;
import com.azyx.R;

import unnamed.NavigationPath;
import unnamed.PrizePhoneDialogTask;
import unnamed.PrizePhoneForm;
import unnamed.PrizePhoneGiveUpListener;
import unnamed.PrizePhoneSubmitListener;
import unnamed.PrizeUserDataInfo;
import unnamed.TaskPointManager;

public class MarketPrizePhoneDialog extends DialogActivity {
    // 来源界面类型
    private int from;

    private PrizePhoneForm contentDialog;
    private PrizeUserDataInfo gift;

    /**
     * Static accessors give the listener classes read access to the entry type, the form and the
     * gift.
     */
    public static int getFrom(MarketPrizePhoneDialog dialog) {
        return dialog.from;
    }

    public static PrizePhoneForm getContentDialog(MarketPrizePhoneDialog dialog) {
        return dialog.contentDialog;
    }

    public static PrizeUserDataInfo getGift(MarketPrizePhoneDialog dialog) {
        return dialog.gift;
    }

    public MarketPrizePhoneDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the gift dialog, this one reads from after super.onCreate, so the base setup runs
        // before the path is appended.
        from = getIntent().getIntExtra("EXTRA_FROM", 1);
        // 记录导航路径
        if (from == 1) {
            NavigationPath.appendPath(39387136);
        } else {
            NavigationPath.appendPath(39452672);
        }

        TaskPointManager taskPointMgr = TaskPointManager.getInstance();
        // The current prize must be non-null, because setupDialog reads its card value for the
        // title.
        gift = taskPointMgr.getCurrentPrize();

        setupDialog();
        // The width is 94% of the portrait screen width and the height wraps the content.
        getWindow().setLayout((int) (getPortScreenWidth() * 0.94), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 回到来源界面时移除导航路径
        if (from == 1) {
            // Removes back to the same code appended in onCreate, so the path code must stay in
            // step with that branch.
            NavigationPath.removeBackwardTo(39387136, true);
        } else {
            NavigationPath.removeBackwardTo(39452672, true);
        }
        NavigationPath.removeToLastUiNode();
        NavigationPath.markBackward();
        AppManager.getInstance(this).runPendingTask();
    }

    private void setupDialog() {
        // The form content is a PrizePhoneDialogTask built with this dialog for both arguments.
        contentDialog = new PrizePhoneDialogTask(this, this);
        // The value 2 selects the lottery style and the draw title; every other value uses the
        // redeem wording.
        if (from == 2) {
            // 抽奖
            getDialogView().applyLotteryStyle();
            getDialogView().setTitle(R.string.dlg_congratulate_title);
            contentDialog.setTitle(getThemeString(R.string.dlg_prize_phone_draw_title,
                    gift.getCardValue()));
        } else {
            // 礼品兑换
            getDialogView().setTitle(R.string.dlg_redeem_success_title);
            contentDialog.setTitle(getThemeString(R.string.dlg_prize_phone_redeem_title,
                    gift.getCardValue()));
        }
        // The themed content padding is used for both sides, with 4 dp and 0 for the remaining
        // edges.
        contentDialog.setContentPadding(getThemeDimensionPixel(R.dimen.dlg_content_padding),
                dip2px(4), getThemeDimensionPixel(R.dimen.dlg_content_padding), 0);
        contentDialog.setSubtitle(getThemeString(R.string.dlg_prize_phone_content));
        contentDialog.setFooter(getThemeString(R.string.dlg_prize_phone_describe));
        getDialogView().setContentView(contentDialog.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The listeners receive this dialog so they can reach the form and the gift through the
        // static accessors.
        getDialogView().setPositiveText(getThemeString(R.string.commit));
        getDialogView().setPositiveListener(new PrizePhoneSubmitListener(this));
        getDialogView().setNegativeText(R.string.dlg_prize_phone_cancel);
        getDialogView().setNegativeListener(new PrizePhoneGiveUpListener(this));
    }

}
