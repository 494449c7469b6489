package com.priravan.market.download;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.priravan.market.MarketTestBase;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AnzhiUriHandlerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.DownloadManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadJobsTest extends MarketTestBase {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100000, 50000, 50000);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        unnamed.Logger.setDebugEnabled(true);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("DBG uncaught " + t); e.printStackTrace(System.out); });
    }

    /** Runs the services that the app started, as the system would. */
    static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends android.app.Service> cls = Class.forName(next.getComponent().getClassName())
                    .asSubclass(android.app.Service.class);
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
    }

    @Test
    public void taskLinkDownloadsTheApk() throws Exception {
        open(AnzhiUriHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://task?id=1003&pkg=org.example.tunes")));
        DownloadManager2 manager = DownloadManager2.getInstance(RuntimeEnvironment.getApplication());
        boolean done = waitFor(8000, () -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            DownloadInfo info = manager.getDownloadById(1003);
            return info != null && info.getState() == 5;
        });
        DownloadInfo info = manager.getDownloadById(1003);
        System.out.println("INFO " + (info == null ? null : info.getState() + " " + info.getIconUrl()));
        System.out.println("REQ " + server.requests("REQ_DOWNLOAD"));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " services " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        System.out.println("REQ " + server.requests("POST_DOWNLOAD_STATE"));
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String st = java.util.Arrays.toString(e.getValue());
            if (st.contains("unnamed")) System.out.println("DBG " + e.getKey() + " " + st.replace(", ", "\n   "));
        }
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("NOTIF " + n.extras + " " + shadowOf(n).getContentTitle()+ " / " + shadowOf(n).getContentText());
        assertTrue(done);
    }
    @Test
    public void taskLinkDownloadsTheApk2() throws Exception {
        open(AnzhiUriHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://task?id=1003&pkg=org.example.tunes")));
        DownloadManager2 manager = DownloadManager2.getInstance(RuntimeEnvironment.getApplication());
        boolean done = waitFor(8000, () -> {
            try {
                runStartedServices();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            DownloadInfo info = manager.getDownloadById(1003);
            return info != null && info.getState() == 5;
        });
        DownloadInfo info = manager.getDownloadById(1003);
        System.out.println("INFO " + (info == null ? null : info.getState() + " " + info.getIconUrl()));
        System.out.println("REQ " + server.requests("REQ_DOWNLOAD"));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " services " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        System.out.println("REQ " + server.requests("POST_DOWNLOAD_STATE"));
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String st = java.util.Arrays.toString(e.getValue());
            if (st.contains("unnamed")) System.out.println("DBG " + e.getKey() + " " + st.replace(", ", "\n   "));
        }
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("NOTIF " + n.extras + " " + shadowOf(n).getContentTitle()+ " / " + shadowOf(n).getContentText());
        assertTrue(done);
    }
}
