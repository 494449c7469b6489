package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.FeedbackInfo;

public final class FeedbackInfoParcelCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return parseFeedbackInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newFeedbackInfoArray(size);
    }

    /**
     * Reads three strings, then four ints, then the replied byte, two ints, the date string and
     * the read byte. The writer must emit them in exactly this order, since a Parcel stores no
     * field names.
     */
    public FeedbackInfo parseFeedbackInfo(Parcel parcel)
    {
        FeedbackInfo info = new FeedbackInfo();

        FeedbackInfo.setContent(info, parcel.readString());
        FeedbackInfo.setId(info, parcel.readString());
        FeedbackInfo.setContact(info, parcel.readString());
        FeedbackInfo.setType(info, parcel.readInt());
        FeedbackInfo.setStatus(info, parcel.readInt());
        FeedbackInfo.setCategory(info, parcel.readInt());
        FeedbackInfo.setVersion(info, parcel.readInt());
        info.setReplied(parcel.readByte() == 1);
        info.setReplyCount(parcel.readInt());
        info.setUnreadCount(parcel.readInt());
        info.setDate(parcel.readString());
        info.setRead(parcel.readByte() == 1);

        return info;
    }

    public FeedbackInfo[] newFeedbackInfoArray(int size)
    {
        return new FeedbackInfo[size];
    }
}
