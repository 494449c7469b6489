/*
 * Part of the market-server replacement: the parts of a plug-in APK (catalogue field "plugin", the
 * plug-in's class). Its compiled manifest names that class as the one activity, as the host's
 * PluginActivity reads it, and the class files of the stand-in (stubs/com/priravan/battleplatform)
 * go in as they are, not as dex.
 */
package marketserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class PluginApk {

    /**
     * &lt;manifest package versionCode versionName&gt;&lt;application&gt;&lt;activity android:name/&gt;&lt;/application&gt;&lt;/manifest&gt;
     * as binary XML.
     */
    static byte[] manifest(String pkg, int versionCode, String versionName, String activity) throws IOException {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        xml.write(MarketServer.stringPool("versionCode", "versionName", "name", "android", "http://schemas.android.com/apk/res/android",
                "package", "manifest", "application", "activity", versionName, pkg, activity));
        xml.write(MarketServer.le(4, 0x00080180, 20, 0x0101021b, 0x0101021c, 0x01010003));
        xml.write(MarketServer.le(4, 0x00100100, 24, 1, -1, 3, 4));
        xml.write(start(6, 3));
        xml.write(MarketServer.le(4, 4, 0, -1, 0x10000008, versionCode));
        xml.write(MarketServer.le(4, 4, 1, 9, 0x03000008, 9));
        xml.write(MarketServer.le(4, -1, 5, 10, 0x03000008, 10));
        xml.write(start(7, 0));
        xml.write(start(8, 1));
        xml.write(MarketServer.le(4, 4, 2, 11, 0x03000008, 11));
        for (int name : new int[] {8, 7, 6}) {
            xml.write(MarketServer.le(4, 0x00100103, 24, 1, -1, -1, name));
        }
        xml.write(MarketServer.le(4, 0x00100101, 24, 1, -1, 3, 4));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(MarketServer.le(4, 0x00080003, 8 + xml.size()));
        file.write(xml.toByteArray());
        return file.toByteArray();
    }

    /** The class file of the plug-in's class, as the class path holds it. */
    static void addClasses(ZipOutputStream zip, String className) throws IOException {
        String entry = className.replace('.', '/') + ".class";
        try (InputStream in = PluginApk.class.getClassLoader().getResourceAsStream(entry)) {
            zip.putNextEntry(new ZipEntry(entry));
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                zip.write(buf, 0, n);
            }
        }
    }

    /** The header of a start tag: line 1, no namespace, its name and attribute count. */
    private static byte[] start(int name, int attributes) {
        return MarketServer.le(4, 0x00100102, 36 + 20 * attributes, 1, -1, -1, name, 0x00140014, attributes, 0);
    }
}
