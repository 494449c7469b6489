package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.TagInfo;

/**
 * Fields are read back by position, so this order (two strings, two ints, two strings) must match
 * the order they were written.
 */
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
        TagInfo tagInfo = new TagInfo();
        tagInfo.setTagId(parcel.readString());
        tagInfo.setTagName(parcel.readString());
        tagInfo.setTagType(parcel.readInt());
        tagInfo.setTagCount(parcel.readInt());
        tagInfo.setIconUrl(parcel.readString());
        tagInfo.setDetailUrl(parcel.readString());

        return tagInfo;
    }

    public TagInfo[] createTagInfoArray(int size) {
        return new TagInfo[size];
    }
}
