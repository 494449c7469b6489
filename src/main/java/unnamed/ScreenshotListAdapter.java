/*
 * Adapter that shows one ScreenshotItem per URL, taking the title and the thumbnail at the same
 * index from parallel arrays. getView reuses the holder stored as the recycled view's tag when
 * there is one; otherwise it builds a holder and tags its view with it. It also keeps the first
 * holder seen for each URL in a map.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class ScreenshotListAdapter extends BaseAdapter {

    private MarketActivity mActivity;

    private String[] titles;
    private String[] urls;
    private String[] thumbs;

    /**
     * Maps a URL (the holder's data) to the first holder built or rebound for it; later holders
     * for the same URL are not stored.
     */
    private Map viewCache;

    public ScreenshotListAdapter(MarketActivity activity, String[] aryTitle, String[] aryUrls, String[] aryThumbs) {
        this.mActivity = activity;

        this.titles = aryTitle;
        this.urls = aryUrls;
        this.thumbs = aryThumbs;

        viewCache = new HashMap();
    }

    @Override
    public int getCount() {
        // The count comes from urls alone, so titles must have an entry for every URL index, or
        // getView throws.
        return urls != null ? urls.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return urls != null && position < urls.length ? urls[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String sn = (String) getItem(position);
        String tn = null;
        // A missing or short thumbs array is logged and leaves the thumbnail null, so the row is
        // still built.
        try{
    		tn = thumbs[position];
    	}catch (Exception e) {
    		Logger.error("[getview] postion in ScreenshotsWIFI error!!");
		}
        // A position with no URL returns the convert view unchanged, which may be null.
        if (sn != null) {
            ScreenshotItem si = null;
            // A recycled view is reused only if its tag is a ScreenshotItem; its index, fallback,
            // image and data are all reset for the new position.
            if (convertView != null && convertView.getTag() instanceof ScreenshotItem) {
                si = (ScreenshotItem)convertView.getTag();
                si.setIndex(position);
                si.setFallbackUrl(titles[position]);
                si.setImageUrl(tn);
                si.setData(sn);
            } else {
                si = new ScreenshotItem(mActivity, sn, tn, titles[position]);
                si.setIndex(position);
                si.getItemView().setTag(si);
            }

            si.onShow();

            if(!viewCache.containsKey(si.getData())) {
                viewCache.put(si.getData(), si);
            }
            convertView = si.getItemView();
        }

        return convertView;
    }
}
