package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.ActivitesInfo;

public final class ActivitesInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createActivitesInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newActivitesInfoArray(size);
    }

    /**
     * Fields come off the parcel in this fixed order: id, type, title, icon URL, status, page
     * URL, start time, end time. Start and end times travel as strings, not longs.
     */
    public ActivitesInfo createActivitesInfo(Parcel source) {
        ActivitesInfo activitesInfo = new ActivitesInfo();
        activitesInfo.setId(source.readLong());
        activitesInfo.setType(source.readInt());
        activitesInfo.setTitle(source.readString());
        activitesInfo.setIconUrl(source.readString());
        activitesInfo.setStatus(source.readInt());
        activitesInfo.setUrl(source.readString());
        activitesInfo.setStartTime(source.readString());
        activitesInfo.setEndTime(source.readString());
        return activitesInfo;
    }

    public ActivitesInfo[] newActivitesInfoArray(int size) {
        return new ActivitesInfo[size];
    }
}
