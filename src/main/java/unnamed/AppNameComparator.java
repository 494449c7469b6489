package unnamed;

import android.text.TextUtils;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppUpdateInfo;

import java.util.Comparator;

/**
 * Orders apps by the lower-cased initial letter of the app name only. Names with the same first
 * letter compare equal. Example: initials "b" and "a" give 'b' - 'a' = 1. An empty name or initial
 * compares equal (0).
 */
public class AppNameComparator implements Comparator
{
    final AppManager manager; // 外部类引用字段
    
    int result;

    public AppNameComparator(AppManager appManager)
    {
        this.manager = appManager;
        result = 0;
    }

    @Override
    public int compare(Object first, Object second)
    {
        AppUpdateInfo info1 = (AppUpdateInfo)first;
        AppUpdateInfo info2 = (AppUpdateInfo)second;
        return compareByName(info1, info2);
    }

    public int compareByName(AppUpdateInfo info1, AppUpdateInfo info2)
    {
        result = 0;
        if(!StringUtils.isEmpty(info1.getAppName()) && !StringUtils.isEmpty(info2.getAppName()))
        {
            try
            {
                // Only the first character is passed in, so a non-empty name never throws at
                // substring.
                String initial1 = StringUtils.toInitialLetter(info1.getAppName().substring(0, 1), false, null).toLowerCase();
                String initial2 = StringUtils.toInitialLetter(info2.getAppName().substring(0, 1), false, null).toLowerCase();
                if(!TextUtils.isEmpty(initial1) && !TextUtils.isEmpty(initial2))
                    result = initial1.charAt(0) - initial2.charAt(0);
            }
            catch(IndexOutOfBoundsException e)
            {
                Logger.error(e);
            }
        }
        return result;
    }
}
