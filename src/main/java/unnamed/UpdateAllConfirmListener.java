/*
 * OK handler for the update-all confirmation; it ignores the dialog and the button index and calls
 * AppUpdateActivity.updateAll on the activity held by the UpdateAllClickListener that created it.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.AppUpdateActivity;

class UpdateAllConfirmListener implements DialogInterface.OnClickListener {
    /**
     * 外部类的引用
     */
    private final UpdateAllClickListener owner;

    /**
     * 构造函数
     *
     * @param main 外部类引用
     */
    UpdateAllConfirmListener(UpdateAllClickListener main) {
        owner = main;

    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        AppUpdateActivity.updateAll(owner.activity);
    }
}
