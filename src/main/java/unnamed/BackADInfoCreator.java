package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.BackADInfo;

public final class BackADInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createBackADInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newBackADInfoArray(size);
    }

    /**
     * Reads title, image URL and target URL, then start and end time as longs, then content, and
     * last duration as a long, ad type and ad position as ints; the writer must match this order.
     */
    public BackADInfo createBackADInfo(Parcel p) {
        BackADInfo result = new BackADInfo();
        result.setTitle(p.readString());
        result.setImageUrl(p.readString());
        result.setTargetUrl(p.readString());
        result.setStartTime(p.readLong());
        result.setEndTime(p.readLong());
        result.setContent(p.readString());
        result.setDuration(p.readLong());
        result.setAdType(p.readInt());
        result.setAdPosition(p.readInt());
        return result;
    }

    public BackADInfo[] newBackADInfoArray(int size) {
        return new BackADInfo[size];
    }
}
