/*
 * Rebuilds GiftPushInfo objects from a Parcel: the push id and gift id as longs, then the title,
 * description and icon url as strings, in an order the writer must match.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.GiftPushInfo;

public final class GiftPushInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseGiftPushInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newGiftPushInfoArray(size);
    }

    public GiftPushInfo parseGiftPushInfo(Parcel parcel) {
        GiftPushInfo info = new GiftPushInfo();

        info.setPushId(parcel.readLong());
        info.setGiftId(parcel.readLong());
        info.setTitle(parcel.readString());
        info.setDescription(parcel.readString());
        info.setIconUrl(parcel.readString());

        return info;
    }

    /**
     * The elements start as null.
     */
    public GiftPushInfo[] newGiftPushInfoArray(int size) {
        return new GiftPushInfo[size];
    }
}
