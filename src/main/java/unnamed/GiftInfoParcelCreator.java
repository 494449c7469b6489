/*
 * Rebuilds GiftInfo objects from a Parcel for Android's Parcelable machinery, reading each field
 * in a fixed order through static assign methods and two instance setters. A Parcel stores no
 * field names, so this order and the type of each value must match the writer exactly.
 */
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
     * Reads strings, ints and longs interleaved; for example, the code int and the time long sit
     * between the version and url strings. Reading any one of them as the wrong type shifts every
     * later field.
     */
    public GiftInfo parseGiftInfo(Parcel parcel) {
        GiftInfo info = new GiftInfo();

        GiftInfo.assignId(info, parcel.readString());
        GiftInfo.assignName(info, parcel.readString());
        GiftInfo.assignIconUrl(info, parcel.readString());
        GiftInfo.assignTitle(info, parcel.readString());
        GiftInfo.assignSubtitle(info, parcel.readString());
        GiftInfo.assignPackageName(info, parcel.readString());
        GiftInfo.assignVersion(info, parcel.readString());
        GiftInfo.assignCode(info, parcel.readInt());
        GiftInfo.assignTime(info, parcel.readLong());
        GiftInfo.assignUrl(info, parcel.readString());
        GiftInfo.assignImageUrl(info, parcel.readString());
        GiftInfo.assignTip(info, parcel.readString());
        GiftInfo.assignRank(info, parcel.readInt());
        GiftInfo.assignPosition(info, parcel.readInt());
        GiftInfo.assignSize(info, parcel.readInt());
        GiftInfo.assignExtraInfo(info, parcel.readString());
        GiftInfo.assignScreenshot(info, parcel.readString());
        GiftInfo.assignThumb(info, parcel.readString());
        GiftInfo.assignCategory(info, parcel.readString());
        GiftInfo.assignCategoryName(info, parcel.readString());
        GiftInfo.assignAuthor(info, parcel.readString());
        GiftInfo.assignSignature(info, parcel.readString());
        GiftInfo.assignDiscount(info, parcel.readInt());
        GiftInfo.assignDescription(info, parcel.readString());
        GiftInfo.assignPrice(info, parcel.readInt());
        GiftInfo.assignStock(info, parcel.readInt());
        // The names list is created empty and installed first, so readStringList can fill that
        // same list in place through namesOf.
        GiftInfo.assignNames(info, new ArrayList());
        parcel.readStringList(GiftInfo.namesOf(info));
        GiftInfo.assignDesc(info, parcel.readString());
        GiftInfo.assignStartTime(info, parcel.readLong());
        GiftInfo.assignDetailUrl(info, parcel.readString());
        GiftInfo.assignSummary(info, parcel.readString());
        GiftInfo.assignFlag(info, parcel.readInt());
        GiftInfo.assignSortOrder(info, parcel.readInt());
        // The last two ints go through instance setters rather than static assign methods.
        info.setMaxLevel(parcel.readInt());
        info.setSortType(parcel.readInt());

        return info;
    }

    public GiftInfo[] newGiftInfoArray(int size) {
        return new GiftInfo[size];
    }
}
