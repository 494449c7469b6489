/*
 * File filter that accepts APK files whose name starts with a fixed prefix, for picking them out
 * of a directory listing.
 */
package unnamed;

import com.priravan.market.ui.MainActivity;

import java.io.File;
import java.io.FileFilter;

public class AzpkApkFilter implements FileFilter {
    final MainActivity activity;

    public AzpkApkFilter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        // The suffix test uses the full path but the prefix test uses the bare name, so folder
        // names never affect the prefix check.
        if (file.getAbsolutePath().endsWith(".apk") && file.getName().startsWith("AZPK_")) {
            return true;
        }
        return false;
    }
}
