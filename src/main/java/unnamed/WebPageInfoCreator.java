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

    /**
     * Reads by position: title, URL and content strings, then an int page id. This order must
     * match the order they were written.
     */
    public WebPageInfo readWebPageInfo(Parcel parcel) {
        WebPageInfo webPageInfo = new WebPageInfo();
        WebPageInfo.setTitle(webPageInfo, parcel.readString());
        WebPageInfo.setUrl(webPageInfo, parcel.readString());
        WebPageInfo.setContent(webPageInfo, parcel.readString());
        WebPageInfo.setPageId(webPageInfo, parcel.readInt());

        return webPageInfo;
    }

    public WebPageInfo[] createWebPageInfoArray(int size) {
        return new WebPageInfo[size];
    }
}
