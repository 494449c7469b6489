/*
 * Rebuilds AccessTokenInfo objects from a Parcel; the untyped Parcelable.Creator methods delegate
 * to the typed helpers below.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AccessTokenInfo;

public final class AccessTokenInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createTokenInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newTokenArray(size);
    }

    public AccessTokenInfo[] newTokenArray(int size) {
        return new AccessTokenInfo[size];
    }

    public AccessTokenInfo createTokenInfo(Parcel p) {
        // The AccessTokenInfo constructor does all field reading from the parcel it is handed, and
        // the second argument is passed as null.
        return new AccessTokenInfo(p, null);
    }
}
