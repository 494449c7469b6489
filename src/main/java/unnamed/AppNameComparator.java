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
    public int compare(Object obj, Object obj1)
    {
        AppUpdateInfo appupdateinfo = (AppUpdateInfo)obj;
        AppUpdateInfo appupdateinfo1 = (AppUpdateInfo)obj1;
        return compareByName(appupdateinfo, appupdateinfo1);
    }

    public int compareByName(AppUpdateInfo appupdateinfo, AppUpdateInfo appupdateinfo1)
    {
        result = 0;
        if(!StringUtils.isEmpty(appupdateinfo.getAppName()) && !StringUtils.isEmpty(appupdateinfo1.getAppName()))
        {
            try
            {
                // Only the first character is passed in, so a non-empty name never throws at
                // substring.
                String s = StringUtils.toInitialLetter(appupdateinfo.getAppName().substring(0, 1), false, null).toLowerCase();
                String s1 = StringUtils.toInitialLetter(appupdateinfo1.getAppName().substring(0, 1), false, null).toLowerCase();
                if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1))
                    result = s.charAt(0) - s1.charAt(0);
            }
            catch(IndexOutOfBoundsException indexoutofboundsexception)
            {
                Logger.error(indexoutofboundsexception);
            }
        }
        return result;
    }
}
