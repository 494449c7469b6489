/*
 * Rebuilds ActionPushInfo objects from a Parcel, reading nine fields through the constructor and
 * then the retry count.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.ActionPushInfo;

public final class ActionPushInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createActionPushInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newActionPushInfoArray(size);
    }

    public ActionPushInfo createActionPushInfo(Parcel p) {
        // Java evaluates arguments left to right, so the reads follow this order: long, int, long,
        // two strings, a byte that is true only when 1, then three strings.
        ActionPushInfo info = new ActionPushInfo(p.readLong(), p.readInt(), p.readLong(), p.readString(), p.readString(), p.readByte() == 1, p.readString(), p.readString(), p.readString());
        // The retry count is the trailing int, so the writer must put it after the nine
        // constructor fields.
        info.setRetryCount(p.readInt());
        return info;
    }

    public ActionPushInfo[] newActionPushInfoArray(int size) {
        return new ActionPushInfo[size];
    }
}
