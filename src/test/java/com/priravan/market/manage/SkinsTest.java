/*
 * Tests the skin screen. The list joins the built-in skin with two from the server, and a click
 * downloads a skin through a started service and applies it. The applied skin is stored in
 * AppPrefs, and the file is saved under a name derived from the package name's hashCode. A second
 * test shows that a skin file which fails its check is deleted, and the built-in skin is used
 * instead.
 */
package com.priravan.market.manage;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.ThemeManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppPrefs;
import unnamed.AppStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SkinsTest extends ManageTestSupport {

    @Before
    public void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Half the blocks are free on the card and the cache directory, so the download is not
        // stopped for lack of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(app().getCacheDir(), 100000, 50000, 50000);
    }

    static boolean applied(String skin) {
        // Applied means AppManager's current theme name equals the skin's package name.
        return skin.equals(AppManager.getInstance(app()).getThemeName());
    }

    @Test
    public void listsDownloadsAndAppliesASkin() throws Exception {
        Activity screen = open(ThemeManagementActivity.class, intent(ThemeManagementActivity.class));
        View root = screen.getWindow().getDecorView();
        // The built-in skin, then the server's two, each offered for download with its size.
        assertTrue(waitFor(5000, () -> texts(root).size() == 4));
        // Opening the screen asks the server for the list exactly once.
        assertEquals(1, server.requests("SKIN_LIST_REQ").size());
        View ocean = find(root, texts(root).get(1));
        // Climbs from the second text up to the cell that is a direct child of the grid.
        while (!(ocean.getParent() instanceof AbsListView)) {
            ocean = (View) ocean.getParent();
        }
        AbsListView grid = (AbsListView) ocean.getParent();
        // Three cells: the built-in skin and the server's two.
        assertEquals(3, grid.getCount());

        grid.performItemClick(ocean, grid.getFirstVisiblePosition() + grid.indexOfChild(ocean), 0);
        // The download runs in a started service, so each poll runs the queued services before
        // checking whether the skin is applied.
        assertTrue(waitFor(8000, () -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return applied("org.example.skin.ocean");
        }));
        // The download request sent to the server carries ID 2001.
        assertEquals(2001, server.requests("REQ_DOWNLOAD").get(0).getLong("ID"));
        assertTrue(waitFor(5000, () -> ShadowToast.showedToast("Theme applied")));
        assertEquals("org.example.skin.ocean", AppPrefs.getInstance(app()).getThemeName());
        // The saved file is named after the package name's hashCode plus .theme, in the skin
        // directory.
        assertTrue(new File(AppStorage.getSkinDirectory(app()), "org.example.skin.ocean".hashCode() + ".theme").exists());
    }

    @Test
    public void aSkinFileThatDoesNotMatchFallsBackToTheBuiltInOne() throws Exception {
        File skin = new File(AppStorage.getSkinDirectory(app()), "org.example.skin.forest".hashCode() + ".theme");
        skin.getParentFile().mkdirs();
        Files.write(skin.toPath(), new byte[] {'P', 'K'});
        // A two-byte file cannot match the digest passed to setSkin, so the skin is refused; the
        // built-in skin becomes current and the file is deleted.
        AppManager.getInstance(app()).setSkin(2002, "org.example.skin.forest", "", "0123456789abcdef0123456789abcdef");
        assertTrue(applied("cn.goapk.market.skin.default"));
        assertFalse(skin.exists());
    }
}
