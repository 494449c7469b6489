/*
 * Parcelable creator that rebuilds a WebPageInfo by reading three strings and then an int through
 * WebPageInfo's static assign methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.WebPageInfo;

public final class WebPageInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readWebPageInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createWebPageInfoArray(size);
    }

    public WebPageInfo readWebPageInfo(Parcel parcel) {
        // The reads go title, url, content, then page id, and must match the order in which
        // WebPageInfo is written; any change on one side needs the same change on the other.
        WebPageInfo webPageInfo = new WebPageInfo();
        WebPageInfo.assignTitle(webPageInfo, parcel.readString());
        WebPageInfo.assignUrl(webPageInfo, parcel.readString());
        WebPageInfo.assignContent(webPageInfo, parcel.readString());
        WebPageInfo.assignPageId(webPageInfo, parcel.readInt());

        return webPageInfo;
    }

    public WebPageInfo[] createWebPageInfoArray(int size) {
        // Only allocates the array; slots start null.
        return new WebPageInfo[size];
    }
}
