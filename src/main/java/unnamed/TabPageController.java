/*
 * Callbacks a tab page answers for its host: lifecycle events, scrolling to the top, key handling,
 * reload requests, and per-page type, request and style codes.
 */
package unnamed;

import android.view.KeyEvent;

/** TAB分页管理 */
public interface TabPageController {

    void onPause();

    void onResume();

    void onDestroy();

    void scrollPageToTop(int id);

    void onDetach();

    void onPageLoaded();

    void refreshPage();

    int getSelectionCode();

    boolean onKeyUp(int keyCode, KeyEvent event);

    void requestReload();

    void onStart();

    int getPageType();

    int getPageRequestCode(int viewPagerIndex);

    int getPageStyleCode(int page);

    void onPageDocked(int position);

}
