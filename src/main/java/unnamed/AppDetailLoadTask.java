/*
 * Runnable that resets a banner row with onRecycle and, when the row's data carries app info, sets
 * the row's size text from AppManager using the app's file size, id and package name.
 */
package unnamed;

import com.priravan.market.control.AppManager;

class AppDetailLoadTask implements Runnable {

    final AppListAdapter adapter;
    
    final BannerItem view;
    
    AppDetailLoadTask(AppListAdapter adapter, BannerItem view) {
        this.adapter = adapter;
        this.view = view;
    }
    
    @Override
    public void run() {
        // The action state is recomputed before the data check; the size needs the app info.
        view.onRecycle();
        
        // The cast is unchecked, so the view's data must be an InstalledAppItem or run() throws
        // ClassCastException.
        InstalledAppItem dataHost = (InstalledAppItem)view.getData();

        if(dataHost.getAppInfo() == null || dataHost.getAppInfo() == null)
            return;

        view.setSizeText(AppManager.getSizeTextWithDelta(adapter.getActivity(), dataHost.getAppInfo().getFileSize(), 
                dataHost.getAppInfo().getAid(), 
                dataHost.getAppInfo().getPackageName(), true));
    }
}
