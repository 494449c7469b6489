/*
 * Rebuilds CPInfo objects from a Parcel. It reads four strings and a flag in order and stores each
 * through a static assign helper on CPInfo.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.CPInfo;

public final class CPInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseCPInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public CPInfo parseCPInfo(Parcel parcel) {
        CPInfo cpInfo = new CPInfo();
        CPInfo.assignName(cpInfo, parcel.readString());
        CPInfo.assignUrl(cpInfo, parcel.readString());
        CPInfo.assignBrand(cpInfo, parcel.readString());
        CPInfo.assignLogo(cpInfo, parcel.readString());
        // A byte of 1 means verified; any other byte means false.
        CPInfo.assignVerified(cpInfo, (parcel.readByte() == 1));
        return cpInfo;
    }

    public CPInfo[] createArray(int size) {
        return new CPInfo[size];
    }
}
