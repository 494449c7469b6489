/*
 * Accepts files whose names start with "avatar_camara_cache", so handleActivityResult can delete
 * matching leftovers after a crop.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class CameraCacheFilter implements FilenameFilter {
    final UserCenterView owner;

    CameraCacheFilter(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("avatar_camara_cache");
    }
}
