package com.priravan.market.manage;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class ProbeJob16Test extends ManageTestSupport {
    @Test public void theme() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; unnamed.Logger.setDebugEnabled(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        org.robolectric.shadows.ShadowStatFs.registerStats(app().getCacheDir(), 100000, 50000, 50000);
        Activity a = open(ThemeManagementActivity.class, intent(ThemeManagementActivity.class));
        View root = a.getWindow().getDecorView();
        waitFor(5000, () -> texts(root).size() > 3);
        System.out.println("TEXTS " + texts(root));
        View r = find(root, texts(root).get(1));
        while (!(r.getParent() instanceof AbsListView)) r = (View) r.getParent();
        AbsListView grid = (AbsListView) r.getParent();
        System.out.println("TAG " + r.getTag() + " " + (r.getTag() instanceof unnamed.ThemeItemView ? ((unnamed.ThemeItemView) r.getTag()).getState() : -9) + " listener " + grid.getOnItemClickListener());
        System.out.println("GRID " + grid.getCount() + " " + grid.getChildCount() + " " + grid.indexOfChild(r));
        grid.performItemClick(r, grid.getFirstVisiblePosition() + grid.indexOfChild(r), 0);
        waitFor(8000, () -> { try { runStartedServices(); } catch (Exception e) { throw new RuntimeException(e); } return "org.example.skin.ocean".equals(AppManager.getInstance(app()).getThemeName()); });
        System.out.println("TEXTS " + texts(root));
        System.out.println("THEME " + AppManager.getInstance(app()).getThemeName() + " " + unnamed.AppPrefs.getInstance(app()).getThemeName());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("REQ " + server.requests("SKIN_LIST_REQ") + server.requests("REQ_DOWNLOAD"));
    }
}
