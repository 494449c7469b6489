/*
 * File filter that accepts only APK files whose name carries a fixed prefix, so a directory
 * listing can pick them out.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

import java.io.File;
import java.io.FileFilter;

public class AnzhiApkFilter implements FileFilter {
    final MainActivity activity;

    public AnzhiApkFilter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        // Both tests are case-sensitive, so a lowercase prefix or an ".APK" suffix is rejected.
        if (file.getAbsolutePath().endsWith(".apk") && file.getName().startsWith("Anzhi_")) {
            return true;
        }
        return false;
    }
}
