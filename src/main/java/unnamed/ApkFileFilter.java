/*
 * FileFilter for walking folders for package files: directories pass unless their name starts with
 * a dot, and other files pass only with an ".apk" name.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through the folders worth walking, hidden ones left out, and the ".apk" files.
 */
class ApkFileFilter implements FileFilter {

    final ApkCacheManager manager;

    ApkFileFilter(ApkCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return !file.getName().startsWith(".");
        }
        // The test ignores case, so "App.APK" passes; a directory named "x.apk" is judged only by
        // the directory rule above.
        return file.getName().toLowerCase().endsWith(".apk");
    }
}
