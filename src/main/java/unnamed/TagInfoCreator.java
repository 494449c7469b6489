/*
 * Parcelable creator that rebuilds a TagInfo from a parcel by reading six values in a fixed order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.TagInfo;

public final class TagInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readTagInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createTagInfoArray(size);
    }

    public TagInfo readTagInfo(Parcel parcel) {
        // The reads go string, string, int, int, string, string and must match the order in which
        // TagInfo is written; a change on one side needs the same change on the other.
        TagInfo tagInfo = new TagInfo();
        tagInfo.setTagId(parcel.readString());
        tagInfo.setKeywords(parcel.readString());
        tagInfo.setTrend(parcel.readInt());
        tagInfo.setType(parcel.readInt());
        tagInfo.setIconUrl(parcel.readString());
        tagInfo.setPackageName(parcel.readString());

        return tagInfo;
    }

    public TagInfo[] createTagInfoArray(int size) {
        // Only allocates the array; every slot starts null.
        return new TagInfo[size];
    }
}
