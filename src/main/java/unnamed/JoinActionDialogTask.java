/*
 * Runnable that shows a confirmation dialog on the JavaScript interface's activity, with a title,
 * a themed message and a positive button; a DownloadClickListener built from this task, which
 * carries the app info and join type, is attached through setContentClickListener.
 */
package unnamed;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.AppInfo;
import com.azyx.R;

public class JoinActionDialogTask
    implements Runnable
{

    final AnzhiJavaScriptInterface jsInterface;
    final AppInfo appInfo;
    final int joinType;

    public JoinActionDialogTask(AnzhiJavaScriptInterface anzhijavascriptinterface, AppInfo appinfo, int i)
    {
        jsInterface = anzhijavascriptinterface;
        appInfo = appinfo;
        joinType = i;
    }

    @Override
    public void run()
    {
        DialogBuilder dialogbuilder = new DialogBuilder(jsInterface.mActivity);
        dialogbuilder.setTitle(R.string.join_action);
        dialogbuilder.setMessage(jsInterface.mActivity.getThemeString(R.string.dlg_msg_activity_tips), true);
        dialogbuilder.setPositiveText(R.string.dlg_btn_need_ok).setContentClickListener(new DownloadClickListener(this));
        dialogbuilder.getDialog().show();
    }
}
