/*
 * Accepts file names that start with the given prefix; null names are rejected.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {

    final String prefix;

    PrefixFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return null != filename && filename.startsWith(prefix);
    }
}
