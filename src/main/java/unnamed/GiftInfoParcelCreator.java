package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.GiftInfo;

import java.util.ArrayList;

public final class GiftInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseGiftInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newGiftInfoArray(size);
    }

    /**
     * Values are read in a fixed sequence that the writer must match field for field, as a Parcel
     * carries no names.
     */
    public GiftInfo parseGiftInfo(Parcel parcel) {
        GiftInfo info = new GiftInfo();

        GiftInfo.setId(info, parcel.readString());
        GiftInfo.setName(info, parcel.readString());
        GiftInfo.setIconUrl(info, parcel.readString());
        GiftInfo.setTitle(info, parcel.readString());
        GiftInfo.setSubtitle(info, parcel.readString());
        GiftInfo.setPackageName(info, parcel.readString());
        GiftInfo.setVersion(info, parcel.readString());
        GiftInfo.setCode(info, parcel.readInt());
        GiftInfo.setTime(info, parcel.readLong());
        GiftInfo.setUrl(info, parcel.readString());
        GiftInfo.setImageUrl(info, parcel.readString());
        GiftInfo.setTip(info, parcel.readString());
        GiftInfo.setRank(info, parcel.readInt());
        GiftInfo.setPosition(info, parcel.readInt());
        GiftInfo.setSize(info, parcel.readInt());
        GiftInfo.setExtraInfo(info, parcel.readString());
        GiftInfo.setScreenshot(info, parcel.readString());
        GiftInfo.setThumb(info, parcel.readString());
        GiftInfo.setCategory(info, parcel.readString());
        GiftInfo.setCategoryName(info, parcel.readString());
        GiftInfo.setAuthor(info, parcel.readString());
        GiftInfo.setSignature(info, parcel.readString());
        GiftInfo.setDiscount(info, parcel.readInt());
        GiftInfo.setDescription(info, parcel.readString());
        GiftInfo.setPrice(info, parcel.readInt());
        GiftInfo.setStock(info, parcel.readInt());
        // readStringList fills the list it is handed, so an empty one is installed first and then
        // read into via the getter.
        GiftInfo.setNames(info, new ArrayList());
        parcel.readStringList(GiftInfo.getNames(info));
        GiftInfo.setDesc(info, parcel.readString());
        GiftInfo.setStartTime(info, parcel.readLong());
        GiftInfo.setDetailUrl(info, parcel.readString());
        GiftInfo.setSummary(info, parcel.readString());
        GiftInfo.setFlag(info, parcel.readInt());
        GiftInfo.setSortOrder(info, parcel.readInt());
        // The last two fields go through instance setters, but their place in the sequence still
        // has to match the writer.
        info.setMaxLevel(parcel.readInt());
        info.setSortType(parcel.readInt());

        return info;
    }

    public GiftInfo[] newGiftInfoArray(int size) {
        return new GiftInfo[size];
    }
}
