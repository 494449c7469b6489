/*
 * Base for list item holders, keeping the host MarketActivity, the bound data object and a list
 * index that stays 0 until setIndex is called. getHost, getActivity and getContext all return that
 * same activity, and resource lookup and layout inflation go through it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public abstract class ItemHolderBase {
    private MarketActivity host;
    private int index;
    private Object data;

    public ItemHolderBase(MarketActivity host, Object data) {
        this.host = host;
        this.data = data;
    }

    public MarketActivity getHost() {
        return host;
    }

    public MarketActivity getActivity() {
        return host;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Context getContext() {
        return host;
    }

    public Resources getResources2() {
        return host.getResources();
    }

    public View inflate2(int layout) {
        return host.inflate(layout);
    }

}
