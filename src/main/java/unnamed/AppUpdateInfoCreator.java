package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AppUpdateInfo;

public final class AppUpdateInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createAppUpdateInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppUpdateInfoArray(size);
    }

    public AppUpdateInfo createAppUpdateInfo(Parcel p) {
        AppUpdateInfo result = new AppUpdateInfo();
        // AppInfo's fields come first, in AppInfo's format.
        new AppInfoCreator().createAppInfo(result, p);
        // The next int is the number of permission string arrays; a negative count leaves the
        // arrays null.
        int extra = p.readInt();

        String[][] arrays = null;
        // Zero gives an empty array, not null; a count of 2 reads two string arrays.
        if (extra >= 0) {
            arrays = new String[extra][];

            for (int i = 0; i < extra; ++i) {
                arrays[i] = p.createStringArray();
            }
        }

        AppUpdateInfo.assignPermissions(result, arrays);
        result.setIgnored(p.readByte() == 1);
        result.setUpdateType(AppControlFlag.values()[p.readInt()]);
        return result;
    }

    public AppUpdateInfo[] newAppUpdateInfoArray(int size) {
        return new AppUpdateInfo[size];
    }
}
