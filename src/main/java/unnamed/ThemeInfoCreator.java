/*
 * Parcelable creator that rebuilds a ThemeInfo by reading a long id and three strings in a fixed
 * order through ThemeInfo's static setters.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.ThemeInfo;

public final class ThemeInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readThemeInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createThemeInfoArray(size);
    }

    public ThemeInfo readThemeInfo(Parcel parcel) {
        // The reads go long, then three strings, and must match the order in which ThemeInfo is
        // written; swapping two string reads would quietly exchange title and icon values.
        ThemeInfo themeInfo = new ThemeInfo();
        ThemeInfo.setId(themeInfo, parcel.readLong());
        ThemeInfo.setTitle(themeInfo, parcel.readString());
        ThemeInfo.setIconUrl(themeInfo, parcel.readString());
        ThemeInfo.setBaseIconUrl(themeInfo, parcel.readString());

        return themeInfo;
    }

    public ThemeInfo[] createThemeInfoArray(int size) {
        // Only allocates the array; slots start null.
        return new ThemeInfo[size];
    }
}
