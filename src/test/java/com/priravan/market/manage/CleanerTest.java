/*
 * Tests the cleaning screen end to end. Two shadows supply per-process memory and an instant
 * cache-freeing reply, and the before-step mounts the emulated card. Each test writes junk files,
 * fakes an idle background process and picks the kinds of junk through the clear level in
 * AppPrefs. It then reads the scan summary, starts cleaning, and checks the cleaning summary and
 * which files and processes are left.
 */
package com.priravan.market.manage;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.IPackageDataObserver;
import android.os.Debug;
import android.os.Environment;
import android.os.RemoteException;
import android.view.View;

import com.azyx.R;
import com.priravan.market.ui.IntelligentClearActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both shadows apply to every test in the class.
 */
@Config(shadows = {CleanerTest.ProcessMemory.class, CleanerTest.FreeStorage.class})
public class CleanerTest extends ManageTestSupport {

    /** The memory that each process holds, which Robolectric leaves unanswered. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Every pid reports 2048 in dalvikPrivateDirty, which Debug.MemoryInfo counts in kB.
            // One cached process therefore shows as RAM 2.00MB: 2048 / 1024 = 2.00.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = 2048;
            }
            return infos;
        }
    }

    /** The system frees the app caches and reports back, which Robolectric leaves undone. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class FreeStorage extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            try {
                // Success is reported at once, on the caller's thread and with no package name, so
                // a clean that waits for this callback completes. The checked RemoteException is
                // wrapped because the overriding method cannot declare it.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Root of the emulated external storage; it is read again before each test.
    File sd;

    @Before
    public void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
    }

    @Test
    public void scansCleansAndShowsWhatWasFreed() throws Exception {
        // Folders named in the bundled rules database: Music is not installed, Camera is.
        File music = new File(sd, "ExampleMusic");
        // The rules know both folders, but only Camera gets an installed package below. Music is
        // therefore a leftover of a removed app, while Camera keeps everything except its
        // temporary file.
        music.mkdirs();
        Files.write(new File(music, "play.log").toPath(), new byte[3000]);
        File camera = new File(sd, "ExampleCamera");
        camera.mkdirs();
        Files.write(new File(camera, "shot.tmp").toPath(), new byte[2000]);
        Files.write(new File(camera, "keep.jpg").toPath(), new byte[2000]);
        install("com.example.camera", "Camera", 100);
        ActivityManager.RunningAppProcessInfo idle = new ActivityManager.RunningAppProcessInfo(
                "org.example.zebra", 4242, new String[] {"org.example.zebra"});
        // IMPORTANCE_CACHED marks zebra as an idle background process, which the scan offers to
        // end; it gives the Apps 1 and RAM 2.00MB below.
        idle.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(idle));
        // App caches and processes, logs, temporary files, leftovers of removed apps.
        AppPrefs.getInstance(app()).setClearLevel(0x1 | 0x20 | 0x40 | 0x100);

        Activity screen = open(IntelligentClearActivity.class, intent(IntelligentClearActivity.class));
        View root = screen.getWindow().getDecorView();
        // The summary texts only appear once the scan is done, so the test waits for this line
        // before reading them.
        await(root, "Scan finished");
        // 3000 + 2000 bytes of files, plus the leftover folder of Music counted as a whole.
        assertTrue(texts(root).containsAll(Arrays.asList("Clean up", "Junk 7.81KB", "Apps 1", "RAM 2.00MB")));

        // No frames from here: Robolectric would replay the pulsing button of the result in one go.
        ShadowChoreographer.setPaused(true);
        // The inner arc is the same control that reads Clean up after a scan with results.
        root.findViewById(R.id.clear_inner_arc_layout).performClick();
        await(root, "Cleaning finished");
        // The freed total must equal the scanned junk. Ended 1 and RAM +2.00MB come from the one
        // cached process.
        assertTrue(texts(root).containsAll(Arrays.asList("Freed 7.81KB", "Ended 1", "RAM +2.00MB")));
        // The whole Music folder goes, but only the temporary file goes from Camera; keep.jpg
        // stays because it is not junk.
        assertFalse(music.exists());
        assertFalse(new File(camera, "shot.tmp").exists());
        assertTrue(new File(camera, "keep.jpg").exists());
        // The shadow records the last package passed to killBackgroundProcesses, so zebra here
        // proves the idle process was ended.
        assertEquals("org.example.zebra", shadowOf(app().getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    @Test
    public void nothingFoundClosesTheScreen() {
        // This test sets no process and writes no files, and the level leaves out 0x1, so the scan
        // finds nothing.
        AppPrefs.getInstance(app()).setClearLevel(0x20 | 0x40 | 0x100);
        Activity screen = open(IntelligentClearActivity.class, intent(IntelligentClearActivity.class));
        View root = screen.getWindow().getDecorView();
        await(root, "Scan finished");
        // With nothing found, the arc reads Stop, and clicking it closes the screen instead of
        // cleaning.
        assertTrue(texts(root).containsAll(Arrays.asList("Stop", "No junk found", "No background processes")));
        root.findViewById(R.id.clear_inner_arc_layout).performClick();
        assertTrue(screen.isFinishing());
    }
}
