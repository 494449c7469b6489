package com.priravan.market.download;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.priravan.market.MarketTestBase;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.AnzhiUriHandlerActivity;
import com.priravan.market.ui.DownloadActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

import marketserver.MarketServer;
import unnamed.DownloadManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadJobsTest extends MarketTestBase {

    Application app;
    DownloadManager2 manager;

    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        unnamed.Logger.setDebugEnabled(true);
        Field context = DownloadManager2.class.getDeclaredField("context");
        context.setAccessible(true);
        if (context.get(DownloadManager2.getInstance(app)) != app) {
            // An earlier test's singletons: start the app again without them.
            Singletons.clear();
            app.onCreate();
            MarketServer.pointAppAt(app, server.getBaseUrl());
        }
        manager = DownloadManager2.getInstance(app);
    }

    @After
    public void endProcess() throws Exception {
        Singletons.clear();
    }

    /** Runs the services that the app started, as the system would. */
    static void runStartedServices() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, next).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    boolean downloadReaches(long id, int state) {
        return waitFor(10000, () -> {
            runStartedServices();
            DownloadInfo info = manager.getDownloadById(id);
            return info != null && info.getState() == state;
        });
    }

    @Test
    public void taskLinkDownloadsTheApkIntoStorage() throws Exception {
        AnzhiUriHandlerActivity link = open(AnzhiUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gomarket://task?id=1003&pkg=org.example.tunes")));
        assertEquals(DownloadActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
        assertTrue(downloadReaches(1003, 5));

        File apk = new File(manager.getDownloadById(1003).getIconUrl());
        assertEquals(Environment.getExternalStorageDirectory(), apk.getParentFile().getParentFile().getParentFile());
        try (ZipFile zip = new ZipFile(apk)) {
            String about = new String(zip.getInputStream(zip.getEntry("assets/about.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(about, about.startsWith("Tune Box"));
        }
        assertEquals(1, server.requests("REQ_DOWNLOAD").get(0).getInt("REQ_APP_INFO"));
        List<JSONObject> states = server.requests("POST_DOWNLOAD_STATE");
        assertEquals(1, states.get(states.size() - 1).getInt("STATE"));
        assertEquals("127.0.0.1", states.get(states.size() - 1).getString("DEST_IP"));
    }

    @Test
    public void again() throws Exception {
        long t = System.currentTimeMillis();
        Singletons.clear();
        System.out.println("DBG clear took " + (System.currentTimeMillis() - t));
        taskLinkDownloadsTheApkIntoStorage();
    }
}
