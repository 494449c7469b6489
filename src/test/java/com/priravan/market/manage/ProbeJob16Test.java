package com.priravan.market.manage;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Environment;
import android.view.View;

import com.priravan.market.ui.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(shadows = ProbeJob16Test.MemoryShadow.class)
public class ProbeJob16Test extends ManageTestSupport {
    @org.robolectric.annotation.Implements(ActivityManager.class)
    public static class MemoryShadow extends org.robolectric.shadows.ShadowActivityManager {
        @org.robolectric.annotation.Implementation
        protected android.os.Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            android.os.Debug.MemoryInfo[] infos = new android.os.Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) { infos[i] = new android.os.Debug.MemoryInfo(); infos[i].dalvikPrivateDirty = 2048; }
            return infos;
        }
    }
    @Test public void clear() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; unnamed.Logger.setDebugEnabled(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        File music = new File(sd, "ExampleMusic");
        music.mkdirs();
        Files.write(new File(music, "play.log").toPath(), new byte[3000]);
        File camera = new File(sd, "ExampleCamera");
        camera.mkdirs();
        Files.write(new File(camera, "shot.tmp").toPath(), new byte[2000]);
        Files.write(new File(camera, "keep.jpg").toPath(), new byte[2000]);
        install("com.example.camera", "Camera", 100);
        unnamed.AppPrefs.getInstance(app()).setClearLevel(0x161);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("org.example.zebra", 4242, new String[] {"org.example.zebra"});
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(p));
        try { android.os.Debug.MemoryInfo[] mi = app().getSystemService(ActivityManager.class).getProcessMemoryInfo(new int[] {4242}); System.out.println("MEM " + (mi == null ? null : mi.length + " " + mi[0])); } catch (Throwable t) { System.out.println("MEM " + t); }
        Activity a = open(IntelligentClearActivity.class, intent(IntelligentClearActivity.class));
        View root = a.getWindow().getDecorView();
        settle(4000);
        System.out.println("TEXTS " + texts(root));
        root.findViewById(com.azyx.R.id.clear_inner_arc_layout).performClick();
        settle(4000);
        System.out.println("TEXTS " + texts(root));
        System.out.println("FILES " + Arrays.toString(music.list()) + Arrays.toString(camera.list()) + " killed " + shadowOf(app().getSystemService(ActivityManager.class)).getBackgroundPackage());
    }
}
