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
        GiftInfo.setTitle(info, parcel.readString());
        GiftInfo.setLightTitle(info, parcel.readString());
        GiftInfo.setContent(info, parcel.readString());
        GiftInfo.setEnableDate(info, parcel.readString());
        GiftInfo.setDisableDate(info, parcel.readString());
        GiftInfo.setGiftPackageName(info, parcel.readString());
        GiftInfo.setRemain(info, parcel.readInt());
        GiftInfo.setAppId(info, parcel.readLong());
        GiftInfo.setAppPackageName(info, parcel.readString());
        GiftInfo.setAppName(info, parcel.readString());
        GiftInfo.setAppIconUrl(info, parcel.readString());
        GiftInfo.setTakeGift(info, parcel.readInt());
        GiftInfo.setTotal(info, parcel.readInt());
        GiftInfo.setReceived(info, parcel.readInt());
        // Point values are read as strings, not ints. Switching one to readInt would misalign
        // every later field.
        GiftInfo.setUserPoint(info, parcel.readString());
        GiftInfo.setGoodness(info, parcel.readString());
        GiftInfo.setSeriesGoodness(info, parcel.readString());
        GiftInfo.setNeedPoint(info, parcel.readString());
        GiftInfo.setGiftId(info, parcel.readString());
        GiftInfo.setAppPackageIcon(info, parcel.readString());
        GiftInfo.setNoticeDate(info, parcel.readString());
        GiftInfo.setTakeSwitch(info, parcel.readInt());
        GiftInfo.setRechargeDate(info, parcel.readString());
        GiftInfo.setOpenSwitch(info, parcel.readInt());
        GiftInfo.setShowGift(info, parcel.readInt());
        // readStringList fills the list it is handed, so an empty one is installed first and then
        // read into via the getter.
        GiftInfo.setAppIconUrlList(info, new ArrayList());
        parcel.readStringList(GiftInfo.getAppIconUrlList(info));
        GiftInfo.setBuyCode(info, parcel.readString());
        GiftInfo.setCodeId(info, parcel.readLong());
        GiftInfo.setCodeInfo(info, parcel.readString());
        GiftInfo.setChannel(info, parcel.readString());
        GiftInfo.setLimitAppDownSwitch(info, parcel.readInt());
        GiftInfo.setShowAppDetailSwitch(info, parcel.readInt());
        // The last two fields go through instance setters, but their place in the sequence still
        // has to match the writer.
        info.setGiftType(parcel.readInt());
        info.setGiftStatus(parcel.readInt());

        return info;
    }

    public GiftInfo[] newGiftInfoArray(int size) {
        return new GiftInfo[size];
    }
}
