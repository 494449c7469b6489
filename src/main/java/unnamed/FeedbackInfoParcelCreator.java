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
     * Reads three strings, then four ints. The writer must emit them in exactly this order, since
     * a Parcel stores no field names.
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

        return info;
    }

    public FeedbackInfo[] newFeedbackInfoArray(int size)
    {
        return new FeedbackInfo[size];
    }
}
